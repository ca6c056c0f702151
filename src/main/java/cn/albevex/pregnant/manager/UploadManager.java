/*
 * Gives the image upload address through one lazily created shared instance.
 */
package cn.albevex.pregnant.manager;

import cn.albevex.pregnant.utils.ApiUrls;

/**
 * 图片上传的地址
 */
public class UploadManager {

    private static UploadManager instance;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public String getUploadUrl() {
        // The same constant every time; no parameters are added here.
        return ApiUrls.IMAGE_UPLOAD;
    }
}
