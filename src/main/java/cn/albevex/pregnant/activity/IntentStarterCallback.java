package cn.albevex.pregnant.activity;

import android.content.Intent;

import cn.albevex.pregnant.utils.WebHelper;

/**
 * Hands intents from web pages to the client's activity, so their results come back to it under
 * request code 136.
 */
class IntentStarterCallback implements WebHelper.IntentCallback {
	final WebActivityClient client;
	
	IntentStarterCallback(WebActivityClient client) {
		this.client = client;
	}

	@Override
	public void onIntent(Intent i) {
		client.activity.startActivityForResult(i, 136);
	}

}
