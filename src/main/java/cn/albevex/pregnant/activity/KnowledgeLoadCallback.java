/*
 * Loads a knowledge article into WebActivity's web view, with a cached copy keyed by tag as the
 * fallback. The loading indicator is hidden as soon as the request starts. On success with a
 * non-empty body, the share title, URL and description go to the activity's share interface and
 * the HTML is rendered. On failure, on error, or when the body is empty,
 * activity.loadCachedContent(tag) is tried first, and only its false result lets the default
 * handling or a toast run.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.webkit.WebView;

import cn.albevex.pregnant.bean.MmKnowledgeBean;
import cn.albevex.pregnant.bean.Share;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.http.view.KitkatCompatWebview;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
class KnowledgeLoadCallback extends HttpCallback<MmKnowledgeBean> {
		final String tag;
		final WebActivity activity;

		KnowledgeLoadCallback(WebActivity activity, Context context, String tag) {
			super(context);
			this.activity = activity;
			this.tag = tag;
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.hideLoading();
		}

		@Override
		protected void onFailure(int code, String message) {
			// A true result from loadCachedContent means cached content was shown, so the default
			// failure handling is skipped.
			if (!activity.loadCachedContent(tag)) {
				super.onFailure(code, message);
			}
		}

		@Override
		protected void onSuccess(String desc, MmKnowledgeBean content) {
			super.onSuccess(desc, content);
			String body = content.getContent();
			if (!StringUtils.isEmpty(body)) {
				Share share = new Share();
				share.setMshareTitle(content.getMshareTitle());
				share.setMshareUrl(content.getMshareUrl());
				share.setMshareDesc(content.getMshareDesc());
				activity.shareInterface.setShare(share);
				KitkatCompatWebview webView = activity.webView;
				// An instance that is not a WebView loads the HTML directly, while a WebView goes
				// through WebviewInstrumentation. Both paths use a null base URL and UTF-8
				// text/html.
				if (!(webView instanceof WebView)) {
					webView.loadDataWithBaseURL(null, body,
							"text/html", "utf-8", null);
				} else {
					WebviewInstrumentation.loadDataWithBaseURL((WebView) webView,
							null, body, "text/html", "utf-8", null);
				}
			} else {
				if (!activity.loadCachedContent(tag)) {
					ToastUtils.show("数据出错, 请稍后重试");
				}
			}

		}

		@Override
		protected void onError(String desc, Result.ErrorMsg msg) {
			// As in onFailure, the cached copy takes precedence over default failure handling.
			if (!activity.loadCachedContent(tag)) {
				super.onError(desc, msg);
			}
		}
	}
