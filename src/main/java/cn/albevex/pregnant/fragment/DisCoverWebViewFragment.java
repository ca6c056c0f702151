/*
 * Discover tab. A WebView with JavaScript and DOM storage enabled loads a signed discover page
 * while a loading dialog shows. The URL is built, its key is kept in domain for signing, and then
 * it is signed and loaded; WebHelper.prepare gets the page tag. DiscoverWebViewClient receives
 * this fragment, which exposes dismissLoading and domain to it. dismissLoading drops the dialog
 * and requests the JS_CALLBACK data, and that request's listeners also get the fragment. A result
 * with request code 136 refreshes the page.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.albevex.httpext.util.SignUtils;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import java.util.HashMap;

/**
 * “发现”页：一个签名加载的网页，链接由 DiscoverWebViewClient 处理。
 * 页面加载完后，应用取来页面的数据（JS_CALLBACK）交给页面的 js。
 */
public class DisCoverWebViewFragment extends BaseFragment {

    /** 发现页的地址 */
    private static final String DISCOVER_URL = ApiUrls.WEB_HOST + "/discover.html";

    WebView mWebView;
    WebHelper webUtils = new WebHelper();
    /** 发现页的域名，页面里的链接按它签名 */
    String domain;
    private LoadingDialog loadingDialog;

    public static DisCoverWebViewFragment newInstance() {
        return new DisCoverWebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code and is itself the view this method returns.
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(WebHelper.getUserAgent(getActivity()));
        mWebView.setWebViewClient(new DiscoverWebViewClient(this));

        loadingDialog = new LoadingDialog(getActivity());
        LoadingDialog.showLoading(loadingDialog);

        String url = UrlBuilder.buildUrl(DISCOVER_URL, new HashMap<String, Object>());
        // The key is taken from the full built URL, before it is signed.
        domain = SignUtils.getKey(url);
        HashMap<String, String> map = new HashMap<String, String>();
        // The same empty map is both signed over and passed to WebHelper.loadUrl.
        WebHelper.loadUrl(mWebView, map, SignUtils.sign(url, map, domain));
        webUtils.prepare(getActivity(), mWebView, getVolleyTag());
        return mWebView;
    }

    /**
     * The page is up (or failed): the loading dialog goes, and the page's data is fetched for it.
     */
    void dismissLoading() {
        LoadingDialog.dismissSafely(loadingDialog);
        // The page can finish loading after the fragment has left its activity. The dialog is
        // still dismissed first, but without an activity no data request is made.
        if (getActivity() == null) {
            return;
        }
        JsonRequest request = new JsonRequest(UrlBuilder.buildUrl(ApiUrls.JS_CALLBACK, new HashMap<String, Object>()),
                null, new JsonSuccessListener(this), new ErrorListener(this));
        // The request is tagged with the page, so it is cancelled when the fragment is destroyed.
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136 is the request code ActivityLauncher starts with.
        if (requestCode == 136) {
            webUtils.refresh(getActivity(), mWebView, getVolleyTag());
        }
    }
}
