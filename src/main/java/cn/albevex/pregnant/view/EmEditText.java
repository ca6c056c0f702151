/*
 * Adds nothing to EditText in this code. It has only the constructor that takes attributes, the
 * one layout inflation uses.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可以插入表情（"[名字]"）的输入框
 */
public class EmEditText extends EditText {

    public EmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
