/*
 * Crops a picked picture to its centred square and hands it back. onCreate loads the file at
 * key_path sampled down, shows the crop, and fixes a save path. The save click either posts a
 * CropSaveTask to write the file or returns the JPEG bytes at once. getCroppedImage is worked out
 * afresh from source on each call.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.BitmapUtils;
import cn.albevex.pregnant.utils.FileNameUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片：取 key_path 图片中间最大的正方形。key_save 为 true 时存成文件，新文件的路径以 key_path
 * 返回（CropSaveTask）；否则以 JPEG 字节 key_btye 返回
 */
public class CropImage extends BaseActivity {
    /**
     * The largest side of the cropped picture, in pixels.
     */
    private static final int MAX_SIZE = 480;

    /**
     * Where the cropped picture is saved when key_save is set.
     */
    String savePath;
    /**
     * The sampled-down picture, set once in onCreate. It is non-null afterwards, because a null
     * one ends the screen.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        String path = getIntent().getStringExtra("key_path");
        // A missing extra and an unreadable file end the screen the same way, with a toast.
        source = path == null ? null : load(path);
        if (source == null) {
            ToastUtils.show(this, "操作错误请重新选择图片");
            finish();
            return;
        }
        // Each creation of the screen gets a new file name in the app's directory.
        savePath = MyApplication.DIR + FileNameUtils.generateFileName() + ".jpg";
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(getCroppedImage());
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_save).setOnClickListener(this);
    }

    /**
     * The picture at path, sampled down while its shorter side stays at least MAX_SIZE; null when
     * it can't be read.
     */
    private static Bitmap load(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size: decodeStream returns no bitmap but fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side, divided by the next sample size, stays
        // at least MAX_SIZE. Example: for 3000×2000, 2000/2 = 1000 gives 2, 2000/4 = 500 gives 4,
        // and 2000/8 = 250 stops, so the decode is near 750×500. A shorter side under 960 keeps
        // sample 1.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels. It gives null when the file can't be opened or
        // decoded.
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed even when decoding throws. An IOException from opening or
                // closing becomes null.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The middle square of the picture, at most MAX_SIZE on a side.
     */
    Bitmap getCroppedImage() {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. Example: 750×500 gives a 500 square at x = 125, y = 0,
        // which is then scaled to 480×480. A square no larger than MAX_SIZE is returned as it is.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        return size > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.crop_cancel:
                finish();
                break;
            case R.id.crop_save:
                // key_save counts as false when missing, so the bytes are returned unless saving
                // was asked for.
                if (getIntent().getBooleanExtra("key_save", false)) {
                    // The task is posted to a Handler on the current thread, so it runs after this
                    // click returns. This branch does not call finish itself.
                    new Handler().post(new CropSaveTask(this, savePath));
                } else {
                    // The crop is worked out again from source here, and it goes back with
                    // RESULT_OK. Cancel finishes without setting a result.
                    setResult(RESULT_OK, new Intent().putExtra("key_btye", BitmapUtils.toByteArray(getCroppedImage())));
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
