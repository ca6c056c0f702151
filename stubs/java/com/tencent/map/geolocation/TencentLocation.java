// Stand-in for the Tencent location SDK's TencentLocation (see TencentLocationManager): the stand-in manager never produces one.
package com.tencent.map.geolocation;

public interface TencentLocation {

    /** The city name, e.g. "广州市". */
    String getCity();
}
