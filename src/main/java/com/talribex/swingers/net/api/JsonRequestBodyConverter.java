/*
 * Serializes a request value into a UTF-8 JSON body, using the type Retrofit declared for it.
 */
package com.talribex.swingers.net.api;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private final Gson gson;
    private final Type type;

    JsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Gson writes through a UTF-8 writer into an in-memory Okio buffer, and the buffer's bytes
        // become the body.
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
        try {
            gson.toJson(value, type, writer);
            // The writer buffers characters, so without flush the body would lose the end of the
            // JSON.
            writer.flush();
        } catch (IOException e) {
            // Writing to the in-memory buffer is not expected to fail, so an IOException becomes
            // an AssertionError rather than a declared failure.
            throw new AssertionError(e);
        }

        // readByteString drains the buffer into an immutable copy that becomes the body content.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
