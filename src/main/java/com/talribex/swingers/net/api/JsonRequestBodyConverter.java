package com.talribex.swingers.net.api;

import com.google.gson.Gson;

import g.a0;
import g.g0;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, g0> {
    private static final a0 MEDIA_TYPE = a0.g("application/json; charset=UTF-8");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private final Gson gson;
    private final Type type;

    JsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public g0 convert(T value) throws IOException {
        h.e_2 buffer = new h.e_2();
        Writer writer = new OutputStreamWriter(buffer.M(), UTF8_CHARSET);
        try {
            gson.toJson(value, type, writer);
            writer.flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }

        return g0.create(MEDIA_TYPE, buffer.o());
    }
}
