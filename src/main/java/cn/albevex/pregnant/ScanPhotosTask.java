/*
 * Runs off the main thread to group the device's photo buckets by name, then posts the map to the
 * Handler as a message with what set to 0.
 */
package cn.albevex.pregnant;

import android.os.Handler;

import cn.albevex.pregnant.bean.Bucket;
import cn.albevex.pregnant.bean.ImageBean;
import cn.albevex.pregnant.utils.AlbumUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在后台读相册：文件夹名到其相片的表交给 handler（消息的 obj）
 */
class ScanPhotosTask implements Runnable {
    final SelectPhotoActivity activity;
    final Handler handler;

    ScanPhotosTask(SelectPhotoActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // LinkedHashMap keeps bucket order, so the first bucket scanned stays first for
        // ScanResultCallback's showFolder(0). Buckets sharing a name merge: two buckets named
        // Camera with 3 and 5 photos give one entry of 8.
        Map<String, List<ImageBean.ImageBeanItem>> folders = new LinkedHashMap<String, List<ImageBean.ImageBeanItem>>();
        for (Bucket bucket : AlbumUtil.getBuckets(activity)) {
            List<ImageBean.ImageBeanItem> photos = folders.get(bucket.getName());
            if (photos == null) {
                photos = new ArrayList<ImageBean.ImageBeanItem>();
                folders.put(bucket.getName(), photos);
            }
            photos.addAll(bucket.getImages());
        }
        // Only the map crosses threads; the activity's folder lists are filled on the handler's
        // thread.
        handler.obtainMessage(0, folders).sendToTarget();
    }
}
