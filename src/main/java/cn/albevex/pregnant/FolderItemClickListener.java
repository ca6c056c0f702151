/*
 * Turns a tap in SelectPhotoActivity's folder list into a folder index, shows that folder's photos
 * and closes the folder popup.
 */
package cn.albevex.pregnant;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选了一个文件夹：网格换成它的相片
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPhotoActivity activity;

    FolderItemClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's pull-to-refresh header comes first.
        int index = position - activity.folderListView.getHeaderViewsCount();
        // Example: with one header view, position 3 becomes folder index 2.
        activity.showFolder(index);
        activity.folderPopup.dismiss();
    }
}
