/*
 * Click handler for a record check box in RecordMatterAdapter; the view's tag holds the row
 * position set in getView. With no selection listener, the box is kept checked, and the name of
 * the first record whose tag equals the row item's tag is shown as a toast. With a listener, the
 * position is passed to onItemSelected.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;
import android.widget.CheckBox;

import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class RecordCheckListener implements View.OnClickListener {

		final RecordMatterAdapter adapter;

		RecordCheckListener(RecordMatterAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			if (adapter.listener == null) {
				((CheckBox) v).setChecked(true);
				int index = AppUtils.toInt(v.getTag().toString());
				for (int i = 0; i < adapter.records.size(); i++) {
					if (adapter.records.get(i).getTag()
							.equals(adapter.items.get(index).getTag())) {
						ToastUtils.show(adapter.context, adapter.records.get(i).getName());
						break;
					}
				}
			} else {
				System.out.println(v.getTag()+"<>");
				adapter.listener.onItemSelected(AppUtils.toInt(v.getTag()
						.toString()));
			}
		}
	}
