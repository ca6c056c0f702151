/*
 * Lets the user pick a baby's height on a vertical tuning wheel and returns it to the caller. The
 * incoming "data" string sets the wheel's start position and the shown text. Confirming sends the
 * text back as RESULT_OK under "data".
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.view.TuneUprightWheel;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ADDHeightActivity extends BaseActivity {
    private TuneUprightWheel wheel;
	/**
	 * Holds the value that confirm returns, so whatever the wheel listener writes here is the
	 * result.
	 */
	TextView valueText;
    Button confirmButton;

	@Override
	public void onClick(View v) {
		// The back button finishes without setting a result, so the caller receives
		// RESULT_CANCELED with no data.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ibBack://返回
			finish();
			break;
        case R.id.tvLeft:
			// RESULT_OK is how the caller tells a height reply from a weight reply, since both use
			// the same request code.
			setResult(Activity.RESULT_OK, new Intent().putExtra("data",
					valueText.getText().toString()));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_height);
		
		int cur = 0;
		if(getIntent().hasExtra("data") && !TextUtils.isEmpty(getIntent().getStringExtra("data"))){
			// The height is scaled by ten to an int for the wheel. For example, "72.5" becomes
			// 725. A non-numeric string throws NumberFormatException here.
			cur = (int) (Float.parseFloat(getIntent().getStringExtra("data")) * 10);
		}

		TextView tv = (TextView) findViewById(R.id.tvCommcontrol);
		tv.setText("身高");
		tv.setTextSize(20);
		findViewById(R.id.ibBack).setOnClickListener(this);
		wheel = (TuneUprightWheel) findViewById(R.id.tuWheelView);
		wheel.initValues(cur, 150, 10, 10);
		valueText = (TextView) findViewById(R.id.tvValue);
		wheel.setValueChangeListener(new HeightChangeListener(this));
		// This shows the raw extra, unscaled. With no extra it shows nothing, so confirming right
		// away returns an empty string.
		valueText.setText(getIntent().getStringExtra("data"));
        confirmButton = (Button) findViewById(R.id.tvLeft);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
	}

}
