/*
 * Shows a per-week page in a WebView, with a drop-down list of 40 weeks for switching between
 * them. onCreate reads the starting week from the intent, builds the week URL, derives a signing
 * key from that URL, then sets up the WebView and loads the page through submitForm. Picking a
 * week in the popup rebuilds weekUrl and submits it again. WeekWebViewClient sends each link the
 * page follows to the ad launcher, to the WebHelper result flow, or back into the same WebView as
 * a signed post. The loading dialog that submitForm opens is closed when a page finishes, and the
 * arrow icon is turned back when the popup is dismissed.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.albevex.httpext.ErrorReporter;
import cn.albevex.httpext.util.ErrorMessages;
import cn.albevex.httpext.util.SignUtils;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.PopupAdapter;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.AndroidForJsHelp;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.JsShareInterface;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MMChangeActivity extends BaseActivity{
	
	/**
	 * Set once in onCreate by SignUtils.getKey from the starting week's URL. It then signs every
	 * later post, including posts for other weeks and for links the page follows.
	 */
	String signKey;
	/**
	 * Created lazily by showPopup and reused afterwards, so its size is fixed on the first open.
	 */
	PopupWindow popupWindow;
	private WebHelper webHelper = new WebHelper();
	private ArrayList<String> weeks;
	private ListView listView;
	private ImageView arrowIcon;
	private ImageView anchorView;
	private ImageView backButton;
	private LayoutInflater inflater;
	private View popupView;
	private RotateAnimation arrowAnimation;
	private LinearInterpolator interpolator=new LinearInterpolator();
	/**
	 * Zero-based week index. URLs and the title add 1, so index 0 is shown as week 1.
	 */
	int selectedWeek = 0;
	/**
	 * Current page address, rebuilt by loadWeekUrl. It must be set before submitForm is called
	 * with it.
	 */
	String weekUrl ;
	PopupAdapter weekAdapter ;
	WebView webView;
	private LoadingDialog loadingDialog;
	AndroidForJsHelp jsHelper ;
	TextView titleView;
	/**
	 * Read by onBackPressed to choose between a two-entry and a one-entry move back through
	 * history.
	 */
	private boolean backPending = false;
	private JsShareInterface shareHelper;

	/**
	 * Reads the starting week from the intent (default 0) and builds weekUrl before the views
	 * exist, because onCreate derives signKey from weekUrl before initViews submits it. The
	 * adapter is created here but only given to the ListView in initViews.
	 */
	private void initData()
	{
	    selectedWeek = getIntent().getIntExtra("MAMACHANG_WEEKS", 0);
	    loadWeekUrl(selectedWeek);
	    weeks = new ArrayList<String>();
	    // Adds 40 entries, the strings "0" through "39", which are shown to the user as weeks 1 to
	    // 40.
	    for (int i = 0; i < 40; i++)
	    {
	        weeks.add(i + "");
	    }
	    weekAdapter = new PopupAdapter(this);
	}

	/**
	 * Shows the loading dialog, signs the url with an empty post body and signKey, and posts the
	 * result into the WebView. The url reaches WebHelper only through the signed string. The
	 * dialog stays up until WeekWebViewClient.onPageFinished dismisses it.
	 */
	private void submitForm(String url)
	{
	    showLoading("提交中....");
	    HashMap<String, String> postData = new HashMap<String, String>();
	    String sign = SignUtils.sign(url, postData, signKey);
	    WebHelper.postUrl(webView, postData, sign);
	    // Hands the WebView and the activity's request tag to the instance helper after each post;
	    // the post itself goes through the static postUrl.
	    webHelper.prepare(this, webView, getRequestTag());
	}

	/**
	 * Turns the zero-based index into the one-based week parameter and stores the URL in weekUrl
	 * rather than returning it. For example, index 5 gives week=6.
	 */
	private void loadWeekUrl(int week)
	{
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("week", String.valueOf(week + 1));
	    weekUrl = UrlBuilder.buildUrl(ApiUrls.MMCHANGE_URL, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_webview);
	    initData();
	    // Derived from the starting week's URL only; later weeks reuse this key.
	    signKey = SignUtils.getKey(weekUrl);
	    initViews();
	}



	private void showLoading(String message)
	{
	    if (loadingDialog == null)
	        loadingDialog = new LoadingDialog(this);
	    loadingDialog.show();
	    if (message != null)
	    {
	        loadingDialog.setMessage(message);
	    }
	}

	/**
	 * Wires the title bar, the week list, the WebView settings, the JavaScript bridge and the
	 * share button, then starts the first load. The list lives in popupView, inflated here with no
	 * parent, so showPopup only has to wrap it.
	 */
	private void initViews()
	{
	    findViewById(R.id.btn_mydate).setVisibility(View.VISIBLE);
	    findViewById(R.id.btn_mydate).setOnClickListener(this);
	    View rightButton = findViewById(R.id.title_layout_id);
	    anchorView = (ImageView) findViewById(R.id.iv_test);
	    inflater = LayoutInflater.from(this);
	    popupView = inflater.inflate(R.layout.weeks_items, null);
	    listView = (ListView) popupView.findViewById(R.id.lv_weeks);
	    listView.setAdapter(weekAdapter);
		// Highlights the starting week and scrolls the list to it, so the popup opens at the
		// current item.
		weekAdapter.setSelectedPosition(selectedWeek);
	    listView.setSelection(selectedWeek);
	    webView = (WebView) findViewById(R.id.layout_wv);
	    webView.setWebViewClient(new WeekWebViewClient());
	    WebSettings ws = webView.getSettings();
	    //设置是否可以缩放WebView
	    ws.setSupportZoom(true);
	    ws.setAllowFileAccess(true); // 允许访问文件
	    ws.setJavaScriptEnabled(true);
	    ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
	    webView.getSettings().setDomStorageEnabled(true);

	    // The app cache is capped at 1024*1024*8 = 8,388,608 bytes and kept in the app's cache
	    // directory.
	    webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
	    String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
	    webView.getSettings().setAppCachePath(appCachePath);

	    webView.getSettings().setAppCacheEnabled(true);
	    ws.setUserAgentString(WebHelper.getUserAgent(this));
	    ws.setBuiltInZoomControls(true);
	    // 设置是否显示缩放按钮
	    webView.requestFocus();

	    // Before KitKat, the default zoom is picked from screen density: low gives CLOSE, medium
	    // gives MEDIUM, high gives FAR, and any other density keeps MEDIUM. From KitKat on, the
	    // wide viewport is turned on instead.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
	    {
	        int density = getResources().getDisplayMetrics().densityDpi;
	        WebSettings.ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
	        switch (density)
	        {
	            case DisplayMetrics.DENSITY_LOW:
	                zoomDensity = ZoomDensity.CLOSE;
	                break;
	            case DisplayMetrics.DENSITY_MEDIUM:
	                zoomDensity = ZoomDensity.MEDIUM;
	                break;
	            case DisplayMetrics.DENSITY_HIGH:
	                zoomDensity = ZoomDensity.FAR;
	                break;
	        }
	        ws.setDefaultZoom(zoomDensity);
	    }
	    else
	    {
	        ws.setUseWideViewPort(true);
	    }

	    jsHelper = new AndroidForJsHelp(MMChangeActivity.this);
	    // Page scripts reach jsHelper under the JavaScript name ptFound. The helper is released in
	    // onDestroy.
	    webView.addJavascriptInterface(jsHelper, "ptFound");

	    // The first load happens only after the client, settings and bridge are in place, so the
	    // first page gets all of them.
	    submitForm(weekUrl);
	    arrowIcon = (ImageView) findViewById(R.id.iv_test_right);

	    rightButton.setOnClickListener(new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            showPopup();
	        }
	    });
	    // The clicked row's tag under key_id holds the zero-based week. The handler moves the
	    // highlight, updates the title, rebuilds weekUrl, resubmits and closes the popup.
	    // titleView is assigned further down but only used here on a later click.
	    weekAdapter.setOnListItemClickListener(new PopupAdapter.OnListItemClickListener()
	    {
	        @Override
	        public void onItemClick(View v)
	        {
	            selectedWeek = (Integer) v.getTag(R.id.key_id);
	            weekAdapter.setSelectedPosition(selectedWeek);
	            titleView.setText("孕" + (selectedWeek + 1) + "周");
	            loadWeekUrl(selectedWeek);
	            submitForm(weekUrl);
	            if (popupWindow != null)
	                popupWindow.dismiss();
	        }
	    });
	    titleView = (TextView) findViewById(R.id.title_web);
	    // Shows the one-based week; for example, selectedWeek 0 gives "孕1周".
	    titleView.setText("孕" + (selectedWeek + 1) + "周");
	    // 隐藏掉背后的刷新按钮
	    findViewById(R.id.btn_refresh).setVisibility(View.GONE);
	    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
	    findViewById(R.id.btn_share).setOnClickListener(this);
	    backButton = (ImageView) findViewById(R.id.title_web_left);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(this);

	    // Same view as btn_share above. Attaching shareHelper to the WebView lets share() in
	    // onClick work on the current page.
	    ImageView shareButton = (ImageView) findViewById(R.id.btn_share);
	    shareButton.setVisibility(View.VISIBLE);
	    shareButton.setOnClickListener(this);
	    shareHelper = new JsShareInterface(MMChangeActivity.this, null, shareButton, R.drawable.share_logo_pregnant);
	    shareHelper.attach(webView);
	}
	
    /**
     * Closes the loading dialog when a page finishes and decides which handler takes each
     * navigation the page starts.
     */
    class WeekWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            webHelper.onPageFinished(webView);
            super.onPageFinished(view, url);
        }

        /**
         * Returns true for every non-null url, so the WebView never loads a link by itself; one of
         * the branches always takes it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean isOk = true;

            if (url == null)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Order matters: a url ending in pt_parse=yes goes to the ad launcher first, then
            // webHelper's result URLs are handled, then anything AdLauncher.openUrl accepts. Only
            // what remains is signed and posted into this WebView.
            if (url.endsWith("pt_parse=yes"))
            {
                new AdLauncher(MMChangeActivity.this).open(url,"mmchange",true);
            }
            else if (webHelper.isResultUrl(url))
            {
                // Once the pending request succeeds, the current week's page is resubmitted with
                // the loading message showing.
                webHelper.handlePendingUrl(MMChangeActivity.this, webView, getRequestTag(), new WebHelper.RequestSuccessListener()
                {
                    @Override
                    protected void onSuccess()
                    {
                        showLoading(getString(R.string.loading));
                        submitForm(weekUrl);
                    }
                }
                );
            }
            else if (AdLauncher.openUrl(MMChangeActivity.this, url))
            {
                // already opened by the launcher
            }
            else
            {
                // Other links are posted with an empty body and signed with the key derived from
                // the starting week's URL.
                HashMap<String, String> postData = new HashMap<String, String>();
                String sign = SignUtils.sign(url, postData, signKey);
                WebHelper.postUrl(webView, postData, sign);
            }
            return isOk;
        }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// After the default handling, each load failure is reported with a message built from
			// the failing URL.
			ErrorReporter.report(ErrorMessages.getMessage(failingUrl));
		}
        

    }
	
	/**
	 * Rotates the arrow icon from 0 to -180 degrees about its centre over 500 ms and keeps the end
	 * angle. This matches animateArrow(1) but uses a new interpolator.
	 */
	final void expandArrow()
	{
	    arrowAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	    arrowAnimation.setDuration(500);
	    LinearInterpolator linearInterpolator = new LinearInterpolator();
	    arrowAnimation.setInterpolator(linearInterpolator);
	    // 控件在执行完转换后，是否维持执行结束后的状态
	    arrowAnimation.setFillAfter(true);
	    arrowIcon.startAnimation(arrowAnimation);
	}
	
	/**
	 * On the first call, builds the popup at the anchor's width and a third of the screen height,
	 * so a 1920 px tall screen gives 640 px. It is focusable and closes on an outside touch, and
	 * the background drawable is set so outside touches can dismiss it.
	 */
	final void showPopup()
	{
	    if (popupWindow == null)
	    {
	        popupWindow = new PopupWindow(popupView, anchorView.getWidth(), AppUtils.getScreenSize(this)[1] / 3);
	        popupWindow.setTouchable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setFocusable(true);
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    }
	    if (!popupWindow.isShowing())
	        popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight());
	    // Set on every call, replacing the previous listener. Dismissing the popup turns the arrow
	    // back with animateArrow(2).
	    popupWindow.setOnDismissListener(new OnDismissListener()
	    {
	        @Override
	        public void onDismiss()
	        {
	            animateArrow(2);
	        }
	    }
	    );
	}
	/**
	 * 
	 * @param type 1 代表展开操作 2 代表回收操作
	 */
	public void animateArrow(int type)
	{
	    // Type 1 turns 0 to -180 in 500 ms, and type 2 turns -180 back to 0 in 400 ms; any other
	    // value does nothing. fillAfter keeps the final angle, so the arrow stays turned between
	    // calls.
	    if (type == 1)
	    {
	        arrowAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	        arrowAnimation.setDuration(500);
	        arrowAnimation.setInterpolator(interpolator);
	        // 控件在执行完转换后，是否维持执行结束后的状态
	        arrowAnimation.setFillAfter(true);
	        arrowIcon.startAnimation(arrowAnimation);
	    }
	    else if (type == 2)
	    {
	        arrowAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	        arrowAnimation.setDuration(400);
	        arrowAnimation.setInterpolator(interpolator);
	        // 控件在执行完转换后，是否维持执行结束后的状态
	        arrowAnimation.setFillAfter(true);
	        arrowIcon.startAnimation(arrowAnimation);
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 136 makes webHelper refresh the WebView; all other results are
	    // ignored.
	    switch (requestCode)
	    {
	        case 136:
	            webHelper.refresh(this, webView, getRequestTag());
	            break;

	        default:
	            break;
	    }
	}
	
	/**
	 * Clears history, the drawn view and the cache (disk files included) before destroying the
	 * WebView, then releases the JavaScript helper, all before super.onDestroy.
	 */
	@Override
    protected void onDestroy()
    {
        webView.clearHistory();
        webView.clearView();
        webView.clearCache(true);
        webView.destroy();
        if (jsHelper != null)
            jsHelper.release();
        super.onDestroy();
    }
	
	@Override
	public void onBackPressed()
	{
	    // With page history, goes back inside the WebView; without it, closes the activity. When
	    // backPending is set, it moves two entries back, and only if that is possible.
	    if (webView.canGoBack())
	    {
	        if (backPending)
	        {
	            backPending = false;
	            if (webView.canGoBackOrForward(-2))
	                webView.goBackOrForward(-2);
	        }
	        else
	        {
	            backPending = false;
	            webView.goBack();
	        }
	    }
	    else
	        finish();
	}

	/**
	 * For Back: with page history, goes back one page and consumes the key; without it, calls
	 * onBackPressed, which finishes, and then passes the key to the superclass. All other keys go
	 * straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled = true;
	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	            if (webView.canGoBack())
	            {
	                handled = true;
	                webView.goBack();
	            }
	            else
	            {
	                onBackPressed();
	                handled = super.onKeyDown(keyCode, event);
	            }
	            break;
	        default:
	            handled = super.onKeyDown(keyCode, event);
	            break;
	    }
	    return handled;
	}

	/**
	 * Traces the click first. btn_mydate closes the screen, the title back button takes the same
	 * path as Back, and share hands the current WebView to shareHelper.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	    switch (v.getId())
	    {
	        case R.id.btn_mydate:
	            this.finish();
	            break;
	        case R.id.title_web_left:
	            this.onBackPressed();
	            break;
	        case R.id.btn_share:
	            shareHelper.share(webView);
	            break;
	        default:
	            break;
	    }
	}

}
