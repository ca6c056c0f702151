/*
 * Hosts a page in a KitkatCompatWebview, configured entirely from Intent extras read in onCreate.
 * After configuring the view and signing the URL, it takes one of two paths. With "mm_days" it
 * loads knowledge content through JSON requests, falling back to cached HTML when offline. Without
 * it, it loads the URL directly. The "mode" extra adds behaviour: 0 and 1 expose a registration
 * JavaScript bridge and route leaving through a posted runnable, and 2 adds an image-picking
 * chrome client and bridge and subscribes to EventBus share events. Upload callbacks stored by the
 * chrome client are answered in onActivityResult, and all share buttons reuse one
 * JsShareInterface.
 */
package cn.albevex.pregnant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.httpext.util.SignUtils;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.MmKnowledgeBean;
import cn.albevex.pregnant.bean.MmKnowledgeCacheBean;
import cn.albevex.pregnant.bean.Share;
import cn.albevex.pregnant.event.ShareEvent;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.KitkatCompatWebview;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AndroidForJsHelp;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppInstallUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.CacheManager;
import cn.albevex.pregnant.utils.CookieUtils;
import cn.albevex.pregnant.utils.JsShareInterface;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class WebActivity extends BaseActivity {

    KitkatCompatWebview webView;
    private String url;
    private String title;
    private ProgressBar progressBar;

    /**
     * backNavigated becomes true in onKeyDown whenever the back key steps back through page
     * history instead of leaving; taobaoInstalled is filled from a package install check in
     * onCreate.
     */
    boolean taobaoInstalled, backNavigated = false;
    /**
     * ucBind and phoneBind are replaced only when their extras are present, so a missing extra
     * keeps false and "" respectively.
     */
    boolean ucBind = false, shareAllowed;

    private TextView titleView;
    /**
     * encodedUrl is SignUtils.encode of the raw "url" extra, taken before the null default and
     * before signing.
     */
    String phoneBind = "", encodedUrl;

    AndroidForJsHelp jsHelper;

    /**
     * Request code for the image chooser; onActivityResult does not compare request codes before
     * answering pending upload callbacks.
     */
    private static int FILE_CHOOSER_REQUEST_CODE = 201;
    private boolean shareEnabled;

    private LoadingDialog loadingDialog;
    private boolean cancelable;
    private View shareButton;

    String fallbackUrl;

    /**
     * 打开模式：0、1 注册页，2 可选择图片上传
     */
    private int mode = -1;

    /**
     * Set by openImageChooser and answered with a single Uri; uploadMessageAboveL is set by
     * onShowFileChooser and answered with an array. Each is nulled after its answer so a later
     * result cannot reach it again.
     */
    ValueCallback<Uri> uploadMessage;

    ValueCallback<Uri[]> uploadMessageAboveL;

    JsShareInterface shareInterface;

    /**
     * Prepared in onCreate after loading starts, and refreshed when a result with request code 136
     * arrives.
     */
    WebHelper webViewHelper = new WebHelper();

    /**
     * The url and title extras are put only when non-null; onCreate turns missing ones into "".
     */
    public static void startForResult(Activity activity, String url, String title, int mode, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        if (url != null) intent.putExtra("url", url);
        if (title != null) intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes type -1, so the TYPE == 1 share setup in onCreate does not run.
     */
    public static void start(Context c, String url, String title) {
        startWithType(c, url, title, -1);
    }

    public static void startWithType(Context c, String url, String title, int type) {
        Intent intent = new Intent(c, WebActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("TYPE", type);
        c.startActivity(intent);
    }

    /**
     * When offline, it hides the loading dialog and tries the cache for id; on a cache miss
     * nothing is loaded. When online, the request goes to KnowledgeLoadCallback under this
     * activity's request tag.
     */
    private void loadKnowledgeList(String days, String id) {
        if (!AppUtils.isNetworkAvailable(this)) {
            hideLoading();
            loadCachedContent(id);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("days", days);
        if (id != null) {
            params.put("id", id);
        }
        params.put("source", "1");
        // A non-null id selects the detail endpoint and also adds "id" to the query; with id null
        // only days and source are sent to the list endpoint.
        String key = id != null ? ApiUrls.MM_KNOWLEDGE_DETAIL : ApiUrls.MM_KNOWLEDGE_LIST;
        String url = UrlBuilder.buildUrl(key, params);
        JsonRequest2<MmKnowledgeBean> request = new JsonRequest2<>(url, MmKnowledgeBean.class, new KnowledgeLoadCallback(this, this, id));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Used only for TYPE == 1, after shareButton has been found and made visible, because the
     * interface is bound to that view.
     */
    private void setupShare(String url, String title, String desc) {
        Share share = new Share();
        share.setMshareUrl(url);
        share.setMshareTitle(title);
        share.setMshareDesc(desc);

        shareInterface = new JsShareInterface(this, share, shareButton, R.drawable.web_share_icon);
        shareInterface.attach(webView);
    }

    /**
     * Looks up the cache key "pregnant_home_class_cache_" + kid; kid "42" gives
     * "pregnant_home_class_cache_42". A miss returns false with no UI change. A hit first creates
     * the share button and interface if none exist yet, then sets the cached share data and loads
     * the cached HTML with a null base URL.
     */
    boolean loadCachedContent(String kid) {
        MmKnowledgeCacheBean.ListEntity result = CacheManager.getInstance(this)
                .get("pregnant_home_class_cache_" + kid, MmKnowledgeCacheBean.ListEntity.class);
        if (result == null) {
            return false;
        }

        if (shareInterface == null) {
            ImageView shareIcon = (ImageView) findViewById(R.id.action_share);
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(this);
            shareInterface = new JsShareInterface(this, null, shareIcon, R.drawable.web_share_icon);
            shareInterface.attach(webView);
        }
        Share share = new Share();
        share.setMshareTitle(result.getMshareTitle());
        share.setMshareUrl(result.getMshareUrl());
        share.setMshareDesc(result.getMshareDesc());
        shareInterface.setShare(share);
        String content = result.getContent();
        // Both branches load the same HTML; when the view is a WebView the call goes through
        // WebviewInstrumentation instead of straight to the view.
        if (!(webView instanceof WebView)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            WebviewInstrumentation.loadDataWithBaseURL((WebView) webView, null, content, "text/html", "utf-8", null);
        }

        return true;
    }

    /**
     * 预加载主题详情
     */
    private void fetchKnowledge(String days, String id) {
        // Nothing is requested when the cache already holds an entry for this id. Otherwise the
        // cache endpoint is asked with only days and source, not the id, and the response goes to
        // KnowledgeCacheCallback.
        MmKnowledgeCacheBean.ListEntity result = CacheManager.getInstance(this)
                .get("pregnant_home_class_cache_" + id, MmKnowledgeCacheBean.ListEntity.class);

        if (result != null) return;

        Map<String, Object> params = new HashMap<>();
        params.put("days", days);
        params.put("source", "1");

        String url = UrlBuilder.buildUrl(ApiUrls.MM_KNOWLEDGE_CACHE, params);

        JsonRequest2<MmKnowledgeCacheBean> request = new JsonRequest2<>(url, MmKnowledgeCacheBean.class, new KnowledgeCacheCallback(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Must run after title and mode are read in onCreate, because the user agent depends on title
     * and the chrome client on mode.
     */
    private void configureWebView() {

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); //适应内容大小
        settings.setLoadWithOverviewMode(true);//放大概览模式

        String ua = null;
        // For this one title, ua stays null, and setUserAgentString(null) leaves WebView on its
        // default agent.
        if (!"非买不可".equals(title)) {
            ua = WebHelper.getUserAgent(this);
        }

        settings.setUserAgentString(ua);

        // Only mode 2 gets the client that answers file-chooser requests; the basic client only
        // handles alerts, progress and titles.
        webView.setWebChromeClient(mode == 2 ? new FileChooserChromeClient() : new BasicChromeClient());
        webView.setWebViewClient(new WebActivityClient(this));
    }

    /**
     * 获取远程参数
     */
    final void fetchConfig() {
        // A GET with an empty parameter map; DefaultRetryPolicy(8000, 1, 1.0F) means an 8-second
        // timeout, one retry, and no timeout growth between attempts. No error listener is given,
        // and the request is added without the activity's tag.
        StringRequest request = new StringRequest(Request.Method.GET, UrlBuilder.buildUrl(ApiUrls.CONFIG_URL, new HashMap<String, Object>()), new ConfigResponseListener(this), null);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(8000, 1, 1.0F);
        request.setRetryPolicy(retryPolicy);
        RequestManager.getInstance(this).addRequest(request, null);
    }

    /**
     * Posting to the web view's queue makes GoBackRunnable run after the current key or click
     * handling has returned.
     */
    private void scheduleFinish() {
        webView.post(new GoBackRunnable(this));
    }

    /**
     * Skipped while finishing, so a dialog is not shown on an activity that is closing.
     */
    private void showLoading() {
        if (!isFinishing()) {
            LoadingDialog.showLoading(loadingDialog);
        }
    }

    final void hideLoading() {
        LoadingDialog.dismissSafely(loadingDialog);
    }

    /**
     * Does nothing before webView is set. Otherwise it steps back one page when there is history,
     * and finishes the activity when there is none.
     */
    public void goBack() {
        if (webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Finishes first, then restarts the home screen when the activity was opened with the
     * push-server action.
     */
    @Override
    public void finish() {
        super.finish();

        if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }

    /**
     * The steps run in order. Request code 136 refreshes the page through webViewHelper, and on
     * KitKat the result is also forwarded to the web view. Then any picked image goes to the
     * JavaScript helper and to whichever upload callback is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 136) {
            webViewHelper.refresh(this, webView, getRequestTag());
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }

        // result is null when the pick was cancelled or there is no intent, for example resultCode
        // RESULT_CANCELED.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // jsHelper receives the picked data whenever the intent carries it, without checking
        // resultCode.
        if (jsHelper != null && intent != null && intent.getData() != null) {
            jsHelper.onImageSelected(intent.getData());
        }
        if (null != uploadMessage) {
            // The single-Uri callback receives the Uri after it passes through webView.getFileUri.
            result = webView.getFileUri(result);
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (null != uploadMessageAboveL) {
            Uri[] uris;
            // For the array callback, a cancelled pick yields an empty array and a picked image
            // yields a one-element array.
            if (null != result) {
                uris = new Uri[]{result};
            } else {
                uris = new Uri[]{};
            }
            uploadMessageAboveL.onReceiveValue(uris);
            uploadMessageAboveL = null;
        }
    }

    /**
     * The title-bar back button first calls UserManager.cancel when "is_cancel" was true. Modes 0
     * and 1 then leave through the posted runnable, and other modes finish at once.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_left:
                if (cancelable) {
                    UserManager.getInstance(this).cancel();
                }
                if (mode == 0 || mode == 1) {
                    scheduleFinish();
                } else {
                    finish();
                }
                break;

            case R.id.action_share://点击分享
                // A direct share of the web view happens only when shareAllowed is set and the
                // page is not a knowledge page; otherwise showShare is used. The analytics event
                // is sent either way.
                if (shareAllowed && !getIntent().hasExtra("mm_days")) {
                    shareInterface.share(webView);
                } else {
                    shareInterface.showShare();
                }
                Analytics.onEvent(this, "todo_replylist_share");
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        loadingDialog = new LoadingDialog(this);
        // The loading dialog is shown before any content is requested; the offline knowledge path
        // closes it through hideLoading.
        showLoading();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // The encoding is taken from the raw extra, which may still be null here, before the ""
        // default is applied two lines below.
        encodedUrl = SignUtils.encode(url);
        mode = intent.getIntExtra("mode", -1);
        title = intent.getStringExtra("title");
        shareEnabled = intent.getBooleanExtra("class", false);
        cancelable = getIntent().getBooleanExtra("is_cancel", false);
        url = url == null ? "" : url;
        title = title == null ? "" : title;
        if (intent.hasExtra("uc_bind")) {
            ucBind = intent.getBooleanExtra("uc_bind", false);
        }
        if (intent.hasExtra("phone_bind")) {
            phoneBind = intent.getStringExtra("phone_bind");
        }
        webView = (KitkatCompatWebview) findViewById(R.id.web_content);
        View left = findViewById(R.id.titlebar_left);
        left.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.titlebar_middle);
        titleView.setText(title);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Called only after url, title and mode have their final values from the intent.
        configureWebView();

        taobaoInstalled = AppInstallUtils.isInstalled(this, "com.taobao.taobao");

        // Cookies are synced for the unsigned URL, before signUrl rewrites it.
        CookieUtils.syncCookie(this, url);

        HashMap<String, String> auth = new HashMap<>();
        // auth starts empty and the same map is given to signUrl and then to WebHelper.loadUrl, so
        // whatever signUrl places in it goes along with the load.
        url = SignUtils.signUrl(url, auth, encodedUrl);
        if (intent.hasExtra("mm_days")) {
            Bundle bundle = intent.getExtras();
            // Reading through Bundle.get and String.valueOf accepts the extra whether it was put
            // as a number or a string; an int 30 becomes "30".
            String days = String.valueOf(bundle.get("mm_days"));

            String id = intent.getExtras().getString("mm_id");
            loadKnowledgeList(days, id);
            // Preloading needs an id because the cache key is built from it.
            if (id != null) {//预加载主题详情
                fetchKnowledge(days, id);
            }
        } else {//非主题详情
            WebHelper.loadUrl(webView, auth, url);
        }

        // Called after the first load has been started, on both the knowledge and the plain URL
        // paths.
        webViewHelper.prepare(this, webView, getRequestTag());

        // From API 17 on, only methods annotated for JavaScript are reachable through the "verify"
        // object, which is why it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "verify");
        }
        // Modes 0 and 1 expose a throwaway helper as "wapRegister". Mode 2 keeps its helper in
        // jsHelper so onActivityResult can pass picked images to it, and subscribes to ShareEvent.
        if (mode == 0 || mode == 1) {

            AndroidForJsHelp helper = new AndroidForJsHelp(this, mode);
            webView.addJavascriptInterface(helper, "wapRegister");
        } else if (mode == 2) {
            jsHelper = new AndroidForJsHelp(this, webView);
            webView.addJavascriptInterface(jsHelper, "ptFound");
            EventBus.getDefault().register(this);
        }

        // TYPE 1 comes from startWithType; it shows the share button and binds a share with fixed
        // text before any page-driven share exists.
        if (intent.getIntExtra("TYPE", -1) == 1) {
            shareButton = findViewById(R.id.action_share);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);

            String shareUrl = "http://app.example/prewap/wap.html";
            String shareText = getResources().getString(R.string.share_todo_text);
            setupShare(shareUrl, shareText, shareText);

            Analytics.onEvent(this, "todo_detail");
        }

        // The "class" extra adds a share button only when TYPE 1 did not already create an
        // interface, so there is never more than one.
        if (shareEnabled && shareInterface == null) {
            ImageView shareIcon = (ImageView) findViewById(R.id.action_share);
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(this);
            shareInterface = new JsShareInterface(this, null, shareIcon, R.drawable.web_share_icon);
            shareInterface.attach(webView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus's naming convention; it runs the page's
     * shareCallBack function.
     */
    public void onEventMainThread(ShareEvent event) {
        if (!(webView instanceof WebView)) {
            webView.loadUrl("javascript:shareCallBack()");
        } else {
            WebviewInstrumentation.loadUrl((WebView) webView, "javascript:shareCallBack()");
        }
    }

    /**
     * Back with page history behaves in two ways: modes 0 and 1 post GoBackRunnable, and other
     * modes step back one page and set backNavigated. Back without history goes to onBackPressed.
     * Both back cases return true, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候判断有没有上一页
            if (mode == 0 || mode == 1) {
                scheduleFinish();
            } else {
                backNavigated = true;
                webView.goBack(); // goBack()表示返回WebView的上一页面
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * The older openImageChooser and the newer onShowFileChooser both store their callback and
     * then open the same image chooser. Their answer arrives later in onActivityResult.
     */
    public class FileChooserChromeClient extends KitkatCompatWebview.KitkatWebChromeClient {
        private void openImagePicker() {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");
            WebActivity.this.startActivityForResult(Intent.createChooser(pickIntent, "完成操作需要使用"), FILE_CHOOSER_REQUEST_CODE);
        }

        private void setUploadMessage(ValueCallback<Uri> uploadMessage) {
            WebActivity.this.uploadMessage = uploadMessage;
            openImagePicker();
        }

        private void setUploadMessageAboveL(ValueCallback<Uri[]> filePathCallback) {
            uploadMessageAboveL = filePathCallback;
            openImagePicker();
        }

        @Override
        public void openImageChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                     String capture) {
            setUploadMessage(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams
                fileChooserParams) {
            setUploadMessageAboveL(filePathCallback);
            // Returning true tells the WebView the callback will be answered, which
            // onActivityResult does.
            return true;
        }

        /**
         * Page alerts become toasts, and cancel() lets the page script continue without a blocking
         * dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.show(message);
            result.cancel();
            return true;
        }

        /**
         * The dialog cannot be dismissed by back or outside taps, so result reaches only one of
         * the two button listeners.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            builder.setTitle("退出确认");

            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new JsConfirmListener(this, result));
            builder.setNeutralButton(android.R.string.cancel,
                    new JsCancelListener(this, result));
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        /**
         * The bar is hidden once loading reaches 100; lower values only move it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Keeps the current title when the page reports an empty one.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Unlike the file-chooser client, this one lets the page title replace the bar text only when
     * no "title" extra was given.
     */
    private class BasicChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.show(message);
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!getIntent().hasExtra("title")) {
                TextView tView = (TextView) findViewById(R.id.titlebar_middle);
                tView.setText(title);
            }
        }
    }
}
