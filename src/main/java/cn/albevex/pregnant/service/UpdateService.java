/*
 * Downloads an APK on IntentService's worker thread and reports progress by broadcast. The file
 * goes into the external cache, or the internal cache when there is none, and is named from the
 * apkname and apkversion extras. Progress is sent as a percent while the size is known, then 100
 * when done, or -1 on any failure.
 */
package cn.albevex.pregnant.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra "apkpath"），进度以广播 progressUpdate 发出（extra "progress" 0-100）
 */
public class UpdateService extends IntentService {

    public static final String ACTION_PROGRESS = "cn.albevex.pregnant.UpdateService.progressUpdate";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String path = intent.getStringExtra("apkpath");
        // Example: apkname "app" and apkversion "2.1" give "app_2.1.apk"; a missing extra appears
        // as "null" in the name.
        File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                intent.getStringExtra("apkname") + "_" + intent.getStringExtra("apkversion") + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            // A value of -1 means the server sent no length, and then only the final 100 is
            // broadcast.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int done = 0;
                // Example: with total 1000 and 400 bytes read, progress is 40; one broadcast is
                // sent per buffer read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        sendProgress(done * 100 / total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            sendProgress(100);
        } catch (Exception e) {
            Log.e("UpdateService", "download failed", e);
            // -1 tells receivers the download failed; a partly written file may remain in the
            // cache.
            sendProgress(-1);
        }
    }

    private void sendProgress(int progress) {
        sendBroadcast(new Intent(ACTION_PROGRESS).putExtra("progress", progress));
    }
}
