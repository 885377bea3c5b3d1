package com.rensanex.health.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils {
    private AMapLocationClient mLocationClient;



    /**
     * Each call stops and destroys the previous client, then creates a new one. stopLocation does
     * nothing when no client is running.
     */
    public void startLocate(Context context, AMapLocationListener l) {
        stopLocation();
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(l);
        mLocationClient.startLocation();
    }

    public void stopLocation(){
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
