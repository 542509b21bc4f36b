/*
 * Supplies one lazily created Gson that exchanges booleans as 1 and 0. createBuilder registers the
 * same BooleanAdapter for Boolean and for boolean, so both boxed and primitive fields use it.
 * getGson builds the instance on first use and returns it afterwards.
 */
package com.talribex.swingers.net.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonProvider {
    private static Gson instance;

    private static GsonBuilder createBuilder() {
        GsonBuilder builder = new GsonBuilder();
        final BooleanAdapter adapter = new BooleanAdapter();
        builder.registerTypeAdapter(Boolean.class, adapter);
        builder.registerTypeAdapter(boolean.class, adapter);
        return builder;
    }

    public static Gson getGson() {
        if(instance == null) {
            synchronized (GsonProvider.class) {
                instance = createBuilder().create();
            }
        }
        return instance;
    }

    // booleans are exchanged with the server as 1 / 0
    private static class BooleanAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any number other than 1 reads as false: 1 gives true, while 0 or 2 give false.
            return json.getAsInt() == 1;
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src ? 1: 0);
        }
    }
}
