// Stand-in server (see StubServer): the web pages the app opens on app.example (the app's home
// page, the weekly change, the credit and verify pages, the find tab, knowledge articles, and the
// seed's plain "pages" by path), each a title and a paragraph chosen by the request's params (the
// credit page knows the user from the query or the cookies the app sets), and the JSON the web
// screens ask for: the daily knowledge (list, article, the day's cache, also the home's knowledge
// rows), the find tab's data and the nutrition favourite count, which counts the favourites the app
// sends.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every route in the constructor, so all handlers exist once the object is made, and each
 * handler reads the seed JSON and the store of the given StubServer only when a request arrives.
 * Page routes wrap a title and text in fixed HTML through page. Before looking up the user, the
 * credit route copies the uid and hash cookies into the params unless the query already has them.
 * The knowledge routes use day to pick a seed entry: the last entry whose from_day is at most the
 * days param, or the first entry if none is. They find an article by id across all entries, and a
 * missing id fails with ApiError code 4. The nutrition route stores a favourite only for a new
 * pair of id and uid (or deviceid). It then answers with the seed count plus the stored rows for
 * that id, as a string.
 */
class WebApi {

    private final StubServer s;

    WebApi(final StubServer s) {
        this.s = s;
        s.route("app.example", "/prewap/wap.html", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> post = req.param("tid") == null ? null : s.store.find("posts", "tid", req.param("tid"));
                if (post != null) {
                    return page(String.valueOf(post.get("subject")), String.valueOf(post.get("message")));
                }
                return page("孕期助手", "孕期知识、妈妈圈和工具，都在孕期助手。");
            }
        });
        s.route("app.example", "/mmchange.html", new StubServer.Route() {
            public Object handle(Req req) {
                int week = req.intParam("week", 1);
                // The last change at or before the week (the first one before any).
                JsonArray changes = s.seed.get("mm_changes").getAsJsonArray();
                JsonObject change = changes.get(0).getAsJsonObject();
                for (JsonElement c : changes) {
                    if (c.getAsJsonObject().get("week").getAsInt() <= week) {
                        change = c.getAsJsonObject();
                    }
                }
                return page("孕" + week + "周", change.get("text").getAsString());
            }
        });
        s.route("app.example", "/credit.html", new StubServer.Route() {
            public Object handle(Req req) {
                for (String cookie : req.cookies.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].matches("uid|hash") && req.param(pair[0]) == null) {
                        req.params.put(pair[0], pair[1]);
                    }
                }
                try {
                    Map<String, Object> user = s.store.user(req);
                    Object credit = user.get("credit") == null ? 0 : user.get("credit");
                    return page("我的积分", user.get("username") + "，你现在有 " + credit + " 积分，每天签到、发帖都能得积分。");
                } catch (ApiError e) {
                    return page("我的积分", "登录后查看积分。");
                }
            }
        });
        s.route("app.example", "/verify.html", new StubServer.Route() {
            public Object handle(Req req) {
                return page("认证中心", "绑定手机号完成认证后，就可以发帖和回复了。");
            }
        });
        s.route("app.example", "/discover.html", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject discover = s.seed.get("discover").getAsJsonObject();
                return page(discover.get("title").getAsString(), discover.get("text").getAsString());
            }
        });
        for (final Map.Entry<String, JsonElement> entry : s.seed.get("pages").getAsJsonObject().entrySet()) {
            s.route("app.example", entry.getKey(), new StubServer.Route() {
                public Object handle(Req req) {
                    JsonObject page = entry.getValue().getAsJsonObject();
                    return page(page.get("title").getAsString(), page.get("text").getAsString());
                }
            });
        }
        s.route("app.example", "/knowledge.html", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject article = article(req.require("id"));
                return page(article.get("title").getAsString(), article.get("summary").getAsString());
            }
        });
        s.route("api.example", "/mm/knowledge_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonArray articles = day(s, req.intParam("days", 1));
                StringBuilder content = new StringBuilder("<ul>");
                for (JsonElement a : articles) {
                    content.append("<li><a href=\"").append(articleUrl(a.getAsJsonObject())).append("\">")
                            .append(a.getAsJsonObject().get("title").getAsString()).append("</a></li>");
                }
                content.append("</ul>");
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("content", content.toString());
                answer.put("mshareTitle", "今日准妈大课堂");
                answer.put("mshareDesc", articles.get(0).getAsJsonObject().get("title").getAsString());
                answer.put("mshareUrl", "http://app.example/prewap/wap.html");
                return answer;
            }
        });
        s.route("api.example", "/mm/knowledge_detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return knowledge(article(req.require("id")));
            }
        });
        s.route("api.example", "/mm/knowledge_cache", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (JsonElement a : day(s, req.intParam("days", 1))) {
                    list.add(knowledge(a.getAsJsonObject()));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", list);
                return answer;
            }
        });
        s.route("api.example", "/js/callback", new StubServer.Route() {
            public Object handle(Req req) {
                return s.seed.get("discover").getAsJsonObject().get("items");
            }
        });
        s.route("api.example", "/nutrition/hits", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String id = req.require("id");
                String who = req.param("uid") != null ? req.param("uid") : req.param("deviceid");
                if (!favourited(id, who)) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("nutrition_id", id);
                    row.put("who", who);
                    s.store.insert("nutrition_favorites", row);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("hits", String.valueOf(hits(s, id)));
                return answer;
            }
        });
    }

    /**
     * The savers of a nutrition item: the seed's count and the favourites kept here.
     */
    static int hits(StubServer s, String id) {
        JsonElement base = s.seed.get("nutrition_hits");
        int hits = base != null && base.getAsJsonObject().has(id) ? base.getAsJsonObject().get(id).getAsInt() : 0;
        for (Map<String, Object> row : s.store.list("nutrition_favorites")) {
            if (id.equals(row.get("nutrition_id"))) {
                hits++;
            }
        }
        return hits;
    }

    static StubServer.Page page(String title, String text) {
        return new StubServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private boolean favourited(String id, String who) {
        for (Map<String, Object> row : s.store.list("nutrition_favorites")) {
            if (id.equals(row.get("nutrition_id")) && String.valueOf(who).equals(String.valueOf(row.get("who")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The articles of the day: those of the last seed entry starting on or before it (the first
     * entry before any).
     */
    static JsonArray day(StubServer s, int days) {
        JsonArray entries = s.seed.get("mm_knowledge").getAsJsonArray();
        JsonObject found = entries.get(0).getAsJsonObject();
        for (JsonElement entry : entries) {
            if (entry.getAsJsonObject().get("from_day").getAsInt() <= days) {
                found = entry.getAsJsonObject();
            }
        }
        return found.get("articles").getAsJsonArray();
    }

    private JsonObject article(String id) throws ApiError {
        for (JsonElement entry : s.seed.get("mm_knowledge").getAsJsonArray()) {
            for (JsonElement a : entry.getAsJsonObject().get("articles").getAsJsonArray()) {
                if (id.equals(a.getAsJsonObject().get("id").getAsString())) {
                    return a.getAsJsonObject();
                }
            }
        }
        throw new ApiError(4, "文章不存在");
    }

    private static String articleUrl(JsonObject article) {
        return "http://app.example/knowledge.html?id=" + article.get("id").getAsString();
    }

    /**
     * An article as the app reads it: its id, the page's HTML and what sharing it sends.
     */
    private static Map<String, Object> knowledge(JsonObject article) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("id", article.get("id").getAsString());
        answer.put("content", "<h3>" + article.get("title").getAsString() + "</h3>" + article.get("content").getAsString());
        answer.put("mshareTitle", article.get("title").getAsString());
        answer.put("mshareDesc", article.get("summary").getAsString());
        answer.put("mshareUrl", articleUrl(article));
        return answer;
    }
}
