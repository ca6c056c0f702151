/*
 * Click handler for the emergency dialog's close button. It reports the click to NBSEventTrace and
 * then dismisses the dialog it was constructed with, leaving the activity as it was.
 */
package cn.albevex.pregnant.activity;

import android.app.AlertDialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Closes the emergency dialog of the parenting interaction screen.
 */
class EmergencyCloseListener implements View.OnClickListener {
	final AlertDialog dialog;

	EmergencyCloseListener(ParentingInteractionActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		dialog.dismiss();
	}
}
