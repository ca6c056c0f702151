/*
 * Application entry point that stores a process-wide context, resolves the distribution channel
 * for analytics, and runs startup work. onCreate runs in every process of the app. Some steps run
 * only when the process name equals the main-process constant: WeChat registration, the home-key
 * watcher, the launch event and AppBootstrap. Every process still initializes JCC, starts SPM with
 * the device id, and sets up a push client chosen from the device model.
 */
package cn.albevex;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.albevex.framework.jnibridge.JCC;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.ChannelUtils;
import cn.albevex.pregnant.constants.ActionConstants;
import cn.albevex.pregnant.receivers.HomeKeyReceiver;
import cn.albevex.pregnant.startup.AppBootstrap;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.utils.CrashHandlerManager;
import cn.albevex.pregnant.utils.EventTracker;
import cn.albevex.pregnant.utils.ProcessUtils;

import com.datac.newspm.services.SpmInit;
import com.huawei.android.pushagent.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;

public class MyApplication extends Application {
    private final String PHONE_HUAWEI = "HUAWEI";
    private final String PHONE_XIAOMI = "MI";

    /**
     * Null until onCreate assigns it; getAppContext and HomeKeyCallback read it from here.
     */
    static Context mAppContext; // 上下文对象


    private HomeKeyReceiver observer;

    public static final String source = "1";
    /**
     * Built once when the class loads and ends with a separator, so tempImage can append a file
     * name directly.
     */
    public final static String DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "pregnant" + File.separator;
    public static String tempImage = DIR + "temp.jpg";
    public static String platform_id;//用户渠道

    public static IWXAPI api;


    public static long TimeErrand = 0;

    public static boolean isPushOpen = true;

    /**
     * 获取上下文对象
     */

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so JCC.init, getAppContext and the later steps see a
        // non-null context.
        mAppContext = this;

        long start = System.currentTimeMillis();
        platform_id = ChannelUtils.getChannel(MyApplication.this);
        Log.d("time", "aaa=" + (System.currentTimeMillis() - start));
        // isEmpty also covers null, so a failed channel lookup falls back to the default channel
        // before analytics gets it.
        if (TextUtils.isEmpty(platform_id)) {
            platform_id = ChannelUtils.getDefaultChannel(MyApplication.this);
        }
        Log.e("channel", platform_id);
        // 设置渠道
        AnalyticsConfig.setChannel(platform_id);

        Log.e("channel", AnalyticsConfig.getAppkey(this));


        // 初始化 JCC
        JCC.init(mAppContext);

        // A null or different process name skips the whole main-process block but not the SPM and
        // push setup below it.
        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        Log.i("myLog", "pid:" + android.os.Process.myPid());
        if (null != processName && processName.equals(ActionConstants.PROCESS_NAME)) {

            initWechat();

            //首页home按键监听
            initHomeKeyListener();
            EventTracker.track(getAppContext(), EventTracker.EVENT_LAUNCH);
            // 启动应用操作
            AppBootstrap.init(this);
        }

        SpmInit.getInstance(MyApplication.this).startSPM(DeviceManager.getInstance(MyApplication.this).getDeviceId());
        String phoneName = android.os.Build.MODEL;
        // The model is uppercased so the marker checks ignore case. A null model falls through to
        // the last branch.
        if (phoneName != null)
            phoneName = phoneName.toUpperCase();
        Log.i("mqtt", "phoneName:" + phoneName);
        // Only models containing the Huawei marker or the listed model code request a Huawei push
        // token. Every other model, including those containing MI, initializes the igexin push
        // client.
        if (phoneName != null && (phoneName.contains(PHONE_HUAWEI) || phoneName.contains("CHE2-TL00M"))) {
            PushManager.requestToken(getApplicationContext());
        } else if (phoneName != null && phoneName.contains(PHONE_XIAOMI)) {
            com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext());
        } else {
            com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext());
        }

    }

    private void initHomeKeyListener() {
        observer = new HomeKeyReceiver(mAppContext);
        observer.setOnHomeKeyListener(new HomeKeyCallback(this));
        observer.startWatch();
    }

    private void registerExceptionHandler() {
        CrashHandlerManager handler = CrashHandlerManager.getInstance();
        handler.init(mAppContext);
    }


    private void initWechat() {
        // The same resource app id creates the API and registers it. api stays null in non-main
        // processes because initWechat runs only in the main process.
        api = WXAPIFactory.createWXAPI(mAppContext, mAppContext.getString(R.string.wx_app_id), false);
        // 将该app注册到微信
        api.registerApp(mAppContext.getString(R.string.wx_app_id));
    }


}
