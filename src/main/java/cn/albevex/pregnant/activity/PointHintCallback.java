/*
 * Handler callback that shows one hotspot's description without a tap. It passes the saved view to
 * the same point handler that a real click uses.
 */
package cn.albevex.pregnant.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 图片铺好后提示一个热点：弹出它的说明，让用户知道热点可以点
 */
class PointHintCallback implements Handler.Callback {

    final BabyImageActivity activity;
    final View pointView;

    PointHintCallback(BabyImageActivity activity, View pointView) {
        this.activity = activity;
        this.pointView = pointView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        BabyImageActivity.onPointClick(activity, pointView);
        // Returning true marks the message as handled, so the Handler does not also pass it to its
        // own handleMessage.
        return true;
    }
}
