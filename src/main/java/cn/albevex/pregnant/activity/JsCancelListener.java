/*
 * Dialog button listener that cancels the pending JsResult, ending the page's JavaScript dialog
 * with a negative answer, so a confirm() call returns false.
 */
package cn.albevex.pregnant.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import cn.albevex.pregnant.http.view.KitkatCompatWebview;

public class JsCancelListener implements DialogInterface.OnClickListener {
				final KitkatCompatWebview.KitkatWebChromeClient client;
				final JsResult result;

				public JsCancelListener(KitkatCompatWebview.KitkatWebChromeClient client, JsResult result) {
					this.client = client;
					this.result = result;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();

				}
			}
