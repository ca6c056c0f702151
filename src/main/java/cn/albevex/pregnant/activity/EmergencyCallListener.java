/*
 * Click handler for the emergency dialog's call button. It reports the click to NBSEventTrace,
 * dismisses the dialog and passes the activity's emergencyNumber to the dialer as a tel: URI.
 */
package cn.albevex.pregnant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Closes the emergency dialog and opens the dialer with the user's emergency number.
 */
class EmergencyCallListener implements View.OnClickListener {
	final ParentingInteractionActivity activity;
	final AlertDialog dialog;

	EmergencyCallListener(ParentingInteractionActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		dialog.dismiss();
		// ACTION_DIAL only fills the number into the dialer; the user still has to place the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.emergencyNumber)));
	}
}
