/*
 * On press or release, the touched view takes focus if it does not already have it. Returning
 * false lets the view still handle the touch normally.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点到网页时让 WebView 取得焦点，页面里的输入框才能弹出键盘
 */
class FocusOnTouchListener implements View.OnTouchListener {

    final Activity activity;

    FocusOnTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
