// Stand-in server (see StubServer): one request, with its query and form params.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class Req {

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params;
    /**
     * The request's body as sent (e.g. an uploaded file in a multipart form).
     */
    public final byte[] body;
    /**
     * The request's Cookie header ("" without one).
     */
    public final String cookies;

    Req(HttpExchange exchange, Map<String, String> params, byte[] body) {
        this.method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        this.host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
        this.path = exchange.getRequestURI().getPath();
        this.params = params;
        this.body = body;
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        this.cookies = cookieHeader == null ? "" : cookieHeader;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String require(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(2, "缺少参数 " + name);
        }
        return value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
