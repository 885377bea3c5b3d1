package com.rensanex.health.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils {
    private AMapLocationClient mLocationClient;



    /**
     * Each call creates a new client. stopLocation stops only the latest client and needs
     * startLocate to have run first.
     */
    public void startLocate(Context context, AMapLocationListener l) {
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(l);
        mLocationClient.startLocation();
    }

    public void stopLocation(){
        mLocationClient.stopLocation();
    }
}
