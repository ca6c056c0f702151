/*
 * Connects a WebView page to native image picking. The page calls chooseImage through the
 * JavaScript interface, and the hosting activity gets the picker result under request code 201 and
 * passes the URI to onImageSelected. onImageSelected uploads the image and hands the first
 * uploaded URL to the page through JsBridge.callJs. Each upload is tagged with this helper, which
 * is how release cancels it through RequestManager.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.pregnant.analytics.JsBridge;
import cn.albevex.pregnant.http.RequestManager;

/**
 * 给网页用的 js 接口（ptFound、wapRegister）：网页可以让应用选一张图片，
 * 应用上传后把图片地址交给页面的 ptCallback(IMAGE_UPLOAD, 地址)
 */
public class AndroidForJsHelp {

    /** 选图的请求码，和网页文件选择的相同，结果都经 onActivityResult 回来 */
    private static final int CHOOSE_IMAGE_REQUEST = 201;

    private final Activity activity;
    /**
     * Set only by the constructor that takes a WebView; without it onImageSelected uploads
     * nothing.
     */
    private WebView webView;

    public AndroidForJsHelp(Activity activity) {
        this.activity = activity;
    }

    /**
     * mode is the register page's mode (0 or 1) that the bridge serves.
     */
    public AndroidForJsHelp(Activity activity, int mode) {
        this.activity = activity;
    }

    public AndroidForJsHelp(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Called by the page: lets the user pick an image; the screen passes it to onImageSelected.
     */
    @JavascriptInterface
    public void chooseImage() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        // chooseImage returns at once, and the pick arrives later in the activity's
        // onActivityResult, not here.
        activity.startActivityForResult(Intent.createChooser(pick, "完成操作需要使用"), CHOOSE_IMAGE_REQUEST);
    }

    /**
     * Uploads the picked image and gives the page its address.
     */
    public void onImageSelected(Uri image) {
        if (webView == null) {
            return;
        }
        ArrayList<String> images = new ArrayList<String>();
        images.add(image.toString());
        ImageUploader.upload(activity, images, ApiUrls.IMAGE_UPLOAD, "Filedata", new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(List<String> urls) {
                // Only one image was sent, so the first URL is used. quote turns it into a JSON
                // string literal with quotes and escapes, so it reads as one JS string argument.
                JsBridge.callJs(webView, ApiUrls.IMAGE_UPLOAD, JSONObject.quote(urls.get(0)));
            }

            @Override
            public void onFailed() {
                ToastUtils.show("图片上传失败");
            }
        }, this);
    }

    /**
     * The screen is closing: an upload still running is dropped.
     */
    public void release() {
        RequestManager.getInstance(activity).cancel(this);
    }
}
