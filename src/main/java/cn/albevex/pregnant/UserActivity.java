package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 用户主页（extra "uid"）
 */
public class UserActivity extends Activity {

    public static void launch(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }
}
