/*
 * Shows a signed URL in a WebView with optional favorite counting, page sharing and a secondary
 * page reached from the back button. onCreate may switch to a translucent theme for one new-user
 * page before the layout is inflated, and initViews then reads the extras, configures the view and
 * loads the URL through WebHelper with a post-data map. A loading dialog appears as soon as setup
 * starts. The inner chrome client turns alerts into toasts, drives the progress bar and fills the
 * title when the Intent gave none.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.httpext.sign.SignUtils;
import cn.albevex.pregnant.bean.NutritionHitsBean;
import cn.albevex.pregnant.data.StoreProvider;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.JsShareInterface;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends FavoriteWebActivity {


    /**
     * webView and secondWebView refer to the same R.id.webview view, so settings applied through
     * one govern what the other loads.
     */
    WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private String url;
    private View favoriteView;
    private boolean isNutrition;
    JsShareInterface shareInterface;
    /**
     * Extra key for a URL that the on-screen back button opens in a new instance of this activity
     * before closing the current one.
     */
    public static String KEY_SECONDARY = "key_secondary";
    private String secondaryValue = null;

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // The dialog is shown before any extra is checked, so the missing-url path below must
        // dismiss it before finishing.
        showLoadingDialog();
        favoriteIcon = (ImageView) findViewById(R.id.favoriteIcon);
        findViewById(R.id.backBtn).setOnClickListener(this);
        favoriteView = findViewById(R.id.favoriteView);
        favoriteView.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.countText);
        Intent intent = getIntent();
        isNutrition = intent.getBooleanExtra("isNutrition", false);
        // Without a hits extra, id and hits keep the base class values, which the favorite block
        // then uses.
        if (intent.hasExtra("hits")) {
            hits = intent.getStringExtra("hits");
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra(KEY_SECONDARY)) {
            secondaryValue = intent.getStringExtra(KEY_SECONDARY);
        }
        if (isNutrition) {
            favoriteStore = StoreProvider.getFavoriteStore(this);
            favoriteView.setVisibility(View.VISIBLE);
            // A stored count of 0 falls back to the hits text: count 0 with hits "7" shows "7",
            // and count 3 shows "3".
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
        if (!getIntent().hasExtra("url")) {
            LoadingDialog.dismissSafely(loadingDialog);
            finish();
            return;
        }
        url = getIntent().getStringExtra("url");
        // The URL is signed exactly as received; unlike the nutrition screen, nothing is appended
        // before signing.
        signedUrl = SignUtils.getSign(url);

        // Without a title extra the title view keeps its layout text until the page reports its
        // own title.
        if (getIntent().hasExtra("title")) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getIntent().getStringExtra("title"));
        }
        webView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.backBtn).setOnClickListener(this);

        secondWebView = (WebView) findViewById(R.id.webview);

        shareView = findViewById(R.id.shareBtn);
        shareView.setOnClickListener(this);

        shareInterface = new JsShareInterface(this, null, shareView, R.drawable.sr_btn_share_gray_selector);
        shareInterface.register(secondWebView, new ShareCallback(secondWebView));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setOnTouchListener(new FocusOnTouchListener(this));
        secondWebView.setWebChromeClient(new SecondaryChromeClient());
        webView.setScrollBarStyle(8);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache is limited to 8 MiB (1024 * 1024 * 8) and kept in the application cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webSettings.setUserAgentString(WebHelper.getUserAgent(this));
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();

        applyZoomDensity();
        webView.setWebViewClient(new FavoriteWebViewClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));
        String utf8;
        try {
            // The decoded URL, an empty map and the signed URL go to SignUtils.parseUrl, and its
            // result and the map are then passed to WebHelper.loadUrl.
            utf8 = URLDecoder.decode(url, "UTF-8");

            HashMap<String, String> postData = new HashMap<String, String>();
            String sign = SignUtils.parseUrl(utf8, postData, signedUrl);

            WebHelper.loadUrl(secondWebView, postData, sign);
            webUtils.prepare(this, secondWebView, getRequestTag());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    View shareView;

    /**
     * Favoriting is one-way: when isFavorite is already true, only a toast is shown and no request
     * is made.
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
     * The hit count for id is requested under this activity's request tag and delivered to
     * FavoriteHitsListener.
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
     * Skipped once the activity is finishing, so no dialog is shown for a window that is closing.
     */
    private void showLoadingDialog() {
        if (isFinishing() == false) {
            LoadingDialog.showLoading(loadingDialog);
        }
    }

    /**
     * Below API 19 the zoom follows screen density: 120 dpi gives CLOSE, 240 gives FAR, and 160 or
     * any other value stays MEDIUM. Newer versions use the wide viewport instead. webSettings must
     * already be set.
     */
    public void applyZoomDensity() {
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 136) {
            webUtils.refresh(WebViewActivity.this, secondWebView, getRequestTag());
        }
    }

    /**
     * System back steps through web history first, and only an empty history closes the screen
     * through the base class.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    WebView secondWebView;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.backBtn:
                // The on-screen back button ignores web history: with a secondary URL it opens
                // that page under a fixed title, and in every case it finishes this screen.
                if (!TextUtils.isEmpty(secondaryValue)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", secondaryValue);
                    intent.putExtra("title", "妈圈内容精华库");
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.shareBtn:
                shareInterface.share(secondWebView);
                break;
            case R.id.favoriteView:
                onFavoriteClick();
                break;
        }
        super.onClick(v);
    }

    /**
     * The URL is read before any super call because it decides how the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        UserManager userManager = UserManager.getInstance(this);
        // For the listed page shown to a new user, onCreateTranslucent takes the place of
        // super.onCreate, and the theme is set before setContentView so the layout inflates with
        // it.
        if (url != null && url.contains("m.albevex.cn/q/NewUserGiftBag") && userManager.isNewUser()) {
            onCreateTranslucent(savedInstanceState);
            setTheme(R.style.translucent);
            if (!getIntent().hasExtra("title")) {
                // The default title is written into the activity's own Intent, so initViews shows
                // it and onReceivedTitle later leaves it in place.
                getIntent().putExtra("title", getString(R.string.ad));
            }
        } else {
            super.onCreate(savedInstanceState);
        }
        setContentView(R.layout.activity_web_nutrition);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The view is hidden first; its history, disk cache and contents are then cleared and it
        // is destroyed before the base class tears down.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Unlike the nutrition client, this one has no file chooser, unload dialog or share hook on
     * load completion.
     */
    private class SecondaryChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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
            // The page title is used only when the Intent gave none, and it is applied even when
            // empty.
            if (!getIntent().hasExtra("title")) {
                TextView titleTv = (TextView) findViewById(R.id.title);
                titleTv.setText(title);
            }
        }

    }
}
