/*
 * A single-line TextView that scrolls its text as an endless marquee, and turns each "k#"
 * separator into spacing.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动文字：条目之间以 "k#" 分隔，逐条显示为一行跑马灯
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // The marquee runs only while the view is selected, so it is selected on creation.
        setSelected(true);
    }

    /**
     * "ak#b" shows "a" and "b" one after the other in the same line.
     */
    public void setScrollText(String text) {
        // Each separator becomes four spaces; null clears the text.
        setText(text == null ? null : text.replace("k#", "    "));
    }
}
