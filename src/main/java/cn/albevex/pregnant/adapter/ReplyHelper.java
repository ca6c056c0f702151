/*
 * Holds only the callback type for a floor's reply button; the private constructor keeps it from
 * being instantiated.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import java.util.List;

/**
 * 楼层“回复”按钮的回调
 */
public final class ReplyHelper {

    private ReplyHelper() {
    }

    public interface ReplyCallback {
        /**
         * hiddenReplyPids is the adapter's own list of pids whose reply button is hidden.
         */
        void onReply(View v, String pid, List<String> hiddenReplyPids);
    }
}
