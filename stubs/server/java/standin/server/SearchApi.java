// Stand-in server (see StubServer): searching what the Store keeps. A post is found when its title
// or text contains the keyword; a user when the name does. Follows are kept too, so a found user
// shows whether the searcher follows her.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchApi {

    private final StubServer s;

    SearchApi(final StubServer s) {
        this.s = s;

        // 讨论区帖子（srchfid 不为空时只搜那个论坛）
        StubServer.Route tlq = new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return posts(req, "tlq");
            }
        };
        s.route("api.example", "/search/posts", tlq);
        s.route("api.example", "/search/post", tlq);
        // 妈妈圈帖子：gid 是所在圈子
        s.route("api.example", "/search/posts_mmq", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return posts(req, "mmq");
            }
        });
        // 按名字搜用户；attention "0" 表示搜索的人已关注她
        s.route("u.api.example", "/search/username", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String keyword = req.require("username");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> user : s.store.list("users")) {
                    String name = String.valueOf(user.get("nickname") != null ? user.get("nickname")
                            : user.get("username"));
                    if (name.contains(keyword)) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("uid", user.get("uid"));
                        row.put("username", name);
                        row.put("avatar", user.get("avatar"));
                        row.put("attention", follow(req.param("uid"), user.get("uid")) != null ? "0" : "-1");
                        rows.add(row);
                    }
                }
                Map<String, Object> answer = page(rows, req);
                answer.put("total", String.valueOf(rows.size()));
                return answer;
            }
        });
        s.route("api.example", "/add/attention", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                String tuid = req.require("tuid");
                if (follow(user.get("uid"), tuid) == null) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("uid", user.get("uid"));
                    row.put("tuid", tuid);
                    s.store.insert("follows", row);
                }
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/cancel/attention", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> row = follow(user.get("uid"), req.require("tuid"));
                if (row != null) {
                    s.store.delete("follows", "id", row.get("id"));
                }
                return new LinkedHashMap<String, Object>();
            }
        });
    }

    private Map<String, Object> posts(Req req, String siteflag) throws ApiError {
        String keyword = req.require("srchtxt");
        String fid = req.param("srchfid");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : s.store.list("posts")) {
            if (!siteflag.equals(post.get("siteflag"))
                    || (fid != null && !fid.isEmpty() && !fid.equals(String.valueOf(post.get("fid"))))
                    || !(String.valueOf(post.get("subject")).contains(keyword)
                            || String.valueOf(post.get("message")).contains(keyword))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("tid", post.get("tid"));
            row.put("fid", post.get("fid"));
            row.put("gid", "mmq".equals(siteflag) ? post.get("fid") : null);
            row.put("siteflag", siteflag);
            row.put("title", post.get("subject"));
            row.put("author", post.get("author"));
            row.put("authorid", post.get("authorid"));
            row.put("dateline", post.get("dateline"));
            int replies = 0;
            for (Map<String, Object> reply : s.store.list("replies")) {
                if (String.valueOf(post.get("tid")).equals(String.valueOf(reply.get("tid")))) {
                    replies++;
                }
            }
            row.put("replies", String.valueOf(replies));
            rows.add(row);
        }
        return page(rows, req);
    }

    /**
     * One page of perpage rows; attach.aid names the next page while there is one.
     */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Req req) {
        int perpage = Math.max(1, req.intParam("perpage", 10));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(rows.size(), (page - 1) * perpage);
        int to = Math.min(rows.size(), from + perpage);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("list", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        if (to < rows.size()) {
            Map<String, Object> attach = new LinkedHashMap<String, Object>();
            attach.put("aid", String.valueOf(page + 1));
            answer.put("attach", attach);
        }
        return answer;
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
}
