/*
 * Small stand-alone helpers used across screens: parsing and measuring text, keyboard and list
 * setup, version and screen info, network checks, launching other apps, and measuring or emptying
 * the cache folder. They share no state except umService, a static social-login service created
 * when the class loads. getCacheSize and clearCache both walk the cache folder recursively through
 * the private folderSize and deleteFile.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.albevex.MyApplication;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 常用转换
 */
public class AppUtils {

    /**
     * Null, blank or non-numeric text gives 0.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // trim lets " 42 " parse as 42. Text such as "4.2", or a number outside int range,
            // throws and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Length counting a Chinese (non-ASCII) character as 2 and any other as 1.
     */
    public static int getTextLength(String text) {
        int length = 0;
        // Null text throws. Example: "ab孕" counts 1 + 1 + 2 = 4.
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * A one-line input.
     */
    public static void setupInput(EditText input) {
        input.setSingleLine(true);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * The HTML of a task's reward, with a %s after each amount for its unit: credit "5" and gold
     * "2", then formatted with "积分" and "金币", read "完成可得 5积分 2金币".
     */
    public static String getRewardFormat(String credit, String gold) {
        return "完成可得 <font color='#ff6da1'>" + credit + "</font>%s <font color='#ff6da1'>" + gold + "</font>%s";
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * 用于 QQ、新浪微博登录
     */
    public static final UMSocialService umService = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        // matches must cover the whole string, so ten digits or a leading "+86" fail.
        return number != null && number.matches("1\\d{10}");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens another installed app at its start screen; nothing happens when it has none.
     */
    public static void launchApp(String packageName) {
        Context context = MyApplication.getAppContext();
        // Null when the package isn't installed or has no launcher screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed because the application context, not an activity, starts the
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The screen's width (index 0) and height (index 1) in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The size of the app's cache folder, as shown in settings: "512B", "12.3KB", "4.5MB".
     */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // The limits are powers of 1024: 2048 bytes gives "2.0KB" and 5242880 gives "5.0MB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Locale.US keeps '.' as the decimal mark whatever the device locale is.
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(java.util.Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * Deletes everything in the app's cache folder.
     */
    public static void clearCache(Context context) {
        // Only the folder's contents are deleted; the cache folder itself stays. listFiles is null
        // when the folder can't be listed, and then nothing is deleted.
        java.io.File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                deleteFile(file);
            }
        }
    }

    private static long folderSize(java.io.File file) {
        // listFiles is null for a plain file, which then counts its own length. A folder adds up
        // its children recursively.
        java.io.File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (java.io.File child : files) {
            size += folderSize(child);
        }
        return size;
    }

    private static void deleteFile(java.io.File file) {
        java.io.File[] files = file.listFiles();
        // Children go first because a folder can only be deleted once it is empty. A delete that
        // fails is ignored.
        if (files != null) {
            for (java.io.File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The app's plain list look: no press highlight, no cache colour behind the rows.
     */
    public static void setupListView(android.widget.ListView listView) {
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Whether the phone's storage (the SD card) is there to read and write photos.
     */
    public static boolean hasSdCard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
