/*
 * Settings screen with a push on/off switch, a four-way size choice and a link to a file browser.
 * It reads and writes every value through PushSettingManager. The settings manager is fetched
 * before initViews, which reads it to set the starting label and the checked radio button.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.PushSettingManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView statusText;
    private RadioGroup radioGroup;
    /**
     * Index 0 means on and index 1 means off. The push toggle compares the shown text with these
     * strings to know the current state.
     */
    private static final String[] STATUS_LABELS = new String[]{"已开启", "已关闭"};
    private PushSettingManager settings;

    private void initViews() {
        ((TextView) findViewById(R.id.tvCommcontrol)).setText("超级工具箱");
        findViewById(R.id.push_switch_layout).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.push_status_text);
        statusText.setText(settings.isPushEnabled() ? STATUS_LABELS[0] : STATUS_LABELS[1]);
        findViewById(R.id.llFlielist).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rgSet);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking the stored option during setup also fires onCheckedChanged, which saves the
        // same value again.
        checkSizeOption(settings.getSizeOption());
    }

    private void checkSizeOption(int option) {
        // Options 1 to 4 map to the four radio buttons. Any other stored value leaves none
        // checked.
        switch (option) {
            case 1:
                radioGroup.check(R.id.rbBig);
                break;
            case 2:
                radioGroup.check(R.id.rbLardge);
                break;
            case 3:
                radioGroup.check(R.id.rbStand);
                break;
            case 4:
                radioGroup.check(R.id.rbSmall);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saves the chosen size as 1 to 4. For example, picking the small button stores 4. Unknown
        // ids change nothing.
        switch (checkedId) {
            case R.id.rbBig:
                checkSizeOption(1);
                settings.setSizeOption(1);
                break;
            case R.id.rbLardge:
                checkSizeOption(2);
                settings.setSizeOption(2);
                break;
            case R.id.rbStand:
                checkSizeOption(3);
                settings.setSizeOption(3);
                break;
            case R.id.rbSmall:
                checkSizeOption(4);
                settings.setSizeOption(4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.push_switch_layout:
                // The label is the only record of the current state here, so the label and the
                // stored flag are always flipped together.
                if (statusText.getText().toString().equals(STATUS_LABELS[0])) {// 已开启
                    statusText.setText(STATUS_LABELS[1]);
                    settings.setPushEnabled(false);
                } else {
                    statusText.setText(STATUS_LABELS[0]);
                    settings.setPushEnabled(true);
                }
                break;
            case R.id.llFlielist:
                // An implicit action string with no target class, so the handler is whatever
                // activity declares this action.
                Intent intent = new Intent("cn.albevex.framework.intent.action_file_browser");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        settings = PushSettingManager.getInstance(this);
        initViews();
    }

}
