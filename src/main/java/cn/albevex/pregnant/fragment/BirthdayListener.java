package cn.albevex.pregnant.fragment;

import android.text.TextUtils;

import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;

class BirthdayListener implements UserManager.UserStateListener {
    final MineFragment owner;

    BirthdayListener(MineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBirthdayChanged(String birthday) {
        // The new birthday: an empty one clears the age, otherwise the age is formatted from it.
        if (TextUtils.isEmpty(birthday)) {
            owner.ageView.setText("");
        } else {
            owner.ageView.setText(DateUtils2.formatAge(birthday));
        }
    }

}
