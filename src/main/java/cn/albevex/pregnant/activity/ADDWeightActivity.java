/*
 * Lets the user pick a baby's weight on a horizontal tuning wheel and returns it to the caller.
 * The incoming "data" string sets the start position, and the confirm button sends the displayed
 * value back in the "data" extra.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.view.TuneWheel;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ADDWeightActivity extends BaseActivity {

	TextView valueText;
    Button confirmButton;

    @Override
    public void onClick(View v) {
		// Back finishes without a result, which arrives as RESULT_CANCELED with null data, so the
		// caller's data-null check skips it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ibBack://返回
			finish();
			break;
		case R.id.tvLeft:
			// The caller reads RESULT_CANCELED as weight, because both pickers share
			// request code 1.
			setResult(RESULT_CANCELED, new Intent().putExtra("data", valueText.getText().toString()));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weight);
		
		float cur = 0f;
		if(getIntent().hasExtra("data") && !TextUtils.isEmpty(getIntent().getStringExtra("data"))){
			// A non-numeric extra throws NumberFormatException. An absent or empty extra leaves 0.
			cur = Float.parseFloat(getIntent().getStringExtra("data"));
		}
		
		TextView tv = (TextView) findViewById(R.id.tvCommcontrol);
		tv.setTextSize(20);
		tv.setText("体重");
		findViewById(R.id.ibBack).setOnClickListener(this);
		TuneWheel wheel = (TuneWheel) findViewById(R.id.tunewheelview1);
		// The weight is handed to the wheel in tenths. For example, 3.5 becomes 35. The cast
		// truncates, so 3.56 gives 35.
		wheel.initValues((int)(10*cur), 50, 1, 10);
		valueText = (TextView) findViewById(R.id.tvValue);
		wheel.setValueChangeListener(new WeightChangeListener(this));
		// Unlike the height picker, this shows the parsed float. An absent extra therefore shows
		// "0.0", and an extra of "3" shows "3.0".
		valueText.setText(String.valueOf(cur));
        confirmButton = (Button) findViewById(R.id.tvLeft);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
	}

}
