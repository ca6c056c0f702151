/*
 * Wraps the raw reply JSON for Listener's error path, so callers can read fields and the server's
 * error text without handling exceptions.
 */
package cn.albevex.pregnant.http;

import org.json.JSONObject;

/**
 * 服务器返回的整个 JSON，取值时缺少的字段给空串
 */
public class JSONObjectWraper {

    private final JSONObject json;

    public JSONObjectWraper(JSONObject json) {
        this.json = json;
    }

    public String optString(String key) {
        return json.optString(key);
    }

    /**
     * The server's error message, or "" without one.
     */
    public String getErrorMessage() {
        JSONObject error = json.optJSONObject("error");
        // An error object's msg wins; without one, desc is used, e.g. {"status":0,"desc":"busy"}
        // gives "busy".
        return error != null ? error.optString("msg") : json.optString("desc");
    }
}
