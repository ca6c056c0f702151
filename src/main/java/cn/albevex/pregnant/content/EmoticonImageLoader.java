/*
 * Lists and loads emoticon images from the app's assets. getEmoticonNames scans the folder and
 * strips extensions, and getEmoticonDrawable opens the matching PNG by name. Nothing is cached, so
 * each call reads the assets again.
 */
package cn.albevex.pregnant.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情：assets/emoticon 下的每张图片是一个表情，文件名（不含扩展名）是它的名字
 */
public class EmoticonImageLoader {

    private static final String FOLDER = "emoticon";

    private final Context context;

    public EmoticonImageLoader(Context context) {
        this.context = context;
    }

    public List<String> getEmoticonNames() {
        List<String> names = new ArrayList<String>();
        try {
            String[] files = context.getAssets().list(FOLDER);
            if (files != null) {
                // Sorting by file name fixes the order; for example, b.png and a.png give a, then
                // b.
                Arrays.sort(files);
                for (String file : files) {
                    int dot = file.lastIndexOf('.');
                    // Strips only the last extension. A name with no dot, or whose only dot comes
                    // first as in ".x", is kept whole.
                    names.add(dot > 0 ? file.substring(0, dot) : file);
                }
            }
        } catch (IOException e) {
            // no emoticons shipped
        }
        // Empty, never null, when the folder is missing or cannot be read.
        return names;
    }

    public Drawable getEmoticonDrawable(String name) {
        try {
            // Always opens the name plus .png, so only PNG files round-trip from getEmoticonNames.
            InputStream in = context.getAssets().open(FOLDER + "/" + name + ".png");
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing file gives null, so callers must check before drawing.
            return null;
        }
    }
}
