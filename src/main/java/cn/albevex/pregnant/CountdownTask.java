/*
 * Timer ticks run on the timer's own thread, so each tick only posts empty message 0 to the
 * screen's Handler, and the Handler does the UI work.
 */
package cn.albevex.pregnant;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 每秒一次：交给页面的 Handler 在主线程刷新倒计时
 */
class CountdownTask extends TimerTask {
    private final Handler handler;

    CountdownTask(PhoneRegisterActivity1 activity) {
        handler = activity.countdownHandler;
    }

    CountdownTask(ResetPasswdActivity activity) {
        handler = activity.handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
