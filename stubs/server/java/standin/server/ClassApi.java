// Stand-in server (see StubServer): the mother class (妈妈课堂). The day's class (MMCLASS_URL, by the
// 1-based day "days", from the seed's list, with the seed's count plus the completions kept here),
// marking it completed (MMCLASS_COMPLETE_URL, kept in the store) and its banner ad (AD_URL: the
// seed's ad of the position asked, the week's; none for a position without one).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class ClassApi {

    ClassApi(final StubServer s) {
        s.route("api.example", "/mmclass", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int days = req.intParam("days", 0);
                if (days < 1 || days > 280) {
                    throw new ApiError(1, "没有这一天");
                }
                JsonObject article = s.seed.pick("mmclass_days", days - 1).getAsJsonObject().deepCopy();
                int kept = 0;
                for (Map<String, Object> row : s.store.list("mmclass_complete")) {
                    if (String.valueOf(days).equals(row.get("days"))) {
                        kept++;
                    }
                }
                article.addProperty("complete", article.get("complete").getAsInt() + kept);
                return article;
            }
        });
        s.route("api.example", "/mmclass/complete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("days", req.require("days"));
                row.put("deviceid", req.param("deviceid"));
                return s.store.insert("mmclass_complete", row);
            }
        });
        s.route("api.example", "/ad", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonElement ad = s.seed.get("mmclass_ads").getAsJsonObject().get(req.require("position"));
                JsonArray data = new JsonArray();
                if (ad != null) {
                    data.add(ad);
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("data", data);
                return answer;
            }
        });
    }
}
