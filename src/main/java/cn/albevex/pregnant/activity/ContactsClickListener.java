/*
 * Click listener that records the click with NBSEventTrace, then opens ContactActivity from
 * ConversationActivity with a push-left transition.
 */
package cn.albevex.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.albevex.pregnant.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ContactsClickListener implements View.OnClickListener {
			final ConversationActivity activity;

			ContactsClickListener(ConversationActivity activity) {
				this.activity = activity;
			}

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(activity, ContactActivity.class);
				activity.startActivity(intent);
				// The transition override is applied only when the SDK level is above 4.
				if (Build.VERSION.SDK_INT > 4) {
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

			}
		}
