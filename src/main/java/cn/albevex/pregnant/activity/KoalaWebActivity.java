/*
 * Launch helper for the web screen. It packs url and title as string extras under those plain keys
 * and starts the activity from the given context.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 商城网页（extras "url", "title"）
 */
public class KoalaWebActivity extends Activity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, KoalaWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
