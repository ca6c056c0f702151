/*
 * Receives the URL produced by AdLauncher's parse step and loads it in the discover fragment's
 * WebView, signing it against the fragment's domain the same way DiscoverWebViewClient signs
 * ordinary navigation.
 */
package cn.albevex.pregnant.fragment;

import java.util.HashMap;

import cn.albevex.httpext.util.SignUtils;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.utils.WebHelper;

class ParseCallback implements AdLauncher.ParseListener {
    final DiscoverWebViewClient client;

    ParseCallback(DiscoverWebViewClient discoverWebViewClient) {
        this.client = discoverWebViewClient;
    }

    @Override
    public void onParsed(String adUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        String newUrl= SignUtils.sign(adUrl,params, client.fragment.domain);
        WebHelper.loadUrl(client.fragment.mWebView,params,newUrl);
    }
}
