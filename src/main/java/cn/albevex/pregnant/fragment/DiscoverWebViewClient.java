/*
 * Routes navigation inside the discover fragment's WebView and reacts when a page finishes or
 * fails. A requested URL is tried against four handlers in order: the fragment's web utilities'
 * own override, an ad-parse step for URLs ending in pt_parse=yes, a result URL that launches an
 * activity through ActivityLauncher, and otherwise a signed reload in the same WebView. Every
 * branch except the null-URL one returns true, so the WebView never loads the raw URL itself.
 */
package cn.albevex.pregnant.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.albevex.httpext.ErrorReporter;
import cn.albevex.httpext.util.ErrorMessages;
import cn.albevex.httpext.util.SignUtils;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.utils.WebHelper;

import java.util.HashMap;

class DiscoverWebViewClient extends WebViewClient {
    final DisCoverWebViewFragment fragment;

    DiscoverWebViewClient(DisCoverWebViewFragment discoverWebViewFragment) {
        this.fragment = discoverWebViewFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled;
        // A null URL skips every handler and gets the default WebViewClient behaviour.
        if (url == null) handled=super.shouldOverrideUrlLoading(view, url);
        else if (fragment.webUtils.overrideUrl(fragment.getActivity(), view, url)) {
            handled=true;
        } else if (url.endsWith("pt_parse=yes")) {
            // Ad URLs are parsed asynchronously; ParseCallback later signs and loads whatever URL
            // the parse produces.
            AdLauncher adLauncher=new AdLauncher(fragment.getActivity());
            adLauncher.setParseListener(new ParseCallback(this));
            adLauncher.parse(url,"mmchange", true);

            handled=true;
        } else if (fragment.webUtils.isResultUrl(url)) {
            fragment.webUtils.startForResult(fragment.getActivity(), fragment.mWebView, fragment.getVolleyTag(), new ActivityLauncher(this));
            handled=true;
        } else {
            // The map is passed to SignUtils together with the fragment's domain, and the same map
            // is then handed to loadUrl with the signed URL.
            HashMap<String, String> map = new HashMap<String, String>();
            String newUrl = SignUtils.sign(url, map, fragment.domain);
            WebHelper.loadUrl(fragment.mWebView, map, newUrl);
            handled=true;
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.dismissLoading();
        fragment.webUtils.onPageFinished(fragment.mWebView);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The loading indicator is dismissed on failure too, so it does not stay up after an
        // error.
        fragment.dismissLoading();
        ErrorReporter.report(ErrorMessages.of(failingUrl));
    }
}
