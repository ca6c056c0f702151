/*
 * Reacts to home-key presses reported by a HomeKeyReceiver. A press is tracked as a home-key event
 * only while the app is in the foreground, and a cancelled press does nothing.
 */
package cn.albevex;

import cn.albevex.pregnant.receivers.HomeKeyReceiver;
import cn.albevex.pregnant.utils.EventTracker;
import cn.albevex.pregnant.utils.ProcessUtils;

 class HomeKeyCallback implements HomeKeyReceiver.HomeKeyListener {

    final  MyApplication application;

    HomeKeyCallback(MyApplication application) {
        this.application  = application;
    }

    @Override
    public void onHomeKeyPressed() {
        if (ProcessUtils.isAppInForeground(MyApplication.mAppContext)) {
            EventTracker.track(MyApplication.mAppContext.getApplicationContext(), EventTracker.EVENT_HOME_KEY);
        }
    }

    @Override
    public void onHomeKeyCancelled() {

    }
}
