/*
 * Checked-change handler for one reminder switch. It refuses to let the last remaining switch go
 * off, and otherwise stores the new state in the settings field that the box's Integer tag
 * selects.
 */
package cn.albevex.pregnant.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 提醒管理的一个开关：按行（CheckBox 的 tag，0 产后检查、1 风险自测、2 亲子互动、3 月经恢复）记下开或关；
 * 至少留一项开着
 */
class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ParentingRedSwitchsActivity activity;
    final CheckBox checkBox;

    SwitchCheckedListener(ParentingRedSwitchsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning off the last switch is undone. The box is checked again, a toast is shown, and
        // no setting is changed.
        if (!isChecked && activity.isThreeSwitchesOff()) {
            checkBox.setChecked(true);
            ToastUtils.show("至少保留一项提醒");
            return;
        }
        // The tag must be an Integer. A null tag fails when it is unboxed, a tag of another type
        // fails on the cast, and a value outside 0 to 3 changes nothing.
        switch ((Integer) checkBox.getTag()) {
            case 0:
                activity.settings.setExamRemindOn(isChecked);
                break;
            case 1:
                activity.settings.setRiskTestRemindOn(isChecked);
                break;
            case 2:
                activity.settings.setInteractiveRemindOn(isChecked);
                break;
            case 3:
                activity.settings.setMenstruationRemindOn(isChecked);
                break;
        }
    }
}
