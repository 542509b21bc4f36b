/*
 * Converts a response body into the declared type by unwrapping the server's JSON envelope of
 * code, data and msg. When data is an object, that object becomes the result. When data is a
 * string, number, array or null, or when only msg exists, an empty object is parsed into the type
 * and, for HttpResponse results, the value is stored with setData or setMsg. The envelope's code
 * is set on HttpResponse results built this way, while a body with neither key is parsed as a
 * whole.
 */
package com.talribex.swingers.net.api;

import com.talribex.swingers.model.response.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements  Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private final JsonParser parser;

    JsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
        this.parser = new JsonParser();
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        Reader reader = responseBody.charStream();
        try {
            // A body whose top level is not a JSON object fails here with Gson's
            // IllegalStateException.
            JsonObject root = parser.parse(reader).getAsJsonObject();
            boolean success = false;
            // A missing code leaves 0.
            int code = 0;
            if(root.has("code")) {
                code = root.get("code").getAsInt();
            }

            T instance = null;

            // an envelope with "data" or "msg" is unwrapped, anything else is parsed as a whole
            if(root.has("data")) {
                success = true;
                JsonElement dataElement = root.get("data");
                // {"code":200,"data":{"id":7}} yields the type parsed from {"id":7}, with code 200
                // set when the result is an HttpResponse.
                if (dataElement.isJsonObject()) {
                    JsonObject dataObject = dataElement.getAsJsonObject();
                    instance = gson.fromJson(dataObject, type);
                } else {
                    // A primitive keeps its plain text, an array keeps its JSON text and JSON null
                    // becomes null, so {"data":[1,2]} stores "[1,2]".
                    String data = dataElement.isJsonPrimitive() ? dataElement.getAsString()
                            : dataElement.isJsonNull() ? null : dataElement.toString();
                    instance = gson.fromJson(new JsonObject(), type);
                    if(instance instanceof HttpResponse) {
                        ((HttpResponse)instance).setData(data);
                    }
                }
            } else if(root.has("msg")) {
                success = true;
                String msg = root.get("msg").getAsString();
                instance = gson.fromJson(new JsonObject(), type);
                if(instance instanceof HttpResponse) {
                    ((HttpResponse)instance).setMsg(msg);
                }
            }
            // Runs before the whole-body fallback, so when neither key is present the instance is
            // still null here and no code is set.
            if(instance instanceof HttpResponse) {
                ((HttpResponse)instance).setCode(code);
            }
            if(!success) {
                instance = gson.fromJson(root, type);
            }
            return instance;
        } finally {
            // The reader goes to IoUtils.closeQuietly whether or not parsing throws.
            IoUtils.closeQuietly(reader);
        }
    }
}
