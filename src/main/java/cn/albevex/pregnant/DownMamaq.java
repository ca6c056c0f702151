/*
 * Offers a download of another app: opening the screen logs an analytics event, the back button
 * finishes, and the download button opens a web page through an ACTION_VIEW intent so the system
 * picks the handler.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.analytics.Analytics;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class DownMamaq extends BaseActivity {

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("下载妈妈网");
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_down).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_mama_q);
		Analytics.onEvent(this, "discuss_more_other_leave");
		initViews();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			default:
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.btn_down:
				Uri uri = Uri.parse("http://app.example/wap_share.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;

		}
		// The base handler also sees every click after the cases here.
		super.onClick(v);
	}
}
