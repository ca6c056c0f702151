// Stand-in server (see StubServer): the reminders of the home screen and the pregnancy tools: the
// day's tip (pregnancy, or parenting for a baby's request, mode 2) and warm tip, the parenting
// interaction of the period, a vaccine's article, the weekly tasks, the nutrition of the week and
// its videos, the check-ups. Each is read from the seed by day, week or id; what the user marks done
// ("知道了", vaccinated, week submitted, check-up done) is kept in the Store per user (or device) and
// counted in the "complete" numbers.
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
                return weekTip(tips(req), req.intParam("days", 0));
            }
        });
        s.route("api.example", "/week/tips_read", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int days = req.intParam("days", 0);
                markDone(tips(req) + "_read", who(req), "days", String.valueOf(days));
                return weekTip(tips(req), days);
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
                String week = req.require("week");
                markDone("task_submits", who(req), "week", week);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("finish_count", count("task_submits", "week", week));
                return answer;
            }
        });
        // The tasks of a week, asked for 1-based (the seed and the submits keep it 0-based); all
        // of them are done for who submitted that week.
        s.route("api.example", "/task/must_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String week = String.valueOf(req.intParam("week", 1) - 1);
                boolean submitted = isDone("task_submits", who(req), "week", week);
                JsonArray tasks = new JsonArray();
                for (JsonElement entry : entries("tasks")) {
                    if (week.equals(entry.getAsJsonObject().get("week").getAsString())) {
                        JsonObject task = entry.getAsJsonObject().deepCopy();
                        task.addProperty("finish", submitted ? 1 : 0);
                        tasks.add(task);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("finish_count", count("task_submits", "week", week));
                answer.put("tasks", tasks);
                return answer;
            }
        });
        s.route("api.example", "/warm/tips", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject tip = byDay("warm_tips", req.intParam("days", 0)).deepCopy();
                tip.remove("from_day");
                return tip;
            }
        });
        // The nutrition of a week (0-based): the last seed entry starting on or before it.
        s.route("api.example", "/nutrition/remind", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject remind = byDay("nutrition_reminds", req.intParam("week", 0) * 7).deepCopy();
                remind.remove("from_day");
                return remind;
            }
        });
        s.route("api.example", "/nutrition/type", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", entries("nutrition_types"));
                return answer;
            }
        });
        // The videos and Q&A pages of a type ("0": all of them), with their count of savers.
        s.route("api.example", "/nutrition/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String type = req.require("type");
                JsonArray list = new JsonArray();
                for (JsonElement entry : entries("nutrition_items")) {
                    JsonObject item = entry.getAsJsonObject().deepCopy();
                    String itemType = item.remove("type").getAsString();
                    item.remove("text");
                    if ("0".equals(type) || type.equals(itemType)) {
                        item.addProperty("hits", String.valueOf(WebApi.hits(s, item.get("id").getAsString())));
                        list.add(item);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", list);
                return answer;
            }
        });
        s.route("app.example", "/nutrition.html", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject item = byId("nutrition_items", req.require("id"), "内容不存在");
                return WebApi.page(item.get("title").getAsString(), item.get("text").getAsString());
            }
        });
        s.route("api.example", "/exame/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return exame(req.intParam("order", 0));
            }
        });
        s.route("api.example", "/exame/complete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int order = req.intParam("order", 0);
                exame(order);
                markDone("exame_completes", who(req), "order", String.valueOf(order));
                return exame(order);
            }
        });
    }

    /**
     * Check-up number order (1 to 12), with the users who marked it done added to its "complete".
     */
    private JsonObject exame(int order) throws ApiError {
        JsonArray exames = entries("exames");
        if (order < 1 || order > exames.size()) {
            throw new ApiError(4, "没有这次产检");
        }
        return withCount(exames.get(order - 1).getAsJsonObject(), count("exame_completes", "order", String.valueOf(order)));
    }

    /**
     * The tips a request asks for: the parenting ones for a baby's (mode 2), else the pregnancy ones.
     */
    private static String tips(Req req) {
        return "2".equals(req.param("mode")) ? "parenting_tips" : "week_tips";
    }

    /**
     * The tip of the day: the last seed entry starting on or before it, with its count of readers.
     */
    private JsonObject weekTip(String tips, int days) throws ApiError {
        return withCount(byDay(tips, days), count(tips + "_read", "days", String.valueOf(days)));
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
        if (isDone(table, who, field, value)) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("who", who);
        row.put(field, value);
        s.store.insert(table, row);
    }

    private boolean isDone(String table, String who, String field, String value) {
        for (Map<String, Object> row : s.store.list(table)) {
            if (who.equals(row.get("who")) && value.equals(row.get(field))) {
                return true;
            }
        }
        return false;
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
