/*
 * Dialog button listener that confirms the pending JsResult, ending the page's JavaScript dialog
 * with a positive answer, so a confirm() call returns true.
 */
package cn.albevex.pregnant.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import cn.albevex.pregnant.http.view.KitkatCompatWebview;

public class JsConfirmListener implements DialogInterface.OnClickListener {
				final KitkatCompatWebview.KitkatWebChromeClient client;
				final JsResult result;

				public JsConfirmListener(KitkatCompatWebview.KitkatWebChromeClient client, JsResult result) {
					this.client = client;
					this.result = result;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();

				}
			}
