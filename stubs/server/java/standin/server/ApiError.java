// Stand-in server (see StubServer): a refusal, sent as {"status":0,"error":{"errno":..,"msg":..}}.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiError extends Exception {

    final int errno;

    public ApiError(int errno, String msg) {
        super(msg);
        this.errno = errno;
    }

    Map<String, Object> envelope() {
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("errno", errno);
        error.put("msg", getMessage());
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("status", 0);
        envelope.put("desc", getMessage());
        envelope.put("error", error);
        return envelope;
    }
}
