// Stand-in server (see StubServer): the reminders of the home screen: the day's pregnancy tip, the
// parenting interaction of the period, a vaccine's article and the weekly task. Each is read from
// the seed by day or id; what the user marks done ("知道了", vaccinated, task submitted) is kept in
// the Store per user (or device) and counted in the "complete" numbers.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class TipsApi {

    private final StubServer s;

    TipsApi(final StubServer s) {
        this.s = s;
        s.route("api.example", "/week/tips", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return weekTip(req.intParam("days", 0));
            }
        });
        s.route("api.example", "/week/tips_read", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int days = req.intParam("days", 0);
                markDone("week_tips_read", who(req), "days", String.valueOf(days));
                return weekTip(days);
            }
        });
        s.route("api.example", "/parenting/interaction", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return interaction(req.intParam("days", 0));
            }
        });
        s.route("api.example", "/parenting/interaction_submit", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int days = req.intParam("days", 0);
                markDone("interaction_read", who(req), "days", String.valueOf(days));
                return interaction(days);
            }
        });
        s.route("api.example", "/vaccine/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return vaccine(req.require("id"));
            }
        });
        s.route("api.example", "/vaccine/complete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String id = req.require("id");
                vaccine(id);
                markDone("vaccinations", who(req), "vaccine_id", id);
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/task/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject task = byId("tasks", req.require("id"), "任务不存在").deepCopy();
                int done = task.get("done_users_num").getAsInt()
                        + count("task_submits", "week", task.get("week").getAsString());
                task.addProperty("done_users_num", String.valueOf(done));
                return task;
            }
        });
        s.route("api.example", "/task/submit", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                markDone("task_submits", who(req), "week", req.require("week"));
                return new LinkedHashMap<String, Object>();
            }
        });
    }

    /**
     * The tip of the day: the last seed entry starting on or before it, with its count of readers.
     */
    private JsonObject weekTip(int days) throws ApiError {
        return withCount(byDay("week_tips", days), count("week_tips_read", "days", String.valueOf(days)));
    }

    private JsonObject interaction(int days) throws ApiError {
        return withCount(byDay("parenting_interactions", days), count("interaction_read", "days", String.valueOf(days)));
    }

    private JsonObject vaccine(String id) throws ApiError {
        return withCount(byId("vaccines", id, "疫苗不存在"), count("vaccinations", "vaccine_id", id));
    }

    /**
     * The seed entry with the users who marked it done added to its "complete".
     */
    private static JsonObject withCount(JsonObject entry, int done) {
        JsonObject answer = entry.deepCopy();
        answer.remove("from_day");
        answer.addProperty("complete", entry.get("complete").getAsInt() + done);
        return answer;
    }

    /**
     * Whose record a request writes: the logged-in user's uid, else the device's id ("" without
     * either).
     */
    private String who(Req req) throws ApiError {
        if (req.param("hash") != null) {
            return String.valueOf(s.store.user(req).get("uid"));
        }
        return req.param("deviceid") == null ? "" : req.param("deviceid");
    }

    /**
     * Records that who did it for that key; doing it again changes nothing.
     */
    private void markDone(String table, String who, String field, String value) {
        for (Map<String, Object> row : s.store.list(table)) {
            if (who.equals(row.get("who")) && value.equals(row.get(field))) {
                return;
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("who", who);
        row.put(field, value);
        s.store.insert(table, row);
    }

    private int count(String table, String field, String value) {
        int n = 0;
        for (Map<String, Object> row : s.store.list(table)) {
            if (value.equals(row.get(field))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject byDay(String key, int days) throws ApiError {
        JsonObject found = null;
        for (JsonElement entry : entries(key)) {
            if (entry.getAsJsonObject().get("from_day").getAsInt() <= days) {
                found = entry.getAsJsonObject();
            }
        }
        if (found == null) {
            throw new ApiError(4, "暂无内容");
        }
        return found;
    }

    private JsonObject byId(String key, String id, String missing) throws ApiError {
        for (JsonElement entry : entries(key)) {
            if (id.equals(entry.getAsJsonObject().get("id").getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        throw new ApiError(4, missing);
    }

    private JsonArray entries(String key) {
        JsonElement entries = s.seed.get(key);
        return entries == null ? new JsonArray() : entries.getAsJsonArray();
    }
}
