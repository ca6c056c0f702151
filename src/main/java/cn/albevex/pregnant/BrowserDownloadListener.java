/*
 * Hands a WebView download to whatever activity handles ACTION_VIEW for its URL. The user agent,
 * disposition, MIME type and length are not used.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载链接交给系统（浏览器）去下载
 */
class BrowserDownloadListener implements DownloadListener {

    final Activity activity;

    BrowserDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            // Uri.parse keeps the URL as given, and no scheme check is made here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing can download it: the tap does nothing.
        }
    }
}
