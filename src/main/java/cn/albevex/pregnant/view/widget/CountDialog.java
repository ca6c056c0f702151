/*
 * Shows the count_dialog layout with the given count in its number text; touching outside the
 * dialog closes it.
 */
package cn.albevex.pregnant.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.R;

/**
 * 打卡完成的提示框；次数小于 0 时只显示完成
 */
public class CountDialog extends Dialog {

    private final int count;

    public CountDialog(Context context, int count, int theme) {
        super(context, theme);
        this.count = count;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_dialog);
        TextView countText = (TextView) findViewById(R.id.count_dialog_number);
        // Zero still shows as a number; only a negative count hides the text.
        if (count >= 0) {
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(View.GONE);
        }
    }
}
