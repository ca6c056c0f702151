package cn.albevex.pregnant.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Negative button of a page's JavaScript dialog. Cancelling resolves the JsResult so the page can
 * continue.
 */
class JsCancelListener implements DialogInterface.OnClickListener {
				final WebActivity.FileChooserChromeClient activity;
				final JsResult result;

				JsCancelListener(WebActivity.FileChooserChromeClient a, JsResult r) {
					this.activity = a;
					this.result = r;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();

				}
			}
