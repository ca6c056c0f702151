// Stand-in for the Tencent location SDK's TencentLocationListener (see TencentLocationManager): the callback interface only.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** error 0 with a location means success; the stand-in only ever reports an error with a null location. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
