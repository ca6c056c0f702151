/*
 * Any message posted to its Handler reloads SelectPhotoActivity's photos. Returning true marks the
 * message as handled.
 */
package cn.albevex.pregnant;

import android.os.Handler;
import android.os.Message;

/**
 * 相册变了（AlbumUtil 通知）：重新读
 */
class ConfigCallback implements Handler.Callback {
    final SelectPhotoActivity activity;

    ConfigCallback(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.loadPhotos();
        return true;
    }
}
