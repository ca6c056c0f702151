// Stand-in server (see StubServer): the parenting home and the baby's records. The home of a baby's
// age (HOME_INDEX with mode 2; other modes go on to the pregnancy home's route) is the last seed
// entry starting on or before that day. The height/weight records are the logged-in user's own, kept
// in the Store. The vaccine schedule gives each vaccine's date from the baby's birthday. The dad's
// care reminders are read from the seed by id.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ParentingApi {

    private static final int PER_PAGE = 10;

    private final StubServer s;

    ParentingApi(final StubServer s) {
        this.s = s;
        // Registered after HomeApi, whose answer for the pregnancy home is kept for the other modes.
        final StubServer.Route pregnancyHome = s.routeOf("api.example", "/home/index");
        s.route("api.example", "/home/index", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                if (!"2".equals(req.param("mode"))) {
                    if (pregnancyHome == null) {
                        throw new ApiError(4, "暂无内容");
                    }
                    return pregnancyHome.handle(req);
                }
                return home(req.intParam("days", 0));
            }
        });
        s.route("api.example", "/hewe/record_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return records(s.store.user(req), Math.max(1, req.intParam("page", 1)));
            }
        });
        s.route("api.example", "/height/weight_add", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", s.store.user(req).get("uid"));
                s.store.insert("hewe_records", fill(row, req));
                return message("保存成功");
            }
        });
        s.route("api.example", "/height/weight_update", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                fill(ownRecord(req), req);
                return message("修改成功");
            }
        });
        s.route("api.example", "/hewe/record_delete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                ownRecord(req);
                s.store.delete("hewe_records", "id", req.require("id"));
                return message("删除成功");
            }
        });
        s.route("api.example", "/vaccine/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return vaccines(req.require("bb_birthday"));
            }
        });
        s.route("api.example", "/baba/care_detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String id = req.require("id");
                for (JsonElement care : s.seed.get("baba_cares").getAsJsonArray()) {
                    if (id.equals(care.getAsJsonObject().get("id").getAsString())) {
                        return care;
                    }
                }
                throw new ApiError(4, "提醒不存在");
            }
        });
    }

    private JsonObject home(int days) throws ApiError {
        JsonObject found = null;
        for (JsonElement entry : s.seed.get("parenting_home").getAsJsonArray()) {
            if (entry.getAsJsonObject().get("from_day").getAsInt() <= days) {
                found = entry.getAsJsonObject();
            }
        }
        if (found == null) {
            throw new ApiError(4, "暂无内容");
        }
        JsonObject answer = found.deepCopy();
        answer.remove("from_day");
        return answer;
    }

    /**
     * A page of the user's records, the latest date first, with the weight and height of the latest
     * one as the start of a new record ("" before any).
     */
    private Map<String, Object> records(Map<String, Object> user, int page) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : s.store.list("hewe_records")) {
            if (user.get("uid").equals(row.get("uid"))) {
                mine.add(row);
            }
        }
        Collections.sort(mine, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("record_date")).compareTo(String.valueOf(a.get("record_date")));
            }
        });
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        int from = Math.min((page - 1) * PER_PAGE, mine.size());
        answer.put("list", mine.subList(from, Math.min(from + PER_PAGE, mine.size())));
        answer.put("min_w", mine.isEmpty() ? "" : mine.get(0).get("weight"));
        answer.put("min_h", mine.isEmpty() ? "" : mine.get(0).get("height"));
        return answer;
    }

    /**
     * The record of the request's id, if it is the logged-in user's.
     */
    private Map<String, Object> ownRecord(Req req) throws ApiError {
        Map<String, Object> row = s.store.find("hewe_records", "id", req.require("id"));
        if (row == null || !row.get("uid").equals(s.store.user(req).get("uid"))) {
            throw new ApiError(4, "记录不存在");
        }
        return row;
    }

    /**
     * Puts the sent date, height and weight (a missing one stays empty) in the row.
     */
    private static Map<String, Object> fill(Map<String, Object> row, Req req) throws ApiError {
        row.put("record_date", req.require("record_date"));
        row.put("height", req.param("height") == null ? "" : req.param("height"));
        row.put("weight", req.param("weight") == null ? "" : req.param("weight"));
        return row;
    }

    private static Map<String, Object> message(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("msg", msg);
        return answer;
    }

    /**
     * Each vaccine of the schedule with its name and date: the birthday plus its days.
     */
    private List<Map<String, Object>> vaccines(String birthday) throws ApiError {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(birthday));
        } catch (ParseException e) {
            throw new ApiError(2, "生日不对");
        }
        List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
        for (JsonElement entry : s.seed.get("vaccine_schedule").getAsJsonArray()) {
            String id = entry.getAsJsonObject().get("id").getAsString();
            Calendar date = (Calendar) birth.clone();
            date.add(Calendar.DATE, entry.getAsJsonObject().get("days").getAsInt());
            Map<String, Object> vaccine = new LinkedHashMap<String, Object>();
            vaccine.put("id", Integer.parseInt(id));
            vaccine.put("name", name(id));
            vaccine.put("vaccine_date", format.format(date.getTime()));
            answer.add(vaccine);
        }
        return answer;
    }

    private String name(String id) {
        for (JsonElement vaccine : s.seed.get("vaccines").getAsJsonArray()) {
            if (id.equals(vaccine.getAsJsonObject().get("id").getAsString())) {
                return vaccine.getAsJsonObject().getAsJsonObject("name").get("content").getAsString();
            }
        }
        return "";
    }
}
