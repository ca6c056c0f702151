// Stand-in for the Tencent location SDK's TencentLocationManager (the served TencentLocationSdk-openplatform 7.2.8 fails bytecode verification under Robolectric): never finds a location; each request gets one error callback.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    /** The error code every request is answered with. */
    public static final int ERROR_NO_LOCATION = 404;
    private static final String REASON = "no location provider";

    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> pending =
            new HashMap<TencentLocationListener, Runnable>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Accepts the request (returns 0) and later, on the main thread, calls the listener once with
     * a null location and {@link #ERROR_NO_LOCATION}, unless removeUpdates came first.
     */
    public int requestLocationUpdates(TencentLocationRequest request,
            final TencentLocationListener listener) {
        // The request argument is never read in this stub, unlike the real manager, whose request
        // level and interval shape the repeated updates it delivers; here each call yields at most
        // one error callback.
        if (listener == null) {
            return 1;
        }
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(listener) != this) {
                        return;
                    }
                    pending.remove(listener);
                }
                listener.onLocationChanged(null, ERROR_NO_LOCATION, REASON);
            }
        };
        synchronized (pending) {
            pending.put(listener, report);
        }
        handler.post(report);
        return 0;
    }

    /** Drops the listener's pending callback, if any. Null removes all. */
    public void removeUpdates(TencentLocationListener listener) {
        synchronized (pending) {
            if (listener == null) {
                for (Runnable r : pending.values()) {
                    handler.removeCallbacks(r);
                }
                pending.clear();
                return;
            }
            Runnable r = pending.remove(listener);
            if (r != null) {
                handler.removeCallbacks(r);
            }
        }
    }

    /** Always null: no location has ever been found. */
    public TencentLocation getLastKnownLocation() {
        return null;
    }
}
