/*
 * Handles the tap that finishes cup counting on the eight-cups screen. It logs an analytics event,
 * records the owner's current cup, opens a count dialog built from the owner's cup count, and
 * swaps the counting view for the completed view.
 */
package cn.albevex.pregnant.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.view.widget.CountDialog;

class CupCompleteClickListener implements View.OnClickListener{
    final EightCupsFragment owner;

    CupCompleteClickListener(EightCupsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Analytics.onEvent(owner.getActivity(), "eightcups_complete_counting");

        // Only the current cup index is recorded, wrapped in a one-element array.
        owner.cupRecorder.record(true, new int[]{owner.cupIndex});

        owner.countDialog = new CountDialog(owner.getActivity(), owner.getCupCount(), R.style.CommonDialog);
        owner.countDialog.show();
        owner.completeView.setVisibility(View.VISIBLE);
        owner.countView.setVisibility(View.INVISIBLE);
    }
}
