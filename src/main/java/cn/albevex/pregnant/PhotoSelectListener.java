/*
 * Holds a SelectPhotoActivity and changes its selectedPaths list and result directly, so the list
 * that grid taps build is the same list handed back to the caller. The single-photo branch clears
 * the list first, so the result there always holds exactly the tapped path.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Intent;

import cn.albevex.pregnant.adapter.PhotoGridAdapter;
import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 选相片：只要一张时点了就带它返回；否则记下或去掉，最多 maxCount 张
 */
class PhotoSelectListener implements PhotoGridAdapter.OnPhotoSelectListener {
    final SelectPhotoActivity activity;

    PhotoSelectListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPhotoSelect(String path, boolean select) {
        if (activity.onlyOne) {
            activity.selectedPaths.clear();
            activity.selectedPaths.add(path);
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(SelectPhotoActivity.returnListExtra, activity.selectedPaths));
            activity.finish();
            return true;
        }
        if (!select) {
            activity.selectedPaths.remove(path);
            return true;
        }
        // If maxCount were 9 and nine paths were held, a tenth tap would show the toast and return
        // false; this is the only false return.
        if (activity.selectedPaths.size() >= SelectPhotoActivity.maxCount) {
            ToastUtils.show(activity, "最多选择" + SelectPhotoActivity.maxCount + "张图片");
            return false;
        }
        activity.selectedPaths.add(path);
        return true;
    }
}
