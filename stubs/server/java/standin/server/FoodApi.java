// Stand-in server (see StubServer): the channel tab. "能不能吃" foods and "能不能做" things by
// category or keyword (seed), their search, a food's detail with its "有用" count (the likes are
// kept in the Store) and new comments (rows of PostApi's "comments" table); the "逛吧" goods, the
// must-buy tags and topics (the "非买不可" items with their pages; the collects and the reply
// thread of each item are kept in the Store per user); the shopping checklist, whose ticks and
// own items the user adds and deletes are kept in the Store per user (or device), and the ad
// above it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FoodApi {

    private final StubServer s;

    FoodApi(final StubServer s) {
        this.s = s;
        s.route("api.example", "/eat/list", new StubServer.Route() {
            public Object handle(Req req) {
                return list(req, "能不能吃", "noteat_categories", "noteat_foods");
            }
        });
        s.route("api.example", "/todo/list", new StubServer.Route() {
            public Object handle(Req req) {
                return list(req, "能不能做", "todo_categories", "todo_items");
            }
        });
        s.route("api.example", "/eat/search", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return search("noteat_foods", req.require("keyword"));
            }
        });
        s.route("api.example", "/search/noteat", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return search("noteat_foods", req.require("keyword"));
            }
        });
        s.route("api.example", "/todo/search", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return search("todo_items", req.require("keyword"));
            }
        });
        s.route("api.example", "/search/goods", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return search("shopping_goods", req.require("keyword"));
            }
        });
        s.route("api.example", "/noteat/list", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("name", "逛吧");
                answer.put("list", entries("shopping_goods"));
                return answer;
            }
        });
        s.route("api.example", "/noteat/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject food = food(req.require("id")).deepCopy();
                food.addProperty("complete", likes(food));
                return food;
            }
        });
        s.route("api.example", "/noteat/like", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject food = food(req.require("id"));
                String who = who(req);
                String id = food.get("id").getAsString();
                boolean liked = false;
                for (Map<String, Object> row : s.store.list("food_likes")) {
                    liked |= who.equals(row.get("who")) && id.equals(row.get("food_id"));
                }
                if (!liked) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("who", who);
                    row.put("food_id", id);
                    s.store.insert("food_likes", row);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("complete", likes(food));
                return answer;
            }
        });
        s.route("api.example", "/noteat/comment", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                food(req.require("food_id"));
                String message = req.require("message").trim();
                if (message.length() < 2 || message.length() > 100) {
                    throw new ApiError(31, "评论内容为 2 到 100 个字");
                }
                // The same rows as PostApi's /comment/send, so /comment/list shows them too.
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("food_id", req.param("food_id"));
                row.put("username", user.get("nickname") != null ? user.get("nickname") : user.get("username"));
                row.put("avatar", user.get("avatar"));
                row.put("message", message);
                row.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
                Map<String, Object> comment = s.store.insert("comments", row);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("id", comment.get("id"));
                return answer;
            }
        });
        s.route("api.example", "/must/buy_tags", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("tag", entries("must_buy_tags"));
                return answer;
            }
        });
        s.route("api.example", "/must/buy_topic", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String tagId = req.param("tag_id");
                String who = req.param("hash") != null ? String.valueOf(s.store.user(req).get("uid")) : null;
                List<JsonObject> topics = new ArrayList<JsonObject>();
                for (JsonElement entry : entries("must_buy_topics")) {
                    JsonObject topic = entry.getAsJsonObject();
                    if (isEmpty(tagId) || tagId.equals(topic.get("tag_id").getAsString())) {
                        JsonObject item = new JsonObject();
                        item.add("id", topic.get("id"));
                        item.add("title", topic.get("title"));
                        item.add("pic", topic.get("pic"));
                        item.addProperty("url", "http://app.example/mustbuy/item.html?id=" + topic.get("id").getAsString());
                        item.addProperty("like_num", String.valueOf(loves(topic)));
                        item.addProperty("is_love", love(who, topic.get("id").getAsString()) != null ? 1 : 0);
                        topics.add(item);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", page(topics, req));
                return answer;
            }
        });
        s.route("api.example", "/must/buy_love", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String who = String.valueOf(s.store.user(req).get("uid"));
                JsonObject topic = topic(req.require("rid"));
                String rid = topic.get("id").getAsString();
                Map<String, Object> love = love(who, rid);
                String id = "0";
                if (love != null) {
                    s.store.delete("must_buy_loves", "id", love.get("id"));
                } else {
                    love = new LinkedHashMap<String, Object>();
                    love.put("who", who);
                    love.put("rid", rid);
                    id = String.valueOf(s.store.insert("must_buy_loves", love).get("id"));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("like_num", String.valueOf(loves(topic)));
                answer.put("id", id);
                return answer;
            }
        });
        s.route("api.example", "/must/buy_reply_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject topic = topic(req.require("comment_id"));
                List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> reply : s.store.list("must_buy_replies")) {
                    if (topic.get("id").getAsString().equals(reply.get("comment_id"))) {
                        replies.add(reply);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                for (String key : new String[] {"title", "uid", "username", "avatar", "dateline", "content"}) {
                    answer.put(key, topic.get(key).getAsString());
                }
                answer.put("total", String.valueOf(replies.size()));
                answer.put("list", page(replies, req));
                return answer;
            }
        });
        s.route("api.example", "/must/buy_reply_add", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                JsonObject topic = topic(req.require("comment_id"));
                String content = req.require("content").trim();
                if (content.isEmpty()) {
                    throw new ApiError(51, "回复内容不能为空");
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("comment_id", topic.get("id").getAsString());
                reply.put("uid", String.valueOf(user.get("uid")));
                reply.put("username", user.get("nickname") != null ? user.get("nickname") : user.get("username"));
                reply.put("tousername", req.param("post_id") != null ? req.param("tousername") : "");
                reply.put("post_id", req.param("post_id"));
                reply.put("content", content);
                reply.put("dateline", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("id", s.store.insert("must_buy_replies", reply).get("id"));
                return answer;
            }
        });
        s.route("app.example", "/mustbuy/item.html", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                JsonObject topic = topic(req.require("id"));
                return WebApi.page(topic.get("title").getAsString(), topic.get("content").getAsString());
            }
        });
        s.route("app.example", "/mustbuy/sale.html", new StubServer.Route() {
            public Object handle(Req req) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>限时特卖</title></head><body><h1>限时特卖</h1>");
                for (JsonElement goods : entries("shopping_goods")) {
                    JsonObject o = goods.getAsJsonObject();
                    if (!o.get("url").getAsString().isEmpty()) {
                        html.append("<p><a href=\"").append(o.get("url").getAsString()).append("\">")
                                .append(o.get("title").getAsString()).append("</a></p>");
                    }
                }
                return new StubServer.Page(html.append("</body></html>").toString());
            }
        });
        s.route("api.example", "/ad/list", new StubServer.Route() {
            public Object handle(Req req) {
                JsonArray ads = new JsonArray();
                for (JsonElement ad : entries("shop_ads")) {
                    if (ad.getAsJsonObject().get("position").getAsString().equals(req.param("position"))) {
                        ads.add(ad);
                    }
                }
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("data", ads);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", 1);
                answer.put("body", body);
                return answer;
            }
        });
        s.route("api.example", "/shop/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return shopList(who(req));
            }
        });
        s.route("api.example", "/shop/list_add", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String typeId = req.require("type_id");
                if (category(typeId) == null) {
                    throw new ApiError(41, "分类不存在");
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("who", who(req));
                row.put("type_id", typeId);
                row.put("title", req.require("title").trim());
                row.put("status", 0);
                s.store.insert("shop_items", row);
                return status(1);
            }
        });
        s.route("api.example", "/shop/status", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String who = who(req);
                String id = req.require("id");
                if ("user".equals(req.param("type"))) {
                    Map<String, Object> item = ownItem(who, id);
                    item.put("status", ((Number) item.get("status")).intValue() == 1 ? 0 : 1);
                    return status(1);
                }
                if (!nodeExists(id)) {
                    throw new ApiError(42, "物品不存在");
                }
                for (Map<String, Object> tick : s.store.list("shop_ticks")) {
                    if (who.equals(tick.get("who")) && id.equals(tick.get("node_id"))) {
                        s.store.delete("shop_ticks", "id", tick.get("id"));
                        return status(1);
                    }
                }
                Map<String, Object> tick = new LinkedHashMap<String, Object>();
                tick.put("who", who);
                tick.put("node_id", id);
                s.store.insert("shop_ticks", tick);
                return status(1);
            }
        });
        s.route("api.example", "/shop/delete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> item = ownItem(who(req), req.require("id"));
                s.store.delete("shop_items", "id", item.get("id"));
                return status(1);
            }
        });
    }

    /**
     * Without type_id and keyword: the categories, under the list's name. With either: one page
     * (page, perpage) of the items of that category or whose title holds the keyword.
     */
    private Object list(Req req, String name, String categories, String items) {
        String typeId = req.param("type_id");
        String keyword = req.param("keyword");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (isEmpty(typeId) && isEmpty(keyword)) {
            answer.put("name", name);
            answer.put("list", entries(categories));
            return answer;
        }
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement item : entries(items)) {
            JsonObject o = item.getAsJsonObject();
            if (isEmpty(keyword) ? typeId.equals(o.get("type_id").getAsString()) : matches(o, keyword)) {
                found.add(item);
            }
        }
        answer.put("list", page(found, req));
        return answer;
    }

    /**
     * The entries whose title (or alias) holds the keyword, as id, title and page url.
     */
    private Object search(String key, String keyword) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (JsonElement entry : entries(key)) {
            JsonObject o = entry.getAsJsonObject();
            // the checklist's cell of the goods has no page and is not a search result
            if (matches(o, keyword) && !(o.has("url") && o.get("url").getAsString().isEmpty())) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", o.get("id").getAsString());
                item.put("title", o.get("title").getAsString());
                item.put("url", o.has("url") ? o.get("url").getAsString()
                        : "http://app.example/noteat/food.html?id=" + o.get("id").getAsString());
                found.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", found);
        return answer;
    }

    private static boolean matches(JsonObject entry, String keyword) {
        String text = entry.get("title").getAsString() + (entry.has("alias") ? " " + entry.get("alias").getAsString() : "");
        return text.contains(keyword.trim());
    }

    private static <T> List<T> page(Iterable<T> all, Req req) {
        int page = Math.max(1, req.intParam("page", 1));
        int perPage = Math.max(1, req.intParam("perpage", 10));
        List<T> items = new ArrayList<T>();
        int index = 0;
        for (T item : all) {
            if (index >= (page - 1) * perPage && index < page * perPage) {
                items.add(item);
            }
            index++;
        }
        return items;
    }

    /**
     * The seed's "有用" count of the food plus the likes sent here.
     */
    private int likes(JsonObject food) {
        String id = food.get("id").getAsString();
        int n = food.get("complete").getAsInt();
        for (Map<String, Object> row : s.store.list("food_likes")) {
            if (id.equals(row.get("food_id"))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject topic(String id) throws ApiError {
        for (JsonElement topic : entries("must_buy_topics")) {
            if (id.equals(topic.getAsJsonObject().get("id").getAsString())) {
                return topic.getAsJsonObject();
            }
        }
        throw new ApiError(50, "商品不存在");
    }

    /**
     * The seed's collect count of the must-buy item plus the collects kept here.
     */
    private int loves(JsonObject topic) {
        int n = topic.get("like_num").getAsInt();
        for (Map<String, Object> love : s.store.list("must_buy_loves")) {
            if (topic.get("id").getAsString().equals(love.get("rid"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The collect of the item by who (null when not collected or nobody is logged in).
     */
    private Map<String, Object> love(String who, String rid) {
        for (Map<String, Object> love : s.store.list("must_buy_loves")) {
            if (rid.equals(love.get("rid")) && love.get("who").equals(who)) {
                return love;
            }
        }
        return null;
    }

    private JsonObject food(String id) throws ApiError {
        for (JsonElement food : entries("noteat_foods")) {
            if (id.equals(food.getAsJsonObject().get("id").getAsString())) {
                return food.getAsJsonObject();
            }
        }
        throw new ApiError(30, "食物不存在");
    }

    /**
     * The checklist of who: the seed's categories and things (ticked ones with status 1), and the
     * things they added themselves (type "user") under their category.
     */
    private Object shopList(String who) {
        List<String> ticked = new ArrayList<String>();
        for (Map<String, Object> tick : s.store.list("shop_ticks")) {
            if (who.equals(tick.get("who"))) {
                ticked.add(String.valueOf(tick.get("node_id")));
            }
        }
        JsonArray categories = new JsonArray();
        for (JsonElement entry : entries("shop_categories")) {
            JsonObject category = entry.getAsJsonObject().deepCopy();
            for (JsonElement node : category.getAsJsonArray("nodes")) {
                JsonObject o = node.getAsJsonObject();
                o.addProperty("status", ticked.contains(o.get("id").getAsString()) ? 1 : 0);
            }
            for (Map<String, Object> item : s.store.list("shop_items")) {
                if (who.equals(item.get("who")) && category.get("id").getAsString().equals(item.get("type_id"))) {
                    JsonObject node = new JsonObject();
                    node.addProperty("id", String.valueOf(item.get("id")));
                    node.addProperty("title", String.valueOf(item.get("title")));
                    node.addProperty("num_unit", "");
                    node.addProperty("content", "");
                    node.addProperty("type", "user");
                    node.addProperty("status", ((Number) item.get("status")).intValue());
                    category.getAsJsonArray("nodes").add(node);
                }
            }
            categories.add(category);
        }
        Map<String, Object> answer = status(1);
        answer.put("list", categories);
        return answer;
    }

    private JsonObject category(String id) {
        for (JsonElement entry : entries("shop_categories")) {
            if (id.equals(entry.getAsJsonObject().get("id").getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean nodeExists(String id) {
        for (JsonElement entry : entries("shop_categories")) {
            for (JsonElement node : entry.getAsJsonObject().getAsJsonArray("nodes")) {
                if (id.equals(node.getAsJsonObject().get("id").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> ownItem(String who, String id) throws ApiError {
        Map<String, Object> item = s.store.find("shop_items", "id", id);
        if (item == null || !who.equals(item.get("who"))) {
            throw new ApiError(43, "物品不存在");
        }
        return item;
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", status);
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

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private JsonArray entries(String key) {
        JsonElement entries = s.seed.get(key);
        return entries == null ? new JsonArray() : entries.getAsJsonArray();
    }
}
