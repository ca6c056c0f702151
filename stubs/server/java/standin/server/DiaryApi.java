// Stand-in server (see StubServer): the diary tab. A user's records (kept in "records": content,
// the chosen record matters as comma-separated tags, an optional photo) listed newest first and
// grouped by day; written, edited (tid) and deleted by their owner. A record naming a #topic# is of
// type "1", one mentioning -someone@ of type "2", any other of type "0".
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DiaryApi {

    private final StubServer s;

    DiaryApi(final StubServer s) {
        this.s = s;

        // 孕记列表：按天分组，新的在前；没有记录时 errno -1
        s.route("api.example", "/record/list", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Object uid = s.store.user(req).get("uid");
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : s.store.list("records")) {
                    if (String.valueOf(uid).equals(String.valueOf(row.get("uid")))) {
                        mine.add(row);
                    }
                }
                if (mine.isEmpty()) {
                    throw new ApiError(-1, "还没有孕记");
                }
                Collections.reverse(mine);
                List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
                Map<String, Object> group = null;
                for (Map<String, Object> row : mine) {
                    if (group == null || !group.get("date").equals(row.get("date"))) {
                        group = new LinkedHashMap<String, Object>();
                        group.put("date", row.get("date"));
                        group.put("records", new ArrayList<Object>());
                        groups.add(group);
                    }
                    Map<String, Object> record = new LinkedHashMap<String, Object>();
                    String content = String.valueOf(row.get("content"));
                    record.put("type", content.matches("(?s).*#[^#]+#.*") ? "1"
                            : content.matches("(?s).*-[^-@\\s]+@.*") ? "2" : "0");
                    record.put("data", data(row));
                    ((List<Object>) group.get("records")).add(record);
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", groups);
                return answer;
            }
        });
        // 写孕记；带 tid 时修改自己的那条
        s.route("api.example", "/record/add", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Object uid = s.store.user(req).get("uid");
                String content = req.require("content");
                Map<String, Object> row;
                if (req.param("tid") != null) {
                    row = own(req.param("tid"), uid);
                } else {
                    row = new LinkedHashMap<String, Object>();
                    row.put("uid", uid);
                    row.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
                    s.store.insert("records", row);
                }
                row.put("content", content);
                row.put("tags", req.param("tags"));
                if (req.param("image") != null) {
                    row.put("image", req.param("image"));
                }
                return data(row);
            }
        });
        s.route("api.example", "/record/delete", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> row = own(req.require("id"), s.store.user(req).get("uid"));
                s.store.delete("records", "id", row.get("id"));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("msg", "删除成功");
                return answer;
            }
        });
    }

    private Map<String, Object> own(String id, Object uid) throws ApiError {
        Map<String, Object> row = s.store.find("records", "id", id);
        if (row == null || !String.valueOf(uid).equals(String.valueOf(row.get("uid")))) {
            throw new ApiError(1, "孕记不存在或已删除");
        }
        return row;
    }

    private static Map<String, Object> data(Map<String, Object> row) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", row.get("id"));
        data.put("content", row.get("content"));
        data.put("mode", "0");
        data.put("tags", row.get("tags"));
        List<Map<String, Object>> attachment = new ArrayList<Map<String, Object>>();
        if (row.get("image") != null) {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("thumb", row.get("image"));
            attachment.add(image);
        }
        data.put("attachment", attachment);
        return data;
    }
}
