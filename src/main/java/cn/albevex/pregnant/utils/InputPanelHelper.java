/*
 * Fills a panel below an input with an EmoticonView and lets the caller show or hide it. A tapped
 * emoticon comes back to this object as a name and is inserted into the text as "[name]" at the
 * cursor.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.albevex.pregnant.view.EmEditText;
import cn.albevex.pregnant.view.EmoticonView;

/**
 * 输入框下的表情面板：toggle 打开或收起，点表情在光标处插入 "[名字]"
 */
public class InputPanelHelper implements EmoticonView.EmoticonClickListener {

    private final FrameLayout panel;
    private final EmEditText input;
    private final int maxLength;

    /**
     * An emoticon is not inserted once the text has maxLength characters.
     */
    public InputPanelHelper(Activity activity, FrameLayout panel, EmEditText input, int maxLength) {
        this.panel = panel;
        this.input = input;
        this.maxLength = maxLength;
        EmoticonView emoticonView = new EmoticonView(activity);
        emoticonView.setEmoLisenter(this);
        emoticonView.loadEmoticons();
        panel.addView(emoticonView);
    }

    public void toggle() {
        // Hiding uses GONE, so the panel gives its space back to the layout.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEmoticonClick(String emoticon) {
        // Only the length before inserting is compared, and the name goes in whole: with maxLength
        // 100 and 99 characters, "[ab]" is still inserted, making the text 103 characters long.
        if (input.length() < maxLength) {
            input.getText().insert(input.getSelectionStart(), "[" + emoticon + "]");
        }
    }
}
