/*
 * Shows a URL in a web view and decides where the links it opens should go. The url, shopping
 * flag, entry and title come from arguments, or from saved state after recreation. onCreateView
 * syncs cookies for that url, loads it and prepares WebHelper. WebClient tries each link against
 * WebHelper, then AdLauncher for pt_parse=yes links, then a result flow using request 136, and
 * otherwise opens a new web activity. A share interface is attached only when the entry is
 * BabyDetailActivity.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.activity.BabyDetailActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.utils.CookieUtils;
import cn.albevex.pregnant.utils.JsShareInterface;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.MyWebView;

public class WebViewFragment extends BaseFragment {

	MyWebView webView;
	private boolean isShopping;
	private String url;
	
	private String entry;
	private JsShareInterface shareInterface;
	
	private String title;
	
	public static WebViewFragment newInstance(Bundle args) {
		WebViewFragment frag = new WebViewFragment();
		frag.setArguments(args);
		return frag;
	}


	
	/**
	 * 为网页绑定分享接口
	 */
	public void bindShareInterface() {
		// Does nothing unless onCreateView created the share interface and the web view exists.
		if(this.shareInterface!=null&&webView!=null){
			this.shareInterface.share(webView);
		}
	}

	
	private WebHelper webHelper = new WebHelper();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any result for request 136 refreshes the page, whatever its result code.
		if (requestCode == 136) {
			webHelper.refresh(getActivity(), webView, getVolleyTag());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state takes precedence over arguments.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			isShopping = savedInstanceState.getBoolean("IS_SHOPPING", false);
			entry = savedInstanceState.getString("ENTRY");
			title = savedInstanceState.getString("TITLE");
		} else {
			// Requires arguments, as newInstance provides; without them this line fails.
			url = getArguments().getString("url");
			isShopping = getArguments().getBoolean("IS_SHOPPING", false);
			entry = getArguments().getString("ENTRY");
			title = getArguments().getString("TITLE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_webview, null);
		
		webView = (MyWebView) v.findViewById(R.id.web);
		ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb);
		
		webView.setWebViewClient(new WebClient());

		webView.initSettings();
		
		// Cookies are synced for the url before its first load.
		CookieUtils.syncCookie(getActivity(),url);
		WebHelper.loadUrl(webView, null, url);
		webHelper.prepare(getActivity(), webView, getVolleyTag());
		
		// Sharing is attached only when the page was opened from BabyDetailActivity.
		if (BabyDetailActivity.class.getName().equals(entry)) {
			shareInterface=new JsShareInterface(getActivity(), null, v,R.drawable.bg_baboy_share);
			shareInterface.attach(webView);
		}
		return v;
	}


	class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webHelper.onPageFinished(webView);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null url falls back to the default handling.
			if (url==null) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			// WebHelper is asked first. Returning true stops the web view from loading the link
			// itself.
			if (webHelper.overrideUrl(getActivity(), view, url)) {
				return true;
			}
			
			// The link is parsed first, and WebPageLoadCallback loads the resulting URL into this
			// web view.
			if (url.endsWith("pt_parse=yes")) {
				AdLauncher adLauncher = new AdLauncher(getActivity());
				adLauncher.setParseListener(new WebPageLoadCallback(WebViewFragment.this));
				adLauncher.parse(url, "mmchange", true);
				return true;
			}
			
			if (webHelper.isResultUrl(url)) {
				// WebActivityResultCallback starts the intent with request 136, so
				// onActivityResult refreshes the page afterwards.
				webHelper.startForResult(getActivity(), webView, getVolleyTag(), new WebActivityResultCallback(WebViewFragment.this));
				return true;
			}
			// Outside shopping, links open in WebViewActivity. In shopping mode they open in
			// WebActivity with the title 非买不可.
			if (!isShopping) {
				Intent data = new Intent(getActivity(),WebViewActivity.class);
				data.putExtra("url", url);
				getActivity().startActivity(data);
				return true;
			}
			
			WebActivity.start(getActivity(), url, "非买不可");
			return true;

		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With an empty url, none of the four values are written to the bundle.
		if (!TextUtils.isEmpty(url)) {
			outState.putString("url", url);
			outState.putBoolean("IS_SHOPPING", isShopping);
			outState.putString("ENTRY", entry);
			outState.putString("TITLE", title);
		}
	}
}
