/*
 * Makes a tap anywhere on ChooseCity's search bar act like a tap on searchEdit: focus moves there
 * first, then the soft keyboard is asked for with SHOW_IMPLICIT, which the system may decline.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点搜索栏：输入框得到焦点并弹出键盘
 */
class SearchLayoutClickListener implements View.OnClickListener {
    final ChooseCity activity;

    SearchLayoutClickListener(ChooseCity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
