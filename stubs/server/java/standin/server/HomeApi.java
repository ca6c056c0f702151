// Stand-in server (see StubServer): the pregnancy home tab. One day of the pregnancy (HOME_INDEX,
// by the server's day number "days", only the blocks asked for), the banner ad of a position
// (AD_BANNER) and the baby image of a day with its hotspots (BABY_IMAGE_URL). The seed holds a
// default day, and days of their own where they differ; "{days}" in the seed text is the day asked.
// The day's knowledge rows are the day's articles (WebApi), which a row opens by its id.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

class HomeApi {

    private final StubServer s;

    HomeApi(final StubServer s) {
        this.s = s;
        s.route("api.example", "/home/index", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                int days = req.intParam("days", 0);
                if (days < 1 || days > 280) {
                    throw new ApiError(1, "没有这一天");
                }
                JsonObject day = byDay("home_days", String.valueOf(days), days);
                JsonArray knowledge = new JsonArray();
                for (JsonElement article : WebApi.day(s, days)) {
                    JsonObject row = article.getAsJsonObject().deepCopy();
                    row.add("intro", row.remove("summary"));
                    row.remove("content");
                    row.addProperty("type", 1);
                    knowledge.add(row);
                }
                day.add("knowledge", knowledge);
                String blocks = req.param("blocks");
                if (blocks != null) {
                    List<String> asked = Arrays.asList(blocks.split(","));
                    for (String block : day.deepCopy().keySet()) {
                        if (!asked.contains(block)) {
                            day.remove(block);
                        }
                    }
                }
                return day;
            }
        });
        s.route("api.example", "/ad/banner", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonElement ad = s.seed.get("home_ad_banner").getAsJsonObject().get(req.require("position"));
                if (ad == null) {
                    throw new ApiError(1, "没有广告");
                }
                return ad;
            }
        });
        s.route("api.example", "/baby/image", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String id = req.require("ba_id");
                return byDay("baby_images", id, 0);
            }
        });
    }

    /**
     * The seed entry under key (a map of entries by id, with a "default"), "{days}" filled in.
     */
    private JsonObject byDay(String key, String id, int days) {
        JsonObject entries = s.seed.get(key).getAsJsonObject();
        JsonElement entry = entries.has(id) ? entries.get(id) : entries.get("default");
        return JsonParser.parseString(entry.toString().replace("{days}", String.valueOf(days))).getAsJsonObject();
    }
}
