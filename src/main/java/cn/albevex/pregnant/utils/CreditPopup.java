/*
 * Shows a full-width strip of text just below an anchor view and closes it by itself after
 * SHOW_MILLIS. The popup is built at once but shown in a runnable posted to the anchor, so a call
 * made before layout still works. setDismissable must be called before show, because the tap
 * listener is added while the popup is built.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.pregnant.R;

/**
 * 获得积分的提示：在 anchor 下方显示两秒
 */
public class CreditPopup {

    private static final long SHOW_MILLIS = 2000;

    private final Context context;
    private boolean dismissable;

    public CreditPopup(Context context) {
        this.context = context;
    }

    /**
     * Whether a tap on the popup closes it before its time.
     */
    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    /**
     * An empty text shows nothing. The popup waits until the anchor is attached, so it can be
     * called from onCreate.
     */
    public void show(final View anchor, String text) {
        if (TextUtils.isEmpty(text) || anchor == null) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.title_bar_text));
        textView.setBackgroundColor(context.getResources().getColor(R.color.status_primary));
        // 8dp converted to pixels for this screen's density.
        int padding = AppUtils.dip2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Read only while the popup is built, so changing it afterwards does not affect a popup
        // that already exists.
        if (dismissable) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // With no window token the anchor is not attached, or is already detached (for
                // example, the activity has closed), so nothing is shown.
                if (anchor.getWindowToken() == null) {
                    return;
                }
                popup.showAsDropDown(anchor);
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tap may already have closed the popup, so it is dismissed only if it
                        // is still showing.
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                }, SHOW_MILLIS);
            }
        });
    }
}
