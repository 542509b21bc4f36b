// Stand-in for the app's API server, which can't be had: small JSON building helpers.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/** Builds Gson trees the way the app reads them: booleans as 0/1, nulls left out. */
final class Json {
    private Json() {
    }

    /** obj("a", 1, "b", "x") -> {"a":1,"b":"x"}; null values are skipped. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        JsonElement e = of(value);
        if (!e.isJsonNull()) {
            o.add(key, e);
        }
    }

    static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(of(item));
        }
        return a;
    }

    static JsonElement of(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value ? 1 : 0);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Collection) return array((Collection<?>) value);
        return new JsonPrimitive(value.toString());
    }
}
