/*
 * Shows five reminder switches read from the device's CheckinStore and writes each change straight
 * back to it. onCreate loads the stored states into ReminderItem entries, sets up the title bar,
 * then inflates one row per entry into the list layout. loadReminders must run before
 * populateList, which reads both the array and the settings field it fills. Each checkbox carries
 * its array index as a tag, and its listener maps that index to the matching setter and restarts
 * ReminderService. allSwitchesOff reads the store again rather than the rows.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.service.ReminderService;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;

/**
 * 提醒管理界面：开启或关闭各项提醒
 */
public class RemindSwitchsActivity extends BaseActivity {

    /**
     * Sizes the reminders array; loadReminders fills exactly indexes 0 to 4, so a larger value
     * would leave null entries that populateList dereferences.
     */
    private int itemCount = 5;
    private ReminderItem[] reminders;
    CheckinStore settings;

    /**
     * The order of entries here fixes each row's index, which the listener in populateList maps
     * back to a setter, so both must stay in step: 0 move, 1 sleep, 2 drink water, 3 count, 4
     * photo.
     */
    private void loadReminders() {
        this.settings = DeviceManager.getCheckinStore(getApplicationContext());
        this.reminders = new ReminderItem[this.itemCount];
        this.reminders[0] = new ReminderItem(R.drawable.calendar_move, getString(R.string.title_move), R.string.showMove,
                this.settings.isMoveRemindOn());
        this.reminders[1] = new ReminderItem(R.drawable.calendar_sleep, getString(R.string.title_sleep), R.string.showSleep,
                this.settings.isSleepRemindOn());
        this.reminders[2] = new ReminderItem(R.drawable.calendar_drink, getString(R.string.title_drinkwater),
                R.string.showDrink, this.settings.isDrinkWaterEnabled());
        this.reminders[3] = new ReminderItem(R.drawable.calendar_kick, getString(R.string.title_count), R.string.showcount,
                this.settings.isCountRemindOn());
        this.reminders[4] = new ReminderItem(R.drawable.calendar_bellytime, getString(R.string.title_pregnantImageList),
                R.string.showphoto, this.settings.isPhotoRemindOn());
    }

    /**
     * Sets the screen title, makes the left image close the screen and hides the right-hand
     * button.
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.myTitle)).setText("提醒管理");
        ((ImageView) findViewById(R.id.left_img)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RemindSwitchsActivity.this.finish();

            }
        });
        findViewById(R.id.right_button_layout).setVisibility(View.GONE);
    }

    private void populateList() {
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout reminderList = (LinearLayout) findViewById(R.id.medicineList);

        for (int i = 0; i < this.reminders.length; i++) {
            View v = inflater.inflate(R.layout.medicine_item, null);

            ImageView logo = (ImageView) v.findViewById(R.id.drug_logo);
            TextView title = (TextView) v.findViewById(R.id.drug_name);
            TextView desc = (TextView) v.findViewById(R.id.drug_desc);

            logo.setImageResource(this.reminders[i].iconResId);
            title.setText(this.reminders[i].title);
            desc.setText(this.reminders[i].subtitleResId);

            CheckBox cb = (CheckBox) v.findViewById(R.id.drug_switch);
            // The tag is the only link from the shared listener code back to its row.
            cb.setTag(i);
            // Set before the listener is attached, so restoring the stored state neither writes it
            // back nor restarts the service.
            cb.setChecked(this.reminders[i].checked);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = (Integer) buttonView.getTag();

                    // An index outside 0 to 4 changes no setting but still restarts the service.
                    switch (index) {
                        case 0:
                            settings.setMoveRemindOn(isChecked);
                            break;
                        case 1:
                            settings.setSleepRemindOn(isChecked);
                            break;
                        case 2:
                            settings.setDrinkWaterEnabled(isChecked);
                            break;
                        case 3:
                            settings.setCountRemindOn(isChecked);
                            break;
                        case 4:
                            settings.setPhotoRemindOn(isChecked);
                            break;
                    }
                    // The reminders' alarms follow the switches at once.
                    ReminderService.start(RemindSwitchsActivity.this);

                }
            });                        

            reminderList.addView(v);
        }
    }

    /**
     * Returns true only when all five stored switches are off; for example, with only the photo
     * reminder on, offCount ends at 4 and the result is false.
     */
    final boolean allSwitchesOff() {
        int offCount = 0;
        if (!this.settings.isPhotoRemindOn()) {
            offCount++;
        }
        if (!this.settings.isSleepRemindOn()) {
            offCount++;
        }
        if (!this.settings.isMoveRemindOn()) {
            offCount++;
        }
        if (!this.settings.isCountRemindOn()) {
            offCount++;
        }
        if (!this.settings.isDrinkWaterEnabled()) {
            offCount++;
        }
        if (offCount == 5) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.calendar);
        super.onCreate(savedInstanceState);

        // Must come before populateList, which reads the array and the settings field filled here.
        this.loadReminders();
        this.initTitleBar();
        this.populateList();
    }

    class ReminderItem {

        String title;
        int subtitleResId;
        int iconResId;
        /**
         * Holds the state at load time only; the checkbox listener writes the store, not this
         * field.
         */
        boolean checked;

        public ReminderItem(int iconResId, String title, int subtitleResId, boolean checked) {
            this.title = title;
            this.subtitleResId = subtitleResId;
            this.iconResId = iconResId;
            this.checked = checked;
        }
    }
}
