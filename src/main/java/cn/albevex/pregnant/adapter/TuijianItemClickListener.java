/*
 * When the button is clicked, reports the click to NBSEventTrace and passes the view and the row
 * position captured at bind time to the adapter's deleteListener.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class TuijianItemClickListener implements View.OnClickListener {
	final TuijianAdapter	adapter;
	final int				position;

	TuijianItemClickListener(TuijianAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		adapter.deleteListener.onItemChildClick(view, position);
	}

}
