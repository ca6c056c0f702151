/*
 * Runnable that asks the page in WebActivity's web view to run its goBack() script.
 */
package cn.albevex.pregnant.activity;

import android.webkit.WebView;

import cn.albevex.pregnant.http.view.KitkatCompatWebview;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
class GoBackRunnable implements Runnable {
				final WebActivity activity;

				GoBackRunnable(WebActivity activity) {
					this.activity = activity;
				}

				@Override
				public void run() {
					KitkatCompatWebview webView = activity.webView;
					// A view that is not a WebView gets loadUrl directly, while a WebView is
					// passed through WebviewInstrumentation.loadUrl with the same script URL.
					if (!(webView instanceof WebView)) {
						webView.loadUrl("javascript:goBack()");
					} else {
						WebviewInstrumentation.loadUrl((WebView) webView,
								"javascript:goBack()");
					}
				}
			}
