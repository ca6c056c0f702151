/*
 * Identity picker reached through launch, which clears stored user info and starts it as the only
 * activity in a new task. Each of the mom, baby-mom and dad icons has a WaterView wave, sized from
 * the icon once layout has given it real dimensions. A tap records an analytics event, sets a user
 * mode for the two mother roles and opens a setup screen for a result. onActivityResult then
 * stores any returned data, refreshes baby info where the flow needs it and restarts into the next
 * screen. The system back action asks for exit confirmation instead of closing.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.activity.BayBayInformationActivity;
import cn.albevex.pregnant.activity.DadHomeActivity;
import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.storage.BabyInfoManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.WaterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChooseID extends BaseActivity {

    ImageView mamaIcon;
    ImageView baomaIcon;
    ImageView babaIcon;
    WaterView mamaWater;
    WaterView baomaWater;
    WaterView babaWater;
    boolean mamaChecked;
    boolean baomaChecked;
    boolean babaChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the layout inflates with this theme.
        setTheme(R.style.theme);
        setContentView(R.layout.activity_choose_id);
        initViews();
    }

    private void initViews() {
        mamaIcon = (ImageView) findViewById(R.id.img_mom);
        mamaWater = (WaterView) findViewById(R.id.water_mom);
        mamaIcon.setOnClickListener(this);
        baomaIcon = (ImageView) findViewById(R.id.img_babymom);
        baomaWater = (WaterView) findViewById(R.id.water_babymom);
        baomaIcon.setOnClickListener(this);
        babaIcon = (ImageView) findViewById(R.id.img_dad);
        babaWater = (WaterView) findViewById(R.id.water_dad);
        babaIcon.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.choose_id_title);
        titleView.setText("选择身份");
        mamaWater.setListener(new MomWaterListener(this));
        baomaWater.setListener(new BabyMomWaterListener(this));
        babaWater.setListener(new DadWaterListener(this));

        // Icon sizes are zero before layout, so wave sizing waits for a global-layout callback on
        // each icon.
        mamaIcon.getViewTreeObserver().addOnGlobalLayoutListener(new MomIconLayoutListener(this));
        baomaIcon.getViewTreeObserver().addOnGlobalLayoutListener(new BabyMomIconLayoutListener(this));
        babaIcon.getViewTreeObserver().addOnGlobalLayoutListener(new DadIconLayoutListener(this));

    }

    public static void showExitDialog(Activity activity) {
        // ExitDialogListener receives the activity and decides what confirming the exit does.
        new DialogHelper(activity, new ExitDialogListener(activity)).showDialogByResId(R.string.exit, R.string.continue_exit, false)
                .show();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ChooseID.class);
        // User info is cleared before the screen opens. FLAG_ACTIVITY_CLEAR_TASK takes effect only
        // together with FLAG_ACTIVITY_NEW_TASK, so both flags are needed to drop the existing
        // task.
        UserManager.getInstance(context).clearUserInfo();
        // 清空任务栈中已有的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 在新的任务栈中打开
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * 调整水波纹的大小
     *
     * @param icon  选择的button选项
     * @param water 水波的view
     */
    private void adjustWaterSize(ImageView icon, WaterView water) {
        // The cast requires the WaterView's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) water.getLayoutParams();
        // Example: a 200x200 icon gives a 281x281 wave area, a max width of 180 taken from the
        // icon height, and a min width of 100 taken from its width.
        layoutParams.height = icon.getHeight() + 81;
        layoutParams.width = icon.getWidth() + 81;
        water.setLayoutParams(layoutParams);
        water.setMaxWidth(icon.getHeight() / 2 + 80);
        water.setMinWidth(icon.getWidth() / 2);
        water.setWidthDelay(12);
        water.setWaveAlpha(90);
    }

    /**
     * 启动水波动画
     */
    final void startWaterAnimation() {
        adjustWaterSize(mamaIcon, mamaWater);
        adjustWaterSize(baomaIcon, baomaWater);
        adjustWaterSize(babaIcon, babaWater);
        // Only mamaWater is started here; the other two waves are sized but not started.
        mamaWater.startWave(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match onClick: 3 for mom, 5 for baby mom and 4 for dad.
        switch (requestCode) {
            case 4:
                // The dad flow needs returned data. Its uid and birthday are stored before the
                // baby info refresh, so the refresh and DadHomeActivity see them.
                if (resultCode == RESULT_OK && null != data) {
                    String result_UID = data.getStringExtra("result_UID");
                    String result_babybirth = data.getStringExtra("result_babybirth");
                    UserManager.getInstance(this).setUid(result_UID);
                    UserManager.getInstance(this).setBabyBirthday(result_babybirth);
                    BabyInfoManager.getInstance(this).refresh();
                    DadHomeActivity.start(this);
                    finish();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    BabyInfoManager.getInstance(ChooseID.this).refresh();
                    // restartApp runs first, and then finish removes the picker itself.
                    HomeActivity.restartApp(this);
                    finish();
                }

                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    HomeActivity.restartApp(ChooseID.this);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.img_mom:
                Analytics.onEvent(this, "create_Mama");
                // The mode is stored before the setup screen opens. The dad path sets no mode
                // here.
                UserManager.getInstance(this).setUserMode(9);
                startActivityForResult(new Intent(this, DuedateCommActivity.class), 3);
                break;
            case R.id.img_babymom:
                UserManager.getInstance(this).setUserMode(17);
                Analytics.onEvent(this, "create_Baoma");
                startActivityForResult(new Intent(this, BayBayInformationActivity.class).putExtra("key_baby_swich", true), 5);
                break;
            case R.id.img_dad:
                Analytics.onEvent(this, "create_Baba");
                startActivityForResult(new Intent(this, WelcomeFatherActivity.class), 4);
                break;

        }
    }
}
