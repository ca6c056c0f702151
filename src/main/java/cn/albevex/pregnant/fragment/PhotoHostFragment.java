package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

/**
 * 要拍照或从相册选图的页面（另一处的页面）：PhotoPickHandler 替它打开相机（请求 5）或相册（请求 4）
 */
public class PhotoHostFragment extends Fragment {
    /**
     * The file the camera writes the photo to.
     */
    String photoPath;
}
