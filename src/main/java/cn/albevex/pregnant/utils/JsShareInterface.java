/*
 * Decides what a share button shares on a WebView screen and opens the share dialog. It keeps
 * three sources: a share the app sets, one a page declares through the JavaScript bridge, and a
 * fallback of the page's title and URL; showShare tries them in that order. onPageLoaded must be
 * called as each page finishes, so that a declaration does not outlive its page. A share that a
 * platform accepts is announced by posting ShareEvent and calling the listener.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.albevex.pregnant.bean.Share;
import cn.albevex.pregnant.event.ShareEvent;
import cn.albevex.pregnant.share.ShareDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import de.greenrobot.event.EventBus;

/**
 * 网页的分享：页面可以经 js（ptShare.setShareInfo(标题, 说明, 链接)）告诉应用分享什么，
 * 应用也可以自己给出分享内容（setShare）。平台收下分享后发 ShareEvent。
 */
public class JsShareInterface {

    private final Activity activity;
    /**
     * The share the app set; when it is not null, it wins over anything the page declares.
     */
    private Share share;
    /**
     * The last share the page declared, or null.
     */
    private Share pageShare;
    /** 上次加载完的页面地址，和这之后页面是否声明过分享内容 */
    private String loadedUrl;
    /**
     * volatile because setShareInfo is called on the WebView's JavaScript thread, not the UI
     * thread.
     */
    private volatile boolean declared;
    private WebView webView;
    private ShareListener listener;

    /**
     * Told when a platform has taken a share.
     */
    public interface ShareListener {
        void onShared();
    }

    /**
     * share may be null. The share service shares text only, so the share button (anchor) and
     * the picture (imageRes) are not sent.
     */
    public JsShareInterface(Activity activity, Share share, View anchor, int imageRes) {
        this.activity = activity;
        this.share = share;
    }

    /**
     * Lets the page declare what it shares, through the JavaScript object ptShare.
     */
    public void attach(WebView webView) {
        this.webView = webView;
        // Takes effect for pages loaded after this call.
        webView.addJavascriptInterface(this, "ptShare");
    }

    public void register(WebView webView, ShareListener listener) {
        // Set before attach; calling attach alone leaves any earlier listener in place.
        this.listener = listener;
        attach(webView);
    }

    public void setShare(Share share) {
        this.share = share;
    }

    @JavascriptInterface
    public void setShareInfo(String title, String desc, String url) {
        Share s = new Share();
        s.setMshareTitle(title);
        s.setMshareDesc(desc);
        s.setMshareUrl(url);
        pageShare = s;
        declared = true;
    }

    /**
     * A page has loaded in the WebView: when it is another page than the last one and it has
     * declared nothing, what the earlier page declared no longer applies.
     */
    public void onPageLoaded(WebView webView) {
        String url = webView.getUrl();
        // A reload, or a second callback for the same address, changes nothing, so a declaration
        // made while that page loaded is kept.
        if (url == null || url.equals(loadedUrl)) {
            return;
        }
        // A page that declared while loading set declared before this runs, so its pageShare is
        // kept.
        if (!declared) {
            pageShare = null;
        }
        // Reset so that the next page must declare on its own.
        declared = false;
        loadedUrl = url;
    }

    /**
     * Shares the page: what it declared, else its title and address.
     */
    public void share(WebView webView) {
        Share s = pageShare;
        if (s == null) {
            // The fallback has no description.
            s = new Share();
            s.setMshareTitle(webView.getTitle());
            s.setMshareUrl(webView.getUrl());
        }
        show(s);
    }

    /**
     * Shares what the app gave (setShare), else the attached page.
     */
    public void showShare() {
        if (share != null) {
            show(share);
        } else if (webView != null) {
            share(webView);
        }
    }

    private void show(Share s) {
        ShareDialog.show(activity, s.getMshareTitle(), s.getMshareDesc(), s.getMshareUrl(), new SnsPostListener() {
            public void onComplete(SHARE_MEDIA platform, boolean posted) {
                // A cancelled or failed share posts nothing and does not call the listener.
                if (posted) {
                    EventBus.getDefault().post(new ShareEvent());
                    if (listener != null) {
                        listener.onShared();
                    }
                }
            }
        });
    }
}
