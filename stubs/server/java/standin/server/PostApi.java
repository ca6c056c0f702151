// Stand-in server (see StubServer): the threads of the forum ("tlq") and the mama circles ("mmq"),
// their replies, favorites, reports, deletes, and the comments under a food item. Threads are seeded
// from seed.json "posts" at the first start (a post may carry its first "replies"); everything
// written later (replies, favorites, reports, comments, uploads) is kept in the Store and read back.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PostApi {

    private final StubServer s;

    @SuppressWarnings("unchecked")
    PostApi(final StubServer s) {
        this.s = s;
        JsonElement posts = s.seed.get("posts");
        if (posts != null) {
            Gson gson = new Gson();
            for (JsonElement post : posts.getAsJsonArray()) {
                Map<String, Object> row = gson.fromJson(post, Map.class);
                List<Map<String, Object>> replies = (List<Map<String, Object>>) row.remove("replies");
                row.put("pid", "p" + row.get("tid"));
                s.store.insert("posts", row);
                if (replies != null) {
                    for (Map<String, Object> reply : replies) {
                        reply.put("tid", row.get("tid"));
                        insertReply(reply);
                    }
                }
            }
        }

        // 讨论区帖子头部
        s.route("api.example", "/post/head", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> post = post(req.require("tid"));
                countView(post);
                Map<String, Object> head = item(post);
                head.put("name", post.get("forum_name"));
                head.put("thread_url", threadUrl(post));
                return head;
            }
        });
        // 帖子动态：收藏与否、回复数、浏览数（两个圈子共用）
        s.route("api.example", "/post/dynamic", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> post = post(req.require("tid"));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("is_favorit", favorite(loggedIn(req), post.get("tid")) != null ? "1" : "0");
                answer.put("replies", String.valueOf(replies(post.get("tid")).size()));
                answer.put("views", String.valueOf(views(post)));
                return answer;
            }
        });
        // 讨论区回复，一页
        s.route("api.example", "/post/replies", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> post = post(req.require("tid"));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> reply : replies(post.get("tid"))) {
                    rows.add(item(reply));
                }
                rows = filter(rows, req, req.param("authorid"));
                return page(rows, req, new LinkedHashMap<String, Object>());
            }
        });
        // 妈妈圈帖子，一页：第 1 页的第一条是主帖
        s.route("api.example", "/post/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> post = post(req.require("tid"));
                countView(post);
                List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> reply : replies(post.get("tid"))) {
                    replies.add(mmqItem(reply, post));
                }
                replies = filter(replies, req,
                        "yes".equals(req.param("owner")) ? String.valueOf(post.get("authorid")) : null);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                rows.add(mmqItem(post, post));
                rows.addAll(replies);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", 100);
                answer.put("subject", post.get("subject"));
                answer.put("replies", String.valueOf(replies(post.get("tid")).size()));
                answer.put("views", String.valueOf(views(post)));
                answer.put("name", post.get("forum_name"));
                answer.put("authorid", post.get("authorid"));
                answer.put("thread_url", threadUrl(post));
                return page(rows, req, answer);
            }
        });
        s.route("api.example", "/add/favorite", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return collect(s.store.user(req), req);
            }
        });
        s.route("api.example", "/collect", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = loggedIn(req);
                return user == null ? status(-1) : collect(user, req);
            }
        });
        s.route("api.example", "/cancel/favorite", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return uncollect(s.store.user(req), req);
            }
        });
        s.route("api.example", "/uncollect", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = loggedIn(req);
                return user == null ? status(-1) : uncollect(user, req);
            }
        });
        // 举报一楼：110 成功，-1 已举报过
        s.route("api.example", "/report", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                String pid = req.require("pid");
                for (Map<String, Object> row : s.store.list("reports")) {
                    if (pid.equals(row.get("pid")) && user.get("uid").equals(row.get("uid"))) {
                        Map<String, Object> answer = status(-1);
                        answer.put("list", "已经举报过了，请不要重复举报");
                        return answer;
                    }
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", user.get("uid"));
                row.put("tid", req.param("tid"));
                row.put("pid", pid);
                s.store.insert("reports", row);
                Map<String, Object> answer = status(110);
                answer.put("list", "举报成功");
                return answer;
            }
        });
        // 举报整个帖子
        s.route("api.example", "/complain", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", user.get("uid"));
                row.put("tid", req.require("tid"));
                row.put("iscomplain", req.param("iscomplain"));
                row.put("type", req.param("type"));
                s.store.insert("complaints", row);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("msg", "举报成功");
                return answer;
            }
        });
        // 删除自己的帖子和它的回复
        s.route("api.example", "/delete/post", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> post = post(req.require("tid"));
                Map<String, Object> answer;
                if (!String.valueOf(user.get("uid")).equals(String.valueOf(post.get("authorid")))) {
                    answer = status(1);
                    answer.put("err_msg", "只能删除自己的帖子");
                    answer.put("msg", "只能删除自己的帖子");
                    return answer;
                }
                s.store.delete("posts", "tid", post.get("tid"));
                while (s.store.delete("replies", "tid", post.get("tid"))) {
                    // every reply of the thread
                }
                answer = status(0);
                answer.put("msg", "删除成功");
                return answer;
            }
        });
        // 回帖（两个圈子共用，siteflag 区分）；回复某一楼时引用它
        s.route("api.example", "/mmq/reply", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> post = post(req.require("tid"));
                String message = req.require("message");
                String reppost = req.param("reppost");
                if (reppost != null && !reppost.isEmpty()) {
                    Map<String, Object> quoted = reppost.equals(post.get("pid")) ? post
                            : s.store.find("replies", "pid", reppost);
                    if (quoted != null) {
                        message = "[quote]" + quoted.get("author") + ": "
                                + excerpt(String.valueOf(quoted.get("message"))) + "[/quote]" + message;
                    }
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("tid", post.get("tid"));
                reply.put("authorid", user.get("uid"));
                reply.put("author", name(user));
                reply.put("dateline", now());
                reply.put("message", message);
                insertReply(reply);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("credit", "回复成功 积分+2");
                return answer;
            }
        });
        // 一个食物的评论，新的在前，每页 10 条
        s.route("api.example", "/comment/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String id = req.require("id");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : s.store.list("comments")) {
                    if (id.equals(row.get("food_id"))) {
                        rows.add(row);
                    }
                }
                Collections.reverse(rows);
                int page = Math.max(1, req.intParam("page", 1));
                int from = Math.min(rows.size(), (page - 1) * 10);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", rows.subList(from, Math.min(rows.size(), from + 10)));
                return answer;
            }
        });
        s.route("api.example", "/comment/send", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("food_id", req.require("food_id"));
                row.put("username", name(user));
                row.put("avatar", user.get("avatar"));
                row.put("message", req.require("message"));
                row.put("dateline", now());
                s.store.insert("comments", row);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("msg", "评论成功");
                return answer;
            }
        });
        // 图片上传：记下图片，回给图片地址
        s.route("api.example", "/image/upload", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", user.get("uid"));
                row.put("picture", AccountApi.filePart(req.body));
                s.store.insert("uploads", row);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("url", "http://app.example/upload/" + row.get("id") + ".jpg");
                return answer;
            }
        });
        // 上传的图片
        s.route("app.example", "/upload/", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = s.store.find("uploads", "id", req.path.replaceAll("\\D", ""));
                if (row == null) {
                    throw new ApiError(1, "没有这张图片");
                }
                return row.get("picture");
            }
        });
    }

    private Map<String, Object> post(String tid) throws ApiError {
        Map<String, Object> post = s.store.find("posts", "tid", tid);
        if (post == null) {
            throw new ApiError(1, "帖子不存在或已删除");
        }
        return post;
    }

    private List<Map<String, Object>> replies(Object tid) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : s.store.list("replies")) {
            if (String.valueOf(tid).equals(String.valueOf(row.get("tid")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A reply's pid is its row id.
     */
    private void insertReply(Map<String, Object> reply) {
        Map<String, Object> row = s.store.insert("replies", reply);
        row.put("pid", row.get("id"));
    }

    /**
     * A post or reply as the app reads it; the author's avatar, baby birthday and city come from
     * the user when the author is one.
     */
    private Map<String, Object> item(Map<String, Object> row) {
        Map<String, Object> user = s.store.find("users", "uid", row.get("authorid"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("pid", row.get("pid"));
        item.put("authorid", row.get("authorid"));
        item.put("author", row.get("author"));
        item.put("dateline", row.get("dateline"));
        item.put("subject", row.get("subject"));
        item.put("summary", excerpt(String.valueOf(row.get("message"))));
        item.put("message", row.get("message"));
        item.put("avatar", pick(user, row, "avatar"));
        item.put("bb_birthday", pick(user, row, "bb_birthday"));
        item.put("residecity", pick(user, row, "residecity"));
        return item;
    }

    private Map<String, Object> mmqItem(Map<String, Object> row, Map<String, Object> post) {
        Map<String, Object> item = item(row);
        Map<String, Object> userinfo = new LinkedHashMap<String, Object>();
        userinfo.put("avatar", item.remove("avatar"));
        userinfo.put("bb_birthday", item.remove("bb_birthday"));
        userinfo.put("residecity", item.remove("residecity"));
        item.put("userinfo", userinfo);
        if (row == post) {
            item.put("xsx", post.get("xsx"));
        }
        return item;
    }

    private static Object pick(Map<String, Object> user, Map<String, Object> row, String field) {
        return user != null && user.get(field) != null ? user.get(field) : row.get(field);
    }

    /**
     * order "1" puts the newest first; attachmentonly "1" keeps rows with a picture; an author id
     * keeps that author's rows.
     */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Req req,
            String authorid) {
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if ("1".equals(req.param("attachmentonly"))
                    && !String.valueOf(row.get("message")).contains("[img]")) {
                continue;
            }
            if (authorid != null && !authorid.isEmpty() && !authorid.equals(row.get("authorid"))) {
                continue;
            }
            kept.add(row);
        }
        if ("1".equals(req.param("order"))) {
            Collections.reverse(kept);
        }
        return kept;
    }

    /**
     * One page of perpage rows into answer, with the total. With a pid, the page holding it is
     * answered, with its page number and its position in that page.
     */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Req req,
            Map<String, Object> answer) {
        int perpage = Math.max(1, req.intParam("perpage", 20));
        int page = Math.max(1, req.intParam("page", 1));
        String pid = req.param("pid");
        if (pid != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (pid.equals(String.valueOf(rows.get(i).get("pid")))) {
                    page = i / perpage + 1;
                    answer.put("page", String.valueOf(page));
                    answer.put("position", String.valueOf(i % perpage));
                }
            }
        }
        int from = Math.min(rows.size(), (page - 1) * perpage);
        answer.put("list", new ArrayList<Map<String, Object>>(
                rows.subList(from, Math.min(rows.size(), from + perpage))));
        answer.put("total", String.valueOf(rows.size()));
        return answer;
    }

    private Map<String, Object> collect(Map<String, Object> user, Req req) throws ApiError {
        Map<String, Object> post = post(req.require("tid"));
        if (favorite(user, post.get("tid")) == null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("uid", user.get("uid"));
            row.put("tid", post.get("tid"));
            row.put("fid", post.get("fid"));
            row.put("siteflag", post.get("siteflag"));
            row.put("title", post.get("subject"));
            s.store.insert("favorites", row);
        }
        return status(0);
    }

    private Map<String, Object> uncollect(Map<String, Object> user, Req req) throws ApiError {
        Map<String, Object> row = favorite(user, req.require("tid"));
        if (row == null) {
            return status(-1);
        }
        s.store.delete("favorites", "id", row.get("id"));
        return status(0);
    }

    private Map<String, Object> favorite(Map<String, Object> user, Object tid) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> row : s.store.list("favorites")) {
            if (String.valueOf(tid).equals(String.valueOf(row.get("tid")))
                    && String.valueOf(user.get("uid")).equals(String.valueOf(row.get("uid")))) {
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

    private static void countView(Map<String, Object> post) {
        synchronized (post) {
            post.put("view_count", views(post) + 1);
        }
    }

    private static int views(Map<String, Object> post) {
        Object views = post.get("view_count");
        if (views == null) {
            views = post.get("views");
        }
        return views == null ? 0 : (int) Double.parseDouble(String.valueOf(views));
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", status);
        return answer;
    }

    private static String threadUrl(Map<String, Object> post) {
        return "http://app.example/prewap/wap.html?tid=" + post.get("tid");
    }

    private static Object name(Map<String, Object> user) {
        return user.get("nickname") != null ? user.get("nickname") : user.get("username");
    }

    /**
     * The first 30 characters of the text, without tags.
     */
    private static String excerpt(String message) {
        String text = message.replaceAll("\\[img\\][^\\[]*\\[/img\\]", "")
                .replaceAll("\\[/?quote\\]", "").replaceAll("<[^>]+>", "");
        return text.length() > 30 ? text.substring(0, 30) + "…" : text;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
