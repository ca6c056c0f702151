/*
 * Takes the URL produced by AdLauncher's parse and loads it into the owning WebViewFragment's web
 * view through WebHelper.
 */
package cn.albevex.pregnant.fragment;

import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.utils.WebHelper;

class WebPageLoadCallback implements AdLauncher.ParseListener {

    final WebViewFragment client;

    WebPageLoadCallback(WebViewFragment client) {
        this.client = client;
    }


    @Override
    public void onParsed(String parseUrl) {
        WebHelper.loadUrl(client.webView, null, parseUrl);
    }
}
