package cn.albevex.pregnant.activity;

import android.content.Intent;

import cn.albevex.pregnant.utils.WebHelper;

/**
 * Hands intents from web pages to the host's activity, so their results come back to it under
 * request code 136.
 */
class IntentStarterCallback implements WebHelper.IntentCallback {
	final HostActivity context;
	
	IntentStarterCallback(HostActivity c) {
		this.context = c;
	}

	@Override
	public void onIntent(Intent i) {
		context.activity.startActivityForResult(i, 136);
	}

}
