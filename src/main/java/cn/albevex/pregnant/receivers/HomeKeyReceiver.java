/*
 * Listens for the system's close-dialogs broadcast and turns its reason extra into Home key
 * events. startWatch registers the receiver with the context given to the constructor. A "homekey"
 * reason calls onHomeKeyPressed, a "recentapps" reason calls onHomeKeyCancelled, and any other
 * reason is ignored.
 */
package cn.albevex.pregnant.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home 键：系统关闭对话框的广播，原因为 homekey 时是按下，recentapps 时是取消
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private final Context context;
    private HomeKeyListener listener;

    public HomeKeyReceiver(Context context) {
        this.context = context;
    }

    public void setOnHomeKeyListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Each call registers again; the caller must unregister this receiver from the same
        // context.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // Broadcasts with no reason, or arriving before a listener is set, are dropped.
        if (listener == null || reason == null) {
            return;
        }
        if (reason.equals("homekey")) {
            listener.onHomeKeyPressed();
        } else if (reason.equals("recentapps")) {
            listener.onHomeKeyCancelled();
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();

        void onHomeKeyCancelled();
    }
}
