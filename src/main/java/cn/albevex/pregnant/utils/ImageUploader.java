/*
 * Uploads a list of images to one URL strictly one at a time, and reports either all their URLs or
 * a single failure. An Upload holds the state: its urls list grows by one per answered request,
 * and its size is the index of the next image. next therefore either finishes or reads and sends
 * that image. Each MultipartRequest sends the raw bytes as one form-data part, and the Upload
 * itself is the listener that checks the answer and calls next again.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.net.Uri;

import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 逐张上传图片（multipart/form-data），全部成功后交回图片地址
 */
public class ImageUploader {

    /**
     * A single upload never calls both methods.
     */
    public interface UploadCallback {
        /**
         * The uploaded images' URLs, in the order given.
         */
        void onUploaded(List<String> urls);

        void onFailed();
    }

    /**
     * Uploads each image (a file path or a content:// URI) to url under the form field, one after
     * another. The answer of each is {"url": ...} in the usual envelope. The first failure stops
     * and calls onFailed.
     */
    public static void upload(Activity activity, ArrayList<String> images, String url,
            String field, UploadCallback callback, Object tag) {
        // The Upload is kept alive only by the listener references its requests hold.
        new Upload(activity, images, url, field, callback, tag).next();
    }

    private static class Upload implements Response.Listener<String>, Response.ErrorListener {
        private final Activity activity;
        private final List<String> images;
        private final String url;
        private final String field;
        private final UploadCallback callback;
        private final Object tag;
        /**
         * Filled in the same order as images; its size is the number uploaded so far.
         */
        private final List<String> urls = new ArrayList<String>();

        Upload(Activity activity, List<String> images, String url, String field,
                UploadCallback callback, Object tag) {
            this.activity = activity;
            this.images = images;
            this.url = url;
            this.field = field;
            this.callback = callback;
            this.tag = tag;
        }

        void next() {
            // An empty list reports success at once, with no URLs.
            if (urls.size() == images.size()) {
                // The list passed on is this Upload's own list.
                callback.onUploaded(urls);
                return;
            }
            byte[] data;
            try {
                // A file that cannot be read stops the upload before anything more is sent; the
                // earlier images stay uploaded.
                data = read(images.get(urls.size()));
            } catch (IOException e) {
                callback.onFailed();
                return;
            }
            // The common params (uid, hash, sign ...) go in the query; the body is the image.
            String signedUrl = UrlBuilder.buildUrl(url, new HashMap<String, String>());
            RequestManager.getInstance(activity).addRequest(
                    new MultipartRequest(signedUrl, field, data, this, this), tag);
        }

        private byte[] read(String image) throws IOException {
            // Any text with "://" is opened through the ContentResolver as a URI; other text is
            // treated as a file path.
            InputStream in = image.contains("://")
                    ? activity.getContentResolver().openInputStream(Uri.parse(image))
                    : new FileInputStream(image);
            // openInputStream can return null instead of throwing, so that case is turned into an
            // IOException too.
            if (in == null) {
                throw new IOException("cannot open " + image);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                // close runs even when a read fails, and the IOException still reaches next.
                in.close();
            }
        }

        @Override
        public void onResponse(String body) {
            try {
                JSONObject envelope = new JSONObject(body);
                JSONObject data = envelope.optJSONObject("response");
                // Success needs status 1, a "response" object and a non-empty "url". Anything
                // else, such as a missing field, fails the whole upload.
                if (envelope.optInt("status") != 1 || data == null || data.optString("url").isEmpty()) {
                    callback.onFailed();
                    return;
                }
                urls.add(data.optString("url"));
            } catch (Exception e) {
                callback.onFailed();
                return;
            }
            // Called only after the URL is recorded, so the next index is one higher.
            next();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Both network errors and HTTP error codes arrive here.
            callback.onFailed();
        }
    }

    private static class MultipartRequest extends Request<String> {
        private static final String BOUNDARY = "----ImageUploaderBoundary";
        private final String field;
        private final byte[] data;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, String field, byte[] data, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.field = field;
            this.data = data;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A single part: the header names the form field and a fixed "image.jpg" JPEG whatever
            // the source file was, followed by the bytes and then the closing boundary with its
            // trailing "--".
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field
                    + "\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n";
            String tail = "\r\n--" + BOUNDARY + "--\r\n";
            body.write(head.getBytes(), 0, head.getBytes().length);
            body.write(data, 0, data.length);
            body.write(tail.getBytes(), 0, tail.getBytes().length);
            return body.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The raw body as text, with cache headers; on success Volley hands it to
            // deliverResponse.
            return Response.success(new String(response.data),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
