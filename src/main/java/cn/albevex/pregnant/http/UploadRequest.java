/*
 * Volley POST that uploads one byte array as a single multipart/form-data file part. The query
 * parameters are put into the URL at construction, so getBody holds only the file part. The
 * response text is decoded into a String and passed to the ResponseHandler together with the
 * target class T. Network errors go to the same handler.
 */
package cn.albevex.pregnant.http;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 上传一个文件（multipart/form-data）：参数放在地址上，正文是文件；返回交给回调解析成 T
 */
public class UploadRequest<T> extends Request<String> {

    /**
     * Must never appear inside the file bytes, since getBodyContentType and getBody both use it to
     * delimit the part.
     */
    private static final String BOUNDARY = "----UploadRequestBoundary";

    private final Class<T> type;
    private final ResponseHandler<T> handler;
    private final byte[] data;
    private String fileField = "file";

    public UploadRequest(String url, Class<T> type, final ResponseHandler<T> handler,
            Map<String, ?> params, byte[] data) {
        // withParams runs before super, so the URL Volley sees already carries the parameters;
        // errors go to handler.handleError rather than to a separate listener.
        super(Method.POST, withParams(url, params), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.handleError(error);
            }
        });
        this.type = type;
        this.handler = handler;
        this.data = data;
    }

    /**
     * A parameter whose value is null is left out of the URL; any other value is written with
     * String.valueOf, for example 5 becomes "5".
     */
    private static String withParams(String url, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * The form field the file goes in ("file" unless set).
     */
    public void setFileField(String field) {
        fileField = field;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The part header always names the file image.jpg with type image/jpeg, whatever bytes
        // data holds; fileField is read here, so setFileField must be called before Volley asks
        // for the body.
        byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                + "\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes();
        // The closing delimiter has a leading CRLF, which ends the file bytes, and a trailing
        // "--", which marks the last part.
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
        body.write(head, 0, head.length);
        body.write(data, 0, data.length);
        body.write(tail, 0, tail.length);
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(JsonRequest2.decode(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String body) {
        // The handler receives the raw text and the class so it can do the parsing into T itself.
        handler.handleResponse(body, type);
    }
}
