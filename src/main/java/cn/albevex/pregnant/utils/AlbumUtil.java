/*
 * Reads the device's pictures through MediaStore. init registers one shared observer that turns
 * any change in the images collection into an empty message on the caller's handler. getBuckets
 * queries every image path, newest added first, and groups the paths by parent folder. The two
 * share only the content resolver, so a screen can call getBuckets again when the handler's
 * message arrives to rebuild its list.
 */
package cn.albevex.pregnant.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import cn.albevex.pregnant.bean.Bucket;
import cn.albevex.pregnant.bean.Images;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机相册（MediaStore）：按文件夹列出图片，相册有变化时通知
 */
public class AlbumUtil {

    /**
     * Held statically so a later init can unregister the previous observer before it registers its
     * own; this class keeps at most one registered.
     */
    private static ContentObserver observer;

    /**
     * Watches the album: the handler gets an empty message whenever pictures are added or removed.
     * Only the last screen that called this is told.
     */
    public static void init(Context context, final Handler handler) {
        // The application context's resolver is used, so registering and unregistering go through
        // the same resolver whichever screen calls.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                handler.sendEmptyMessage(0);
            }
        };
        // true also watches URIs below the images collection, so a change to a single image
        // notifies too.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * The album's folders, each with its pictures newest first; the folder with the newest picture
     * comes first.
     */
    public static List<Bucket> getBuckets(Context context) {
        // LinkedHashMap keeps folders in the order they are first met. Rows come newest first, so
        // a folder's place follows its newest picture, and the images inside each folder stay
        // newest first.
        Map<String, Bucket> buckets = new LinkedHashMap<String, Bucket>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return new ArrayList<Bucket>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File folder = new File(path).getParentFile();
                // A path with no parent folder, such as "a.jpg", is grouped under the key "" with
                // an empty name.
                String folderPath = folder == null ? "" : folder.getPath();
                Bucket bucket = buckets.get(folderPath);
                if (bucket == null) {
                    bucket = new Bucket();
                    bucket.setPath(folderPath);
                    // The folder's own name, as the album shows it (e.g. "Camera" for DCIM/Camera).
                    bucket.setName(folder == null ? "" : folder.getName());
                    buckets.put(folderPath, bucket);
                }
                Images image = new Images();
                image.setPath(path);
                bucket.getImages().add(image);
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return new ArrayList<Bucket>(buckets.values());
    }
}
