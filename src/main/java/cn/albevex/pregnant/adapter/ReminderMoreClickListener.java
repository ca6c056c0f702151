/*
 * Click handler for the parenting reminders' "more" control: it records the click for tracing,
 * then starts ParentingRedSwitchsActivity using the context of the owning ParentingHomeAdapter.
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.activity.ParentingRedSwitchsActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 育儿提醒的“更多”：打开提醒管理
 */
class ReminderMoreClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;

    ReminderMoreClickListener(ParentingHomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        adapter.context.startActivity(new Intent(adapter.context, ParentingRedSwitchsActivity.class));
    }
}
