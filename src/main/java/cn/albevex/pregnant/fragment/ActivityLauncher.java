/*
 * Bridges WebHelper's intent callback to the discover web fragment: each intent it receives is
 * started from that fragment for a result, with request code 136.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;

import cn.albevex.pregnant.utils.WebHelper;

class ActivityLauncher implements WebHelper.IntentCallback{
    final DiscoverWebViewClient client;

    ActivityLauncher(DiscoverWebViewClient discoverWebViewClient) {
        this.client=discoverWebViewClient;
    }

    @Override
    public void onIntent(Intent intent) {
        client.fragment.startActivityForResult(intent,136);
    }
}
