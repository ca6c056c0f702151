/*
 * Lets the user switch between the pregnant and baby-mom roles. It opens the matching setup screen
 * and, when that screen returns RESULT_OK, saves the new mode and restarts the app through
 * HomeActivity. The label of the current role shows the stored birthday. An intent_change extra
 * above 0 skips the choice and opens that setup screen at once. In that mode this screen also
 * finishes when the setup is cancelled, and it logs different analytics events.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.DuedateCommActivity;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.EventTracker;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

//选择角色  孕妈妈OR宝妈
public class UserTypeActivity extends BaseActivity implements View.OnClickListener {

    private UserManager userManager;
    private TextView pregnantText, momText;
    /**
     * Value of the intent_change extra. 1 or 2 picks the setup screen to open at once; 0, also the
     * value when the extra is absent, means the user chooses a role here.
     */
    private int intentChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_my_user_type);
        userManager = UserManager.getInstance(this);

        findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.user_type_title);
        findViewById(R.id.layout_pregnant).setOnClickListener(this);
        findViewById(R.id.layout_bb).setOnClickListener(this);

        pregnantText = (TextView) findViewById(R.id.tv_pregnant_time);
        momText = (TextView) findViewById(R.id.tv_bb_time);

        // Only the label of the current mode gets the birthday, and the other label is cleared.
        // With no birthday, both labels keep their layout text.
        String birth = userManager.getBirthday();
        if (!TextUtils.isEmpty(birth)) {
            if (userManager.isPregnant()) {
                String setPregnantTip = getString(R.string.set_pregnant_tip);
                pregnantText.setText(setPregnantTip + "  " + birth);
                momText.setText("");
            } else {
                String setBbTip = getString(R.string.set_bb_tip);
                pregnantText.setText("");
                momText.setText(setBbTip + "  " + birth);
            }
        }

        intentChange = getIntent().getIntExtra("intent_change", 0);
        // Opens the role screen at once, unless the screen is being recreated and it is already
        // open. A cancel there then finishes this screen too (see onActivityResult).
        if (intentChange > 0 && savedInstanceState == null) {
            startTargetActivity(intentChange);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_pregnant:
                Analytics.onEvent(this, "me_status_pregnant");
                startTargetActivity(1);
                break;
            case R.id.layout_bb:
                Analytics.onEvent(this, "me_status_MOM");
                startTargetActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * Request codes equal the role numbers, so onActivityResult can tell which setup returned.
     * Values other than 1 and 2 open nothing.
     */
    private void startTargetActivity(int intentChange) {
        Intent intent;
        switch (intentChange) {
            case 1: //孕妈妈
                intent = new Intent(UserTypeActivity.this, DuedateCommActivity.class);
                // The stored birthday is passed only when the user is already pregnant. Otherwise
                // the setup starts with an empty value.
                if (userManager.isPregnant()) {
                    intent.putExtra("baby_birth", userManager.getBirthday());
                } else {
                    intent.putExtra("baby_birth", "");
                }
                startActivityForResult(intent, 1);
                break;

            case 2: //宝妈
                intent = new Intent(UserTypeActivity.this,
                        BayBayInformationActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //返回成功
                if (resultCode == RESULT_OK) {
                    // intentChange only chooses which analytics event is logged. Both entry paths
                    // save the mode, log ROLE_CHANGED and restart.
                    if (intentChange > 0) {
                        Analytics.onEvent(UserTypeActivity.this, "homeBB_topregnancy_ok");
                    } else {
                        Analytics.onEvent(UserTypeActivity.this, "me_status_pregnantok");
                    }
                    // The mode is saved before the restart so the restarted home reads the new
                    // role.
                    UserManager.getInstance(this).setUserMode(UserManager.MODE_PREGNANT);
                    EventTracker.track(this, EventTracker.ROLE_CHANGED);
                    HomeActivity.restartApp(UserTypeActivity.this);
                } else if (intentChange > 0) {
                    //自己的个人中心不响应返回
                    this.finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (intentChange > 0) {
                        Analytics.onEvent(UserTypeActivity.this, "home_tochild_ok");
                    } else {
                        Analytics.onEvent(UserTypeActivity.this, "me_status_MOMok");
                    }
                    UserManager.getInstance(this).setUserMode(UserManager.MODE_BABY);
                    EventTracker.track(this, EventTracker.ROLE_CHANGED);
                    HomeActivity.restartApp(UserTypeActivity.this);
                } else if (intentChange > 0) {
                    //自己的个人中心不响应返回
                    this.finish();
                }
                break;
            default:
                break;
        }
    }
}
