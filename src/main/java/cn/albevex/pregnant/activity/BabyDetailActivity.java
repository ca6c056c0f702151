/*
 * Opens one baby-growth article in a web-view fragment. The article bean comes from the "bean"
 * extra, and the top-right button is a share button. If no bean was passed, the screen finishes at
 * once.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.BaByGrowDetailbean;
import cn.albevex.pregnant.fragment.WebViewFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BabyDetailActivity extends BaseActivity {

	private BaByGrowDetailbean detail;
    private WebViewFragment detailFragment;
    private ImageView actionButton;

	private void loadDetail() {
		Intent intent = getIntent();
		if (intent.hasExtra("bean")) {
			// A missing extra leaves detail null, and the check below then closes the screen.
			detail = (BaByGrowDetailbean) intent.getSerializableExtra("bean");
		}

		if (detail == null) {
			// finish() does not stop onCreate, so onCreate must also test detail and return before
			// initViews would dereference it.
			finish();
		}
	}
	
	private void initViews() {
        ((TextView) findViewById(R.id.textTromb)).setText(detail.getTitle() == null ? "" : detail.getTitle());
        findViewById(R.id.ibBack).setOnClickListener(this);
        actionButton = (ImageView) findViewById(R.id.tvRight);
        actionButton.setImageResource(R.drawable.btn_share_selector);
        actionButton.setOnClickListener(this);
		Bundle data = new Bundle();
		// The fragment reads its page from "url", and also gets this class name as "ENTRY" and the
		// title as "TITLE". A null title becomes "".
		data.putString("url", detail.getWap());
		data.putString("ENTRY", BabyDetailActivity.class.getName());
		data.putString("TITLE", detail.getTitle() == null ? "" : detail.getTitle());
        detailFragment = WebViewFragment.newInstance(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, detailFragment).commitAllowingStateLoss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babydetail);
		
		loadDetail();
		if (detail == null) {
			return;
		}
		initViews();
	}

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ibBack://返回
                finish();
                break;
            case R.id.tvRight:
                // The fragment exists only if initViews ran. Sharing is delegated to it.
                if (detailFragment != null) {
                    detailFragment.bindShareInterface();
                }
                break;
        }
        // The base class sees the click after the local handling, including after finish() has run
        // for back.
        super.onClick(v);
    }
}
