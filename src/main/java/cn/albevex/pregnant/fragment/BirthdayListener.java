package cn.albevex.pregnant.fragment;

import android.text.TextUtils;

import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils;

class BirthdayListener implements UserManager.UserStateListener {
    final MineFragment owner;

    BirthdayListener(MineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBirthdayChanged(String oldBirthday) {
        // An empty previous birthday clears the age. Otherwise the age is formatted from the
        // birthday now stored in UserManager.
        if (TextUtils.isEmpty(oldBirthday)) {
            owner.ageView.setText("");
        } else {
            String newBirthday = DateUtils.formatAge(owner.userManager.getBirthday());
            owner.ageView.setText(newBirthday);
        }
    }

}
