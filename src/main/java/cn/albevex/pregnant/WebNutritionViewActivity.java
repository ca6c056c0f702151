/*
 * Hosts a web page in a WebView, with favorite, share, video-exit and image-upload features
 * switched on by Intent extras that initViews reads once. The start URL may get a &type= suffix;
 * it is then signed, URL-decoded and loaded through WebHelper with a post-data map. When the view
 * has no history left, back either reopens this activity on home_url or runs the page's logout()
 * script, and then finishes. Page file inputs park a callback and launch an image picker, and
 * onActivityResult answers the pending callback and clears it.
 */
package cn.albevex.pregnant;

import android.app.AlertDialog;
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

import cn.albevex.httpext.sign.SignUtils;
import cn.albevex.pregnant.activity.JsCancelListener;
import cn.albevex.pregnant.activity.JsConfirmListener;
import cn.albevex.pregnant.bean.NutritionHitsBean;
import cn.albevex.pregnant.data.StoreProvider;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.KitkatCompatWebview;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AndroidForJsHelp;
import cn.albevex.pregnant.utils.JsShareInterface;
import cn.albevex.pregnant.utils.LogUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@Instrumented
public class WebNutritionViewActivity extends FavoriteWebActivity {


    /**
     * Both webView and compatWebView are given the same R.id.webview view in initViews, so
     * settings, clients and history set through either one act on a single WebView.
     */
    KitkatCompatWebview webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private String url;
    private View favoriteView;
    /**
     * When true, the favorite button and the count label are shown, and their state is loaded from
     * the favorite store using id.
     */
    private boolean isNutrition;
    /**
     * Set from the mobilevideo extra; when true, webUtils.prepareWithIndex is skipped and the
     * isVideo_ico exit button is shown.
     */
    private boolean mobileVideo = false;
    /**
     * Read from the key_mmaq_index extra only when key_mmqa is true, so it is null for every other
     * launch when handed to prepareWithIndex.
     */
    private String mmqaIndex;
    KitkatCompatWebview compatWebView;

    // when set, the back action skips two history entries instead of one
    private boolean goBackTwice = false;
    JsShareInterface shareInterface;
    /**
     * Target for back navigation once the page history is used up; reopened only while the current
     * page URL does not already contain it.
     */
    private String homeUrl;
    private boolean flag = false;

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        favoriteIcon = (ImageView) findViewById(R.id.favoriteIcon);
        findViewById(R.id.backBtn).setOnClickListener(this);
        favoriteView = findViewById(R.id.favoriteView);
        favoriteView.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.countText);
        Intent intent = getIntent();
        isNutrition = intent.getBooleanExtra("isNutrition", false);
        // Without a hits extra, hits and id keep whatever values the base class gives them, and
        // the favorite block below still reads id.
        if (intent.hasExtra("hits")) {
            hits = intent.getStringExtra("hits");
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("mobilevideo")) {
            mobileVideo = intent.getBooleanExtra("mobilevideo", false);
            findViewById(R.id.isVideo_ico).setOnClickListener(this);
            findViewById(R.id.isVideo_ico).setVisibility(View.VISIBLE);
        }
        if (isNutrition) {
            favoriteStore = StoreProvider.getFavoriteStore(this);
            favoriteView.setVisibility(View.VISIBLE);
            // The stored count wins over the server value: a count of 0 with hits "12" shows "12",
            // while a count of 5 shows "5".
            int count = favoriteStore.getCount(id);
            if (count == 0) {
                countText.setText(hits);
            } else {
                countText.setText(count + "");
            }
            isFavorite = favoriteStore.isFavorite(id);
            if (isFavorite) {
                favoriteIcon.setBackgroundResource(R.drawable.sr_btn_collect_selected);
            } else {
                favoriteIcon.setBackgroundResource(R.drawable.sr_btn_collect_normal);
            }
        }
        // The favorite views are already set up at this point, but without a url extra the
        // activity closes before any WebView work is done.
        if (!getIntent().hasExtra("url")) {
            finish();
            return;
        }
        url = getIntent().getStringExtra("url");
        homeUrl = getIntent().getStringExtra("home_url");

        if (getIntent().hasExtra("title")) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getIntent().getStringExtra("title"));
        } else {
            ((TextView) findViewById(R.id.title)).setText("");
        }
        // The type value is 1 when UserManager reports a pregnant user and 2 otherwise, appended
        // as a raw query parameter, so url must already contain a query part for the leading & to
        // make sense.
        if (intent.getBooleanExtra("key_mmqa", false)) {
            mmqaIndex = getIntent().getStringExtra("key_mmaq_index");
            findViewById(R.id.isVideo_ico).setOnClickListener(this);
            findViewById(R.id.isVideo_ico).setVisibility(View.VISIBLE);
            url += "&type=" + (UserManager.getInstance(this).isPregnant() ? "1" : "2");
        }
        // Signed once the whole query is known, &type= included.
        signedUrl = SignUtils.getSign(url);
        webView = (KitkatCompatWebview) findViewById(R.id.webview);
        findViewById(R.id.backBtn).setOnClickListener(this);
        compatWebView = (KitkatCompatWebview) findViewById(R.id.webview);
        compatWebView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setOnTouchListener(new FocusOnTouchListener(this));
        compatWebView.setWebChromeClient(new NutritionChromeClient());
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (1024 * 1024 * 8 bytes) and stored under the
        // application's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webSettings.setUserAgentString(WebHelper.getUserAgent(this));
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();
        // Below API 19 the default zoom comes from screen density: 120 dpi gives CLOSE, 240 gives
        // FAR, and 160 or any other value, such as 320, stays MEDIUM. From API 19 on, the wide
        // viewport is used instead.
        if (Build.VERSION.SDK_INT < 19) {
            int density = getResources().getDisplayMetrics().densityDpi;
            WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            switch (density) {
                case 120:
                    zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                case 160:
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case 240:
                    zoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
            }
            webSettings.setDefaultZoom(zoomDensity);
        } else {
            webSettings.setUseWideViewPort(true);
        }
        // jsHelper is the object that onActivityResult later hands a picked image Uri to.
        jsHelper = new AndroidForJsHelp(this, compatWebView);

        webView.requestFocus();
        findViewById(R.id.shareBtn).setOnClickListener(this);
        shareInterface = new JsShareInterface(this, null, findViewById(R.id.shareBtn), R.drawable.sr_btn_share_gray_selector);

        // The share button starts with the gray selector drawable; shareInterface is told when the
        // page finishes loading through onProgressChanged.
        shareInterface.register(compatWebView, new ShareCallback(compatWebView));
        webView.setWebViewClient(new FavoriteWebViewClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));
        String utf8;
        try {
            // The decoded URL, an empty post-data map and the previously signed URL go into
            // SignUtils.parseUrl, and its return value and the map are what WebHelper.loadUrl
            // receives.
            utf8 = URLDecoder.decode(url, "UTF-8");

            HashMap<String, String> postData = new HashMap<String, String>();
            String sign = SignUtils.parseUrl(utf8, postData, signedUrl);
            WebHelper.loadUrl(webView, postData, sign);
            if (!mobileVideo) {
                webUtils.prepareWithIndex(this, webView, getRequestTag(), mmqaIndex);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * A second tap on an already-favorited item sends no request and only shows the has_favored
     * toast.
     */
    private void onFavoriteClick() {
        if (!isFavorite) {
            loadHits();
        } else {
            ToastUtils.show(R.string.has_favored);
        }
    }

    String signedUrl;


    /**
     * Shows the loading dialog and requests the hit count for id; FavoriteHitsListener receives
     * the NutritionHitsBean, and the request is filed under this activity's request tag.
     */
    private void loadHits() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", id);
        String url = UrlBuilder.buildUrl(ApiUrls.NUTRITION_HITS, data);
        JsonRequest2<NutritionHitsBean> request = new JsonRequest2<NutritionHitsBean>(url, NutritionHitsBean.class, new FavoriteHitsListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    /**
     * Beyond the code-specific branches, every result also passes through the image and
     * file-chooser handling below, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 136) {
            webUtils.refresh(WebNutritionViewActivity.this, compatWebView, getRequestTag());
        }
        if (requestCode == 13) {
            // Restarts this screen on the same url with key_mmqa set, so initViews appends another
            // &type= to a URL that may already carry one.
            startActivity(new Intent(this, WebNutritionViewActivity.class).putExtra("home_url", homeUrl).putExtra("url", url).putExtra("key_mmqa", true));
            finish();
        }

        // Only on API 19 exactly does the compat WebView get the raw result for its own
        // file-chooser handling.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            compatWebView.onActivityResult(requestCode, resultCode, data);
        }
        // A cancelled or failed pick gives a null result, which the callbacks below receive as "no
        // file".
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // jsHelper is told about any returned Uri even when resultCode is not RESULT_OK, because
        // this check ignores the code.
        if (data != null && data.getData() != null) {
            jsHelper.onImageSelected(data.getData());
        }
        // At most one callback is answered, and it is then set to null, so a later result cannot
        // answer the same chooser twice.
        if (fileChooserCallback != null) {
            result = compatWebView.getFileUri(result);
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        } else if (fileChooserCallbackArray != null) {
            // A null result becomes an empty array, the form the multi-file callback uses for
            // "nothing chosen".
            Uri[] returndatas = result == null ? (new Uri[]{}) : new Uri[]{result};
            fileChooserCallbackArray.onReceiveValue(returndatas);
            fileChooserCallbackArray = null;
        }
        LogUtils.log("myLog", "fuck");
    }

    /**
     * Each branch clears goBackTwice; the two-step jump happens only if the history can go back
     * two entries, and otherwise the press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (compatWebView.canGoBack()) {
            if (goBackTwice) {
                goBackTwice = false;
                if (compatWebView.canGoBackOrForward(-2)) {
                    compatWebView.goBackOrForward(-2);
                }
            } else {
                goBackTwice = false;
                compatWebView.goBack();
            }
            return;
        }
        // The restart intent carries no home_url, so in the new instance homeUrl is null and its
        // own final back runs the logout script instead.
        if (!StringUtils.isEmpty(homeUrl) && !StringUtils.isEmpty(compatWebView.getUrl()) && !compatWebView.getUrl().contains(homeUrl)) {
            startActivity(new Intent(this, WebNutritionViewActivity.class).putExtra("url", homeUrl).putExtra("key_mmqa", true));
        } else {
            // JavaScript is run through the instrumentation loadUrl when the view is a WebView,
            // and otherwise through the view's own loadUrl.
            if (compatWebView instanceof WebView) {
                WebviewInstrumentation.loadUrl((WebView) compatWebView, "javascript:logout();");
            } else {
                compatWebView.loadUrl("javascript:logout();");
            }

        }
        // Reached after either branch, so the current screen always closes once web history is
        // exhausted.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The trace hook is called first so every click is recorded, and super.onClick still runs
        // after the switch for each id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.shareBtn:
                shareInterface.share(webView);
                break;
            case R.id.favoriteView:
                onFavoriteClick();
                break;
            // The video and mmqa exit button runs the page's logout() and closes the screen
            // without consulting the web history.
            case R.id.isVideo_ico:
                if (compatWebView instanceof WebView) {
                    WebviewInstrumentation.loadUrl((WebView) compatWebView, "javascript:logout();");
                } else {
                    compatWebView.loadUrl("javascript:logout();");//退出吧
                }
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_nutrition);
        initViews();
    }

    /**
     * History, disk cache and view contents are cleared before destroy(), and all of it is done
     * before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * A hardware back key with history is handled here with a single goBack, so goBackTwice
     * matters only when back reaches onBackPressed some other way. Back without history falls to
     * onBackPressed, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webView.canGoBack()) && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return true;
    }

    /**
     * Each reflection failure is only logged, so super.onPause() always runs.
     */
    @Override
    protected void onPause() {
        try {
            // WebView.onPause is invoked reflectively
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Any failure is caught and logged so that super.onResume() still runs; webView is the WebView
     * found in initViews.
     */
    @Override
    protected void onResume() {
        try {
            WebView.class.getMethod("onResume").invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * The single request code (201) used for every image-chooser launch; the result is matched by
     * the pending callbacks, not by this code.
     */
    private static int fileChooserRequestCode = 200 + 1;
    AndroidForJsHelp jsHelper;

    /**
     * Single-file requests from the compat hook and multi-file requests from onShowFileChooser
     * both end in the same picker, and they differ only in which callback field they fill.
     */
    public class NutritionChromeClient extends KitkatCompatWebview.KitkatWebChromeClient {
        @Override
        public void openImageChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            startChooserForSingle(uploadMsg);
        }

        /**
         * The picker is limited to openable image content; the chooser title is the fixed string
         * shown.
         */
        private void openFileChooser() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            String title = "完成操作需要使用";
            startActivityForResult(Intent.createChooser(i, title), fileChooserRequestCode);
        }

        /**
         * Storing the callback before starting the picker ensures onActivityResult has something
         * to answer when the result arrives.
         */
        private void startChooserForSingle(ValueCallback<Uri> uploadMsg) {
            fileChooserCallback = uploadMsg;
            openFileChooser();
        }

        private void startChooserForMultiple(ValueCallback<Uri[]> uploadMsg) {
            fileChooserCallbackArray = uploadMsg;
            openFileChooser();
        }

        /**
         * The alert is shown as a toast and cancelled at once, and returning true stops the
         * WebView from showing its own dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            ToastUtils.show(message);
            result.cancel();
            return true;
        }

        /**
         * The dialog cannot be dismissed by touching outside it, so the page's JsResult is settled
         * only through the OK or cancel listener.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebNutritionViewActivity.this);
            builder.setTitle("退出确认");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result));
            builder.setNeutralButton(android.R.string.cancel, new JsCancelListener(this, result));
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        /**
         * Reaching 100 hides the bar and lets shareInterface read the loaded page.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                shareInterface.onPageLoaded(compatWebView);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Only a non-empty page title replaces the text, so a title from the Intent survives pages
         * that have none.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!StringUtils.isEmpty(title)) {
                TextView titleTv = (TextView) findViewById(R.id.title);
                titleTv.setText(title);
            }
        }

        /**
         * Returning true tells the WebView that the callback will be answered, which
         * onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            startChooserForMultiple(filePathCallback);
            return true;
        }
    }

    /**
     * At most one of these is expected to be pending at a time; onActivityResult checks the
     * single-Uri one first.
     */
    ValueCallback<Uri> fileChooserCallback;
    ValueCallback<Uri[]> fileChooserCallbackArray;

}
