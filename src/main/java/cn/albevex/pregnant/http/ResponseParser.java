/*
 * Shared Gson-based reader: parseResult maps the whole body onto Result for the status check, and
 * parseData extracts the payload in the class the caller asks for.
 */
package cn.albevex.pregnant.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply envelope (see Result) and its "response" as the type a request asks for.
 */
class ResponseParser {

    /**
     * Gson instances are thread-safe, so one is shared by every parse.
     */
    private static final Gson GSON = new Gson();

    static Result parseResult(String body) {
        return GSON.fromJson(body, Result.class);
    }

    /**
     * JSONObject gives the whole envelope; any other type is read from "response"; no type (a
     * request that only wants to know it went through) gives null.
     */
    @SuppressWarnings("unchecked")
    static <T> T parseData(String body, Class<T> type) throws JSONException {
        if (type == null) {
            return null;
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        // Throws if the body is not a JSON object; all three callback families catch that and
        // treat it as a failure.
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        JsonElement data = envelope.get("response");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A primitive payload asked for as String is read directly, e.g. "response": 5 gives "5";
        // an object or array asked for as String goes through Gson below.
        if (type == String.class && data.isJsonPrimitive()) {
            return (T) data.getAsString();
        }
        return GSON.fromJson(data, type);
    }
}
