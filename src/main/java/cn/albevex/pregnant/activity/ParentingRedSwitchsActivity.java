/*
 * Shows four reminder switches, each row built from a SwitchItem whose initial state is read from
 * the CheckinStore. onCreate applies the theme and layout, then initData fills the array,
 * initViews sets the header and back button, and addSwitchItems inflates one row per item. That
 * order matters because addSwitchItems reads the array that initData allocates. Each checkbox
 * carries its array index as a tag and gets a SwitchCheckedListener bound to this activity and
 * that checkbox.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;

public class ParentingRedSwitchsActivity extends BaseActivity {
    /**
     * Sizes switchItems; every slot from 0 to 3 is filled explicitly in initData, and
     * addSwitchItems reads every slot.
     */
    private int itemCount=4;
    private SwitchItem[] switchItems;

    CheckinStore settings;

    Context context;

    private void initData() {
        settings = DeviceManager.getCheckinStore(getApplicationContext());
        switchItems = new SwitchItem[itemCount];

        // Slots are assigned out of source order; the array index sets the row order: exam, risk
        // test, interaction, then menstruation.
        switchItems[2] = new SwitchItem(R.drawable.switch_weight,
                getString(R.string.parenting_interaction), R.string.interactive_info,
                settings.isInteractiveRemindOn());
        switchItems[1] = new SwitchItem(R.drawable.switch_weeks,
                getString(R.string.risk_test), R.string.risk_test_hint, settings.isRiskTestRemindOn());

        switchItems[0] = new SwitchItem(R.drawable.switch_exame,
                getString(R.string.exam_title), R.string.exam_info, settings.isExamRemindOn());

        switchItems[3] = new SwitchItem(R.drawable.switch_month,
                getString(R.string.menstruation_title), R.string.menstrual_disorder_info,
                settings.isMenstruationRemindOn());
    }

    private void initViews() {

        ((TextView) findViewById(R.id.tv_materbar_header)).setText("提醒管理");
        ((TextView) findViewById(R.id.tv_hint))
                .setText("事项开启后会在对应的时间提醒你，并且会出现在首页的育儿提醒中");

        ((ImageView) findViewById(R.id.ibtn_back))
                .setOnClickListener(new CloseClickListener(this));

        findViewById(R.id.ibtn_home_share_bar_title).setVisibility(View.GONE);
    }

    private void addSwitchItems() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_content);
        for (int i = 0; i < switchItems.length; i++) {
            View view = inflater.inflate(R.layout.layout_switch_row, null);
            ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
            TextView titleView = (TextView) view.findViewById(R.id.tv_switch_title);
            TextView messageView = (TextView) view.findViewById(R.id.tv_content);

            icon.setImageResource(switchItems[i].iconResId);
            titleView.setText(switchItems[i].title);
            messageView.setText(switchItems[i].descriptionResId);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // The boxed index matches the switchItems slot of this row.
            checkBox.setTag(Integer.valueOf(i));
            checkBox.setChecked(switchItems[i].enabled);
            checkBox.setOnCheckedChangeListener(new SwitchCheckedListener(this, checkBox));

            layout.addView(view);
        }
    }

    /**
     * Rereads all four reminders from settings on each call. It returns true only when exactly
     * three are off, for example when only the exam reminder is on. All four off, or two off,
     * returns false.
     */
    final boolean isThreeSwitchesOff() {
        int count = 0;
        if (!settings.isInteractiveRemindOn()) {
            count++;
        }
        if (!settings.isRiskTestRemindOn()) {
            count++;
        }
        if (!settings.isExamRemindOn()) {
            count++;
        }
        if (!settings.isMenstruationRemindOn()) {
            count++;
        }
        return count == 3;
    }


    /**
     * One row's data: the icon and description are resource ids, the title is an already resolved
     * string, and enabled is the initial checkbox state.
     */
    class SwitchItem {
        int iconResId;
        String title;
        int descriptionResId;
        boolean enabled;

        public SwitchItem(int iconResId, String title, int descriptionResId, boolean enabled) {
            this.title = title;
            this.descriptionResId = descriptionResId;
            this.iconResId = iconResId;
            this.enabled = enabled;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.coffeestyle);
        setContentView(R.layout.activity_set_pre);
        super.onCreate(savedInstanceState);

        this.context = this;
        initData();
        initViews();
        addSwitchItems();
    }
}
