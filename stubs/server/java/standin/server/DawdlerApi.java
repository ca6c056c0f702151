// Stand-in server (see StubServer): the lazy diary. DAWDLER_DIARY_LIST gives the weekly pages
// (seed "dawdler_diary_list"), DAWDLER_DETAIL one week's cover and notes (seed "dawdler_detail",
// the entry whose "weeks" matches, else cover only and no notes).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class DawdlerApi {

    DawdlerApi(final StubServer s) {
        s.route("api.example", "/dawdler/diary_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return s.seed.get("dawdler_diary_list");
            }
        });
        s.route("api.example", "/dawdler/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String weeks = req.require("weeks");
                for (JsonElement e : s.seed.get("dawdler_detail").getAsJsonArray()) {
                    JsonObject week = e.getAsJsonObject();
                    if (weeks.equals(week.get("weeks").getAsString())) {
                        return week;
                    }
                }
                Map<String, Object> empty = new LinkedHashMap<String, Object>();
                empty.put("cover", "");
                return empty;
            }
        });
    }
}
