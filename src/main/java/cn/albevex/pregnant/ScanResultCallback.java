/*
 * Receives the folder map on the handler's thread and rebuilds SelectPhotoActivity's folder lists,
 * folder adapter and photo grid from it.
 */
package cn.albevex.pregnant;

import android.os.Handler;
import android.os.Message;

import cn.albevex.pregnant.adapter.FolderAdapter;
import cn.albevex.pregnant.bean.ImageBean;

import java.util.List;
import java.util.Map;

/**
 * 相册读完（主线程）：列出文件夹，网格先显示第一个（相机胶卷）
 */
class ScanResultCallback implements Handler.Callback {
    final SelectPhotoActivity activity;

    ScanResultCallback(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Both lists are cleared before addFolders, so a second scan replaces their contents
        // instead of doubling them; a new adapter is then built on them.
        activity.folderNames.clear();
        activity.folderPhotos.clear();
        activity.addFolders((Map<String, List<ImageBean.ImageBeanItem>>) msg.obj);
        activity.folderAdapter = new FolderAdapter(activity, activity.folderNames, activity.folderPhotos);
        activity.folderListView.setAdapter(activity.folderAdapter);
        // Shows the first folder in the map's order.
        activity.showFolder(0);
        return true;
    }
}
