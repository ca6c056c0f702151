// Stand-in server (see StubServer): the "me" tab. The user center (the day's first look gives the
// sign-in credit, kept on the user) and the sign-in; one's posts, replies to them and the friend
// feed (over PostApi's posts and replies and the "follows" kept by SearchApi); fans and follows;
// collected posts and must-buy items (over PostApi's "favorites" and FoodApi's "must_buy_loves");
// private messages between users (kept in "messages", so one user's message shows in the other's
// list); the unread count sync and the notice switch.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MeApi {

    /** Credit given for the first look at the user center on a day. */
    static final int SIGN_CREDIT = 5;

    private final StubServer s;
    private long lastDateline;

    MeApi(final StubServer s) {
        this.s = s;

        // 个人中心；当天第一次看时得签到积分（add_credit 是给用户看的提示）
        s.route("api.example", "/user/center", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                Map<String, Object> user = req.param("tuid") == null ? me : s.store.find("users", "uid", req.param("tuid"));
                if (user == null) {
                    throw new ApiError(20, "用户不存在");
                }
                String addCredit = "";
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                synchronized (user) {
                    if (user == me && !today.equals(user.get("credit_date"))) {
                        user.put("credit_date", today);
                        user.put("credit", credit(user) + SIGN_CREDIT);
                        addCredit = "签到成功，积分+" + SIGN_CREDIT;
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("username", user.get("username"));
                answer.put("avatar", user.get("avatar"));
                answer.put("credit", String.valueOf(credit(user)));
                answer.put("add_credit", addCredit);
                answer.put("uc_age", stage(user));
                answer.put("cityname", user.get("residecity"));
                answer.put("mobile", user.get("mobile") == null ? 0 : 1);
                return answer;
            }
        });
        // 签到：登录的用户今天签到了
        s.route("api.example", "/sign/info", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                user.put("sign_date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/index/config", new StubServer.Route() {
            public Object handle(Req req) {
                return s.seed.get("config");
            }
        });
        // 一个用户发的帖子（用户主页还要她的名字、头像，每帖的标题和所在圈子）
        s.route("api.example", "/user/posts", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                Object author = null;
                for (Map<String, Object> post : newestFirst(s.store.list("posts"))) {
                    if (String.valueOf(post.get("authorid")).equals(req.require("tuid"))) {
                        Map<String, Object> item = postItem(post);
                        item.put("subject", post.get("subject"));
                        item.put("source_title", post.get("forum_name"));
                        rows.add(item);
                        author = post.get("author");
                    }
                }
                Map<String, Object> answer = page(rows, req);
                Map<String, Object> user = s.store.find("users", "uid", req.require("tuid"));
                answer.put("username", user == null ? author
                        : user.get("nickname") != null ? user.get("nickname") : user.get("username"));
                answer.put("avatar", user == null ? null : user.get("avatar"));
                return answer;
            }
        });
        // 好友动态：我关注的人发的帖子
        s.route("api.example", "/user/feed", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> post : newestFirst(s.store.list("posts"))) {
                    if (follow(me.get("uid"), post.get("authorid")) != null) {
                        Map<String, Object> item = postItem(post);
                        Map<String, Object> author = s.store.find("users", "uid", post.get("authorid"));
                        item.put("avatar", author == null ? null : author.get("avatar"));
                        item.put("source_site", post.get("forum_name"));
                        item.put("subject", post.get("subject"));
                        // shown as it is, so sent as a time to read (like the must-buy replies)
                        item.put("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                .format(new Date(dateline(post) * 1000L)));
                        rows.add(item);
                    }
                }
                Map<String, Object> answer = page(rows, req);
                answer.put("reset_point", 1);
                return answer;
            }
        });
        // 回复提醒：别人对我的帖子的回复；第 1 页看过就不再算未读
        s.route("api.example", "/remind/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                int unread = 0;
                for (Map<String, Object> reply : newestFirst(s.store.list("replies"))) {
                    Map<String, Object> post = s.store.find("posts", "tid", reply.get("tid"));
                    if (post == null || !same(post.get("authorid"), me.get("uid")) || same(reply.get("authorid"), me.get("uid"))) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("author", reply.get("author"));
                    item.put("authorid", post.get("authorid"));
                    item.put("message", reply.get("message"));
                    item.put("subject", post.get("subject"));
                    item.put("dateline", reply.get("dateline"));
                    item.put("siteflag", post.get("siteflag"));
                    item.put("tid", post.get("tid"));
                    item.put("fid", post.get("fid"));
                    rows.add(item);
                    String key = me.get("uid") + "_" + reply.get("id");
                    if (s.store.find("remind_reads", "key", key) == null) {
                        unread++;
                        if (req.intParam("page", 1) == 1) {
                            Map<String, Object> read = new LinkedHashMap<String, Object>();
                            read.put("key", key);
                            s.store.insert("remind_reads", read);
                        }
                    }
                }
                Map<String, Object> answer = page(rows, req);
                answer.put("unread_total", String.valueOf(unread));
                return answer;
            }
        });
        s.route("api.example", "/user/fans", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return attentions(s.store.user(req), req.require("tuid"), true);
            }
        });
        s.route("api.example", "/user/follows", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return attentions(s.store.user(req), req.require("tuid"), false);
            }
        });
        // 收藏的话题（PostApi 的收藏）
        s.route("api.example", "/collect/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> favorite : s.store.list("favorites")) {
                    Map<String, Object> post = s.store.find("posts", "tid", favorite.get("tid"));
                    if (post != null && same(favorite.get("uid"), me.get("uid"))) {
                        rows.add(postItem(post));
                    }
                }
                Collections.reverse(rows);
                return page(rows, req);
            }
        });
        // 收藏的非买不可（FoodApi 的收藏）
        s.route("api.example", "/must/buy_list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> love : s.store.list("must_buy_loves")) {
                    if (!same(love.get("who"), me.get("uid"))) {
                        continue;
                    }
                    for (JsonElement entry : s.seed.get("must_buy_topics").getAsJsonArray()) {
                        JsonObject topic = entry.getAsJsonObject();
                        if (topic.get("id").getAsString().equals(love.get("rid"))) {
                            int loves = topic.get("like_num").getAsInt();
                            for (Map<String, Object> other : s.store.list("must_buy_loves")) {
                                loves += same(other.get("rid"), love.get("rid")) ? 1 : 0;
                            }
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("rid", love.get("rid"));
                            item.put("title", topic.get("title").getAsString());
                            item.put("pic", topic.get("pic").getAsString());
                            item.put("like_num", String.valueOf(loves));
                            rows.add(item);
                        }
                    }
                }
                Collections.reverse(rows);
                return page(rows, req);
            }
        });

        // 私信：对话列表，每个对话一行，带我的未读数
        s.route("api.example", "/message/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Object me = s.store.user(req).get("uid");
                Map<String, Map<String, Object>> talks = new LinkedHashMap<String, Map<String, Object>>();
                for (Map<String, Object> message : newestFirst(s.store.list("messages"))) {
                    Object other = same(message.get("authorid"), me) ? message.get("touid")
                            : same(message.get("touid"), me) ? message.get("authorid") : null;
                    if (other == null) {
                        continue;
                    }
                    Map<String, Object> talk = talks.get(String.valueOf(other));
                    if (talk == null) {
                        Map<String, Object> user = s.store.find("users", "uid", other);
                        talk = new LinkedHashMap<String, Object>();
                        talk.put("plid", message.get("plid"));
                        talk.put("touid", String.valueOf(other));
                        talk.put("tousername", user == null ? null : user.get("username"));
                        talk.put("toicon", user == null ? null : user.get("avatar"));
                        talk.put("message", message.get("message"));
                        talk.put("dateline", message.get("dateline"));
                        talk.put("unread", 0);
                        talks.put(String.valueOf(other), talk);
                    }
                    if (same(message.get("touid"), me) && "0".equals(message.get("read"))) {
                        talk.put("unread", (Integer) talk.get("unread") + 1);
                    }
                }
                for (Map<String, Object> talk : talks.values()) {
                    talk.put("unread", String.valueOf(talk.get("unread")));
                }
                return page(new ArrayList<Map<String, Object>>(talks.values()), req);
            }
        });
        // 和一个人的私信（读过的标为已读），按日期分组；starttime 之后的或 endtime 之前的
        s.route("api.example", "/message/detail", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Object me = s.store.user(req).get("uid");
                String plid = plid(me, req.require("tuid"));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> message : s.store.list("messages")) {
                    if (!plid.equals(message.get("plid"))) {
                        continue;
                    }
                    long dateline = Long.parseLong(String.valueOf(message.get("dateline")));
                    if (req.param("starttime") != null && dateline <= Long.parseLong(req.param("starttime"))
                            || req.param("endtime") != null && dateline >= Long.parseLong(req.param("endtime"))) {
                        continue;
                    }
                    if (same(message.get("touid"), me)) {
                        message.put("read", "1");
                    }
                    rows.add(message);
                }
                int perpage = Math.max(1, req.intParam("perpage", 10));
                if (req.param("starttime") == null && rows.size() > perpage) {
                    rows = rows.subList(rows.size() - perpage, rows.size());
                } else if (rows.size() > perpage) {
                    rows = rows.subList(0, perpage);
                }
                List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> message : rows) {
                    String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                            new Date(Long.parseLong(String.valueOf(message.get("dateline"))) * 1000L));
                    Map<String, Object> block = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
                    if (block == null || !day.equals(block.get("dateline_dp"))) {
                        block = new LinkedHashMap<String, Object>();
                        block.put("dateline_dp", day);
                        block.put("info", new ArrayList<Map<String, Object>>());
                        blocks.add(block);
                    }
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> info = (List<Map<String, Object>>) block.get("info");
                    info.add(messageItem(message));
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", blocks);
                return answer;
            }
        });
        s.route("api.example", "/message/send", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> me = s.store.user(req);
                String tuid = req.require("tuid");
                String text = req.require("message");
                if (s.store.find("users", "uid", tuid) == null) {
                    throw new ApiError(20, "用户不存在");
                }
                Map<String, Object> message = new LinkedHashMap<String, Object>();
                message.put("plid", plid(me.get("uid"), tuid));
                message.put("authorid", me.get("uid"));
                message.put("touid", tuid);
                message.put("message", text);
                message.put("dateline", String.valueOf(nextDateline()));
                message.put("read", "0");
                s.store.insert("messages", message);
                message.put("pmid", message.get("id"));
                return messageItem(message);
            }
        });
        s.route("api.example", "/message/delete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Object me = s.store.user(req).get("uid");
                Map<String, Object> message = s.store.find("messages", "pmid", req.require("pmid"));
                if (message == null || !(same(message.get("authorid"), me) || same(message.get("touid"), me))) {
                    throw new ApiError(21, "私信不存在");
                }
                s.store.delete("messages", "pmid", message.get("pmid"));
                return new LinkedHashMap<String, Object>();
            }
        });
        // 未读数同步（给推送用）：记下来
        s.route("api.example", "/message/count_sync", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("uid", req.require("uid"));
                row.put("type", req.param("type"));
                row.put("count", req.require("count"));
                s.store.insert("message_counts", row);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("errcode", 0);
                return answer;
            }
        });
        // 通知开关：type "0" 开，"1" 关
        s.route("api.example", "/notice/switch", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> notice = notice(s.store.user(req));
                notice.put("type", "0".equals(notice.get("type")) ? "1" : "0");
                return noticeAnswer(notice);
            }
        });
        s.route("api.example", "/notice/status", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return noticeAnswer(notice(s.store.user(req)));
            }
        });
    }

    private static boolean same(Object a, Object b) {
        return a != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static int credit(Map<String, Object> user) {
        Object credit = user.get("credit");
        return credit == null ? 0 : (int) Double.parseDouble(String.valueOf(credit));
    }

    /**
     * The stage shown under the name: the due date for a mom-to-be (mode "1"), else the baby's birthday.
     */
    private static String stage(Map<String, Object> user) {
        if (user.get("bb_birthday") == null) {
            return "";
        }
        return ("1".equals(String.valueOf(user.get("mode"))) ? "预产期 " : "宝宝生日 ") + user.get("bb_birthday");
    }

    private Map<String, Object> postItem(Map<String, Object> post) {
        int replies = 0;
        for (Map<String, Object> reply : s.store.list("replies")) {
            replies += same(reply.get("tid"), post.get("tid")) ? 1 : 0;
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("tid", post.get("tid"));
        item.put("fid", post.get("fid"));
        item.put("siteflag", post.get("siteflag"));
        item.put("title", post.get("subject"));
        item.put("author", post.get("author"));
        item.put("authorid", post.get("authorid"));
        item.put("dateline", post.get("dateline"));
        item.put("views", post.get("views"));
        item.put("replies", String.valueOf(replies));
        return item;
    }

    private Map<String, Object> messageItem(Map<String, Object> message) {
        Map<String, Object> author = s.store.find("users", "uid", message.get("authorid"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("pmid", message.get("pmid"));
        item.put("authorid", message.get("authorid"));
        item.put("icon", author == null ? null : author.get("avatar"));
        item.put("message", message.get("message"));
        item.put("dateline", message.get("dateline"));
        return item;
    }

    /**
     * The fans of (or the users followed by) uid, each with how the viewer and they follow each
     * other: "0" the viewer follows them, "1" both, "2" the viewer doesn't.
     */
    private Map<String, Object> attentions(Map<String, Object> viewer, String uid, boolean fans) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> follow : s.store.list("follows")) {
            Object other = fans ? (same(follow.get("tuid"), uid) ? follow.get("uid") : null)
                    : (same(follow.get("uid"), uid) ? follow.get("tuid") : null);
            Map<String, Object> user = other == null ? null : s.store.find("users", "uid", other);
            if (user == null) {
                continue;
            }
            boolean iFollow = follow(viewer.get("uid"), other) != null;
            boolean theyFollow = follow(other, viewer.get("uid")) != null;
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("uid", String.valueOf(other));
            item.put("username", user.get("username"));
            item.put("avatar", user.get("avatar"));
            item.put("city", user.get("residecity"));
            item.put("bb_status", stage(user));
            item.put("status", iFollow ? (theyFollow ? "1" : "0") : "2");
            rows.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", rows);
        return answer;
    }

    private Map<String, Object> follow(Object uid, Object tuid) {
        for (Map<String, Object> row : s.store.list("follows")) {
            if (same(row.get("uid"), uid) && same(row.get("tuid"), tuid)) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> notice(Map<String, Object> user) {
        Map<String, Object> notice = s.store.find("notices", "uid", user.get("uid"));
        if (notice == null) {
            notice = new LinkedHashMap<String, Object>();
            notice.put("uid", user.get("uid"));
            notice.put("type", "0");
            s.store.insert("notices", notice);
        }
        return notice;
    }

    private static Map<String, Object> noticeAnswer(Map<String, Object> notice) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "1");
        answer.put("type", notice.get("type"));
        return answer;
    }

    /**
     * One conversation's id for both its users.
     */
    private static String plid(Object a, Object b) {
        String x = String.valueOf(a);
        String y = String.valueOf(b);
        return x.compareTo(y) < 0 ? x + "_" + y : y + "_" + x;
    }

    /**
     * Now in seconds, always later than the last message, so "after the last one shown" finds
     * every newer message.
     */
    private synchronized long nextDateline() {
        lastDateline = Math.max(System.currentTimeMillis() / 1000, lastDateline + 1);
        return lastDateline;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(dateline(b), dateline(a));
            }
        });
        return sorted;
    }

    private static long dateline(Map<String, Object> row) {
        try {
            return Long.parseLong(String.valueOf(row.get("dateline")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Req req) {
        int perpage = Math.max(1, req.intParam("perpage", 20));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(rows.size(), (page - 1) * perpage);
        int to = Math.min(rows.size(), from + perpage);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        return answer;
    }
}
