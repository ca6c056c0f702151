/*
 * WebView that lets web pages pick images across old and newer Android versions. Before Android 5,
 * KitkatWebChromeClient receives the WebView's openFileChooser call and forwards it to
 * openImageChooser, which a subclass overrides to show a picker. On Android 4.4 the page asks
 * through the JS bridge instead. The Activity must then pass its result to onActivityResult, which
 * converts the picked uri and sends it to the page.
 */
package cn.albevex.pregnant.http.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.File;

import cn.albevex.pregnant.analytics.JsBridge;

/**
 * 能给网页选图的 WebView。Android 5 以前的 WebView 通过隐藏的 openFileChooser 为网页选图，
 * KitkatWebChromeClient 把它交给 openImageChooser；Android 4.4 不再这样做，网页经 js 接口选图，
 * 选到的图片由 onActivityResult 交给网页。
 */
public class KitkatCompatWebview extends WebView {

    public KitkatCompatWebview(Context context) {
        super(context);
    }

    public KitkatCompatWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Android 4.4: hands the picked image to the page, as ptCallback("file", its file uri).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without a uri are dropped, so the page gets no call at all.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The uri is quoted as a JSON string literal so it can be placed safely into the
            // JavaScript call; a null uri becomes the text "null" before quoting.
            JsBridge.callJs(this, "file", JSONObject.quote(String.valueOf(getFileUri(data.getData()))));
        }
    }

    /**
     * A content:// image as a file:// uri, which older WebViews can read; any other uri as it is.
     */
    public Uri getFileUri(Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return uri;
        }
        // Asks the media store for the file path behind the uri; a null cursor means the provider
        // cannot answer, so the original uri is kept.
        Cursor cursor = getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri;
        }
        try {
            // The first row's path column gives the file; an empty result or a null path falls
            // back to the content uri.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when the path is returned
            // from inside the try.
            cursor.close();
        }
        return uri;
    }

    public static class KitkatWebChromeClient extends WebChromeClient {

        /**
         * Called by the WebView before Android 5 when the page's file input is tapped.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // This method is not in WebChromeClient's public API, so it has no @Override; it is
            // found by its name and signature.
            openImageChooser(uploadMsg, acceptType, capture);
        }

        /**
         * Picks an image for the page's file input; without an override the page gets none.
         */
        public void openImageChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The callback is answered at once with null, so the page's file input finishes with
            // no file.
            uploadMsg.onReceiveValue(null);
        }
    }
}
