/*
 * Installs one shared handler for uncaught exceptions. It logs the throwable under the tag
 * "Crash", then passes it to whatever handler was the default before init, so the usual crash
 * handling still follows.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记下日志后交给系统原来的处理
 */
public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {

    private static final CrashHandlerManager INSTANCE = new CrashHandlerManager();

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandlerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The earlier handler is kept before being replaced, so each crash can be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("Crash", "uncaught", ex);
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
