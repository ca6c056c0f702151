package cn.albevex.pregnant.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Positive button of a page's JavaScript dialog. Every JsResult must be resolved, or the page
 * stays blocked waiting on the dialog.
 */
class JsConfirmListener implements DialogInterface.OnClickListener {
				final WebActivity.FileChooserChromeClient activity;
				final JsResult result;

				JsConfirmListener(WebActivity.FileChooserChromeClient a, JsResult r) {
					this.activity = a;
					this.result = r;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();

				}
			}
