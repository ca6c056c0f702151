/*
 * Runnable that moves the ad screen on to the next screen when it runs.
 */
package cn.albevex.pregnant.activity;

/**
 * The splash ad's time is up: go on to the home screen.
 */
class SkipAdRunnable implements Runnable {
    final AdGuideActivity activity;

    SkipAdRunnable(AdGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpToNext();
    }
}
