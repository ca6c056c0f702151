/*
 * Drops Volley errors for the unread-count sync. The activity argument is ignored, and nothing is
 * retried or shown.
 */
package cn.albevex.pregnant;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 未读数同步失败：不再重发（见 MessageActivity.syncUnreadCount）
 */
class UnreadCountErrorListener implements Response.ErrorListener {
	UnreadCountErrorListener(MessageActivity activity) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
