// Stand-in server (see StubServer): what the app writes, kept in memory as tables of rows.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private int nextId = 1000;

    /**
     * Adds the row, giving it an "id" when it has none, and returns it.
     */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", String.valueOf(nextId++));
        }
        rows(table).add(row);
        return row;
    }

    public synchronized List<Map<String, Object>> list(String table) {
        return new ArrayList<Map<String, Object>>(rows(table));
    }

    /**
     * The first row whose field equals the value, or null.
     */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (value != null && value.toString().equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean delete(String table, String field, Object value) {
        Map<String, Object> row = find(table, field, value);
        return row != null && rows(table).remove(row);
    }

    /**
     * The logged-in user of a request (its uid and hash name a session), or an error asking to log in.
     */
    public Map<String, Object> user(Req req) throws ApiError {
        Map<String, Object> session = find("sessions", "hash", req.param("hash"));
        if (session == null || !String.valueOf(session.get("uid")).equals(req.param("uid"))) {
            throw new ApiError(-2, "请先登录");
        }
        return find("users", "uid", session.get("uid"));
    }

    /**
     * Starts a session for the user and returns its hash.
     */
    public String login(Map<String, Object> user) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> session = new LinkedHashMap<String, Object>();
        session.put("uid", user.get("uid"));
        session.put("hash", hash);
        insert("sessions", session);
        return hash;
    }

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(table, rows);
        }
        return rows;
    }
}
