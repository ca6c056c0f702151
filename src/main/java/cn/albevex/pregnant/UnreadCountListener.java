/*
 * Ignores the sync's response body, and the activity argument is not stored.
 */
package cn.albevex.pregnant;

import com.android.volley.Response;

/**
 * 未读数同步的返回：本地的数在发出请求时已经改好，这里不用再做什么
 */
class UnreadCountListener implements Response.Listener<String> {
	UnreadCountListener(MessageActivity activity) {
	}

	@Override
	public void onResponse(String response) {
	}
}
