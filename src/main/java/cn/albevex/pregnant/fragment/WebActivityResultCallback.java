/*
 * Starts the intent from WebHelper through its WebViewFragment with request code 136; that result
 * makes the fragment refresh its web view.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;

import cn.albevex.pregnant.utils.WebHelper;

class WebActivityResultCallback implements WebHelper.IntentCallback {

    final WebViewFragment client;

    WebActivityResultCallback(WebViewFragment client) {
        this.client = client;
    }


    @Override
    public void onIntent(Intent intent) {
        client.startActivityForResult(intent, 136);
    }
}
