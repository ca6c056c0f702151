// Stand-in server (see StubServer): the circle tab. Circles, their categories and the recommended
// people come from seed.json ("circles", "circle_categories", "circle_people"); posts are PostApi's
// "posts" table, so a post written here opens in the post screens. Memberships ("memberships") are
// kept in the Store; follows are SearchApi's "follows" table (it answers /add/attention and
// /cancel/attention).
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CircleApi {

    private final StubServer s;
    private final List<Map<String, Object>> circles;

    CircleApi(final StubServer s) {
        this.s = s;
        this.circles = seedList("circles");

        // 同龄圈的帖子：按预产期或宝宝生日的月份选圈子；type 2 按发表时间，否则按最后回复；digest 1 只要精华
        s.route("api.example", "/posts/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> circle = ageCircle(req.param("bb_birthday"));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> post : posts(circle.get("fid"), "2".equals(req.param("type")))) {
                    if (!"1".equals(req.param("digest")) || "1".equals(post.get("digest"))) {
                        rows.add(item(post));
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("fid", circle.get("fid"));
                answer.put("forum_name", circle.get("forum_name"));
                answer.put("list", page(rows, req, answer));
                return answer;
            }
        });
        // 一个论坛（或圈子）的帖子，一页，带页码和是否已加入；没有 fid 时是生日所在月的同龄圈
        s.route("api.example", "/post/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String fid = req.param("fid");
                if (fid == null || fid.isEmpty()) {
                    fid = String.valueOf(ageCircle(req.require("bb_birthday")).get("fid"));
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> post : posts(fid, false)) {
                    rows.add(item(post));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                Map<String, Object> circle = circle(fid);
                answer.put("fid", fid);
                answer.put("forum_name", circle == null ? null : circle.get("forum_name"));
                answer.put("is_join", member(loggedIn(req), fid) != null ? "1" : "0");
                answer.put("topic_list", page(rows, req, answer));
                return answer;
            }
        });
        // 推荐圈子：tlq 同龄的论坛，list 已加入的圈子，rcm 还没加入的妈妈圈
        s.route("api.example", "/recommend", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = loggedIn(req);
                List<Map<String, Object>> tlq = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> joined = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> rcm = new ArrayList<Map<String, Object>>();
                tlq.add(circleItem(ageCircle(req.param("bb_birthday"))));
                for (Map<String, Object> circle : circles) {
                    if (member(user, circle.get("fid")) != null) {
                        joined.add(circleItem(circle));
                    } else if ("mmq".equals(circle.get("siteflag"))) {
                        rcm.add(circleItem(circle));
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("tlq", tlq);
                answer.put("list", joined);
                answer.put("rcm", rcm);
                return answer;
            }
        });
        // 推荐的人，每人带一个帖子
        s.route("api.example", "/group/recommend", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> person : seedList("circle_people")) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>(person);
                    Map<String, Object> post = s.store.find("posts", "tid", person.get("tid"));
                    if (post != null) {
                        row.put("fid", post.get("fid"));
                        row.put("siteflag", post.get("siteflag"));
                        row.put("subject", post.get("subject"));
                        row.put("message", post.get("message"));
                    }
                    row.put("threads", String.valueOf(count("posts", "authorid", person.get("uid"))));
                    rows.add(row);
                }
                return list(rows);
            }
        });
        // 关注状态：0 已关注，1 互相关注，-1 没关注（没登录时都是 -1）；fans 是粉丝数
        s.route("api.example", "/friendship", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = loggedIn(req);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                String uids = req.param("friend_uids");
                for (String uid : uids == null || uids.isEmpty() ? new String[0] : uids.split(",")) {
                    String status = "-1";
                    if (user != null && follow(user.get("uid"), uid) != null) {
                        status = follow(uid, user.get("uid")) != null ? "1" : "0";
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("uid", uid);
                    row.put("attention_status", status);
                    row.put("fans", String.valueOf(count("follows", "tuid", uid)));
                    rows.add(row);
                }
                return list(rows);
            }
        });
        // 妈妈圈的分类，和一个分类的圈子
        s.route("api.example", "/quan/category", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return list(seedList("circle_categories"));
            }
        });
        s.route("api.example", "/more/quan_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String cid = req.require("cid");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> circle : circles) {
                    if (cid.equals(circle.get("cid"))) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("title", circle.get("forum_name"));
                        row.put("content", circle.get("description"));
                        row.put("icon", circle.get("icon"));
                        rows.add(row);
                    }
                }
                return list(rows);
            }
        });
        // 论坛列表：同龄圈的论坛（最多 3 个，本月的在前）和按分类的妈妈圈
        s.route("api.example", "/funforum/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> tlq = new ArrayList<Map<String, Object>>();
                Map<String, Object> own = ageCircle(req.param("bb_birthday"));
                tlq.add(own);
                for (Map<String, Object> circle : circles) {
                    if ("tlq".equals(circle.get("siteflag")) && circle != own && tlq.size() < 3) {
                        tlq.add(circle);
                    }
                }
                List<Map<String, Object>> mmq = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> category : seedList("circle_categories")) {
                    List<Map<String, Object>> forums = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> circle : circles) {
                        if (String.valueOf(category.get("cid")).equals(circle.get("cid"))) {
                            forums.add(circle);
                        }
                    }
                    Map<String, Object> section = new LinkedHashMap<String, Object>();
                    section.put("title", category.get("cname"));
                    section.put("list", forums);
                    mmq.add(section);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("tlq", tlq);
                answer.put("mmq", mmq);
                return answer;
            }
        });
        // 全部同龄圈，分页，按 type 分组；list 是最近的帖子标题
        s.route("api.example", "/same/age_circle_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> circle : circles) {
                    if ("tlq".equals(circle.get("siteflag"))) {
                        Map<String, Object> row = circleItem(circle);
                        row.put("type", circle.get("type"));
                        row.put("list", row.remove("message"));
                        rows.add(row);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", page(rows, req, answer));
                return answer;
            }
        });
        // 推荐的圈子，分页
        s.route("api.example", "/tuijian/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> circle : circles) {
                    rows.add(circleItem(circle));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", page(rows, req, answer));
                return answer;
            }
        });
        s.route("api.example", "/join/group", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                String fid = req.require("fid");
                if (circle(fid) == null) {
                    throw new ApiError(1, "圈子不存在");
                }
                if (member(user, fid) != null) {
                    return "你已经加入了这个圈子";
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", user.get("uid"));
                row.put("fid", fid);
                s.store.insert("memberships", row);
                return "加入成功";
            }
        });
        s.route("api.example", "/quit/group", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = member(s.store.user(req), req.require("fid"));
                if (row != null) {
                    s.store.delete("memberships", "id", row.get("id"));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("msg", "已退出圈子");
                return answer;
            }
        });
        // 发新帖：进 PostApi 的 posts 表
        s.route("api.example", "/new/post", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                String fid = req.require("fid");
                Map<String, Object> circle = circle(fid);
                Map<String, Object> post = new LinkedHashMap<String, Object>();
                post.put("fid", fid);
                post.put("siteflag", circle == null ? "tlq" : circle.get("siteflag"));
                post.put("forum_name", circle == null ? null : circle.get("forum_name"));
                post.put("subject", req.require("subject"));
                post.put("message", req.require("message"));
                post.put("author", user.get("nickname") != null ? user.get("nickname") : user.get("username"));
                post.put("authorid", user.get("uid"));
                post.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
                post.put("views", "0");
                s.store.insert("posts", post);
                post.put("tid", "9" + post.get("id"));
                post.put("pid", "p" + post.get("tid"));
                return "发表成功";
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> seedList(String key) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (s.seed.get(key) != null) {
            rows.addAll(new com.google.gson.Gson().fromJson(s.seed.get(key), List.class));
        }
        return rows;
    }

    private Map<String, Object> circle(Object fid) {
        for (Map<String, Object> circle : circles) {
            if (String.valueOf(fid).equals(circle.get("fid"))) {
                return circle;
            }
        }
        return null;
    }

    /**
     * The forum ("tlq") of the birthday's month, or the first forum.
     */
    private Map<String, Object> ageCircle(String birthday) {
        Map<String, Object> first = null;
        for (Map<String, Object> circle : circles) {
            if ("tlq".equals(circle.get("siteflag"))) {
                if (birthday != null && birthday.length() >= 7 && birthday.substring(0, 7).equals(circle.get("month"))) {
                    return circle;
                }
                if (first == null) {
                    first = circle;
                }
            }
        }
        return first;
    }

    /**
     * The posts of a forum, newest first: by posting time, or by their latest reply.
     */
    private List<Map<String, Object>> posts(Object fid, final boolean byPostTime) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : s.store.list("posts")) {
            if (String.valueOf(fid).equals(String.valueOf(post.get("fid")))) {
                rows.add(post);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(b, byPostTime), time(a, byPostTime));
            }
        });
        return rows;
    }

    private long time(Map<String, Object> post, boolean byPostTime) {
        long time = Long.parseLong(String.valueOf(post.get("dateline")));
        if (!byPostTime) {
            for (Map<String, Object> reply : s.store.list("replies")) {
                if (String.valueOf(post.get("tid")).equals(String.valueOf(reply.get("tid")))) {
                    time = Math.max(time, Long.parseLong(String.valueOf(reply.get("dateline"))));
                }
            }
        }
        return time;
    }

    private Map<String, Object> item(Map<String, Object> post) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("tid", post.get("tid"));
        item.put("fid", post.get("fid"));
        item.put("siteflag", post.get("siteflag"));
        item.put("authorid", post.get("authorid"));
        item.put("author", post.get("author"));
        item.put("title", post.get("subject"));
        item.put("dateline", post.get("dateline"));
        item.put("views", post.get("views"));
        item.put("replies", String.valueOf(count("replies", "tid", post.get("tid"))));
        return item;
    }

    /**
     * A circle as the recommended lists show it, with its latest post titles as "message".
     */
    private Map<String, Object> circleItem(Map<String, Object> circle) {
        List<String> titles = new ArrayList<String>();
        long dayAgo = System.currentTimeMillis() / 1000 - 86400;
        int today = 0;
        for (Map<String, Object> post : posts(circle.get("fid"), true)) {
            if (titles.size() < 3) {
                titles.add(String.valueOf(post.get("subject")));
            }
            if (Long.parseLong(String.valueOf(post.get("dateline"))) > dayAgo) {
                today++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("fid", circle.get("fid"));
        item.put("siteflag", circle.get("siteflag"));
        item.put("title", circle.get("forum_name"));
        item.put("icon", circle.get("icon"));
        item.put("members", String.valueOf(Integer.parseInt(String.valueOf(circle.get("members")))
                + count("memberships", "fid", circle.get("fid"))));
        item.put("threads", String.valueOf(posts(circle.get("fid"), true).size()));
        item.put("todayposts", String.valueOf(today));
        item.put("message", titles);
        return item;
    }

    /**
     * One page of perpage rows (20 by default); answer gets the page number and the page count.
     */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req req,
            Map<String, Object> answer) {
        int perpage = Math.max(1, req.intParam("perpage", 20));
        int page = Math.max(1, req.intParam("page", 1));
        answer.put("current_page", page);
        answer.put("total_page", (rows.size() + perpage - 1) / perpage);
        int from = Math.min(rows.size(), (page - 1) * perpage);
        return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + perpage)));
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", rows);
        return answer;
    }

    private int count(String table, String field, Object value) {
        int count = 0;
        for (Map<String, Object> row : s.store.list(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> member(Map<String, Object> user, Object fid) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> row : s.store.list("memberships")) {
            if (String.valueOf(fid).equals(row.get("fid")) && String.valueOf(user.get("uid")).equals(row.get("uid"))) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> follow(Object uid, Object tuid) {
        for (Map<String, Object> row : s.store.list("follows")) {
            if (String.valueOf(uid).equals(String.valueOf(row.get("uid")))
                    && String.valueOf(tuid).equals(String.valueOf(row.get("tuid")))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The user of the request, or null when it is not logged in.
     */
    private Map<String, Object> loggedIn(Req req) {
        try {
            return s.store.user(req);
        } catch (ApiError e) {
            return null;
        }
    }
}
