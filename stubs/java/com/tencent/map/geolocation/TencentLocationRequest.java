// Stand-in for the Tencent location SDK's TencentLocationRequest (see TencentLocationManager): a plain settings holder.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int requestLevel;
    private long interval = 10000L;
    private boolean allowDirection;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        this.requestLevel = level;
        return this;
    }

    public TencentLocationRequest setInterval(long intervalMillis) {
        this.interval = intervalMillis;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        this.allowDirection = allow;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowDirection() {
        return allowDirection;
    }
}
