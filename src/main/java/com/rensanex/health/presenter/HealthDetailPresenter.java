/*
 * Serves a health view with two kinds of work. getAreaByPoint starts an AMap reverse-geocode of a
 * coordinate, with this presenter registered as the search listener so the result comes back to
 * onRegeocodeSearched. The other methods query watches, families, bracelet data and member health
 * through NetCall and pass the results to an OnQueryDataListener view. Failure handling differs by
 * method: watch list and member health failures produce a new bean whose result code is
 * AppConstants.HEALTH_RQ_FAIL_STRING, while family list and bracelet failures deliver null.
 */
package com.rensanex.health.presenter;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rensanex.health.bean.netresult.BraceletDates;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.HealthBean;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import cn.com.oblenex.star.cloudtalk.AppConstants;

public class HealthDetailPresenter extends BasePresenter
        implements GeocodeSearch.OnGeocodeSearchListener {


    public void getAreaByPoint(double cLatitude, double cLongngitude) {
        // getView() supplies the context for GeocodeSearch, so the search is not started without
        // an attached view.
        if (!isAttachedView())
            return;
        GeocodeSearch search = new GeocodeSearch(getView());
        search.setOnGeocodeSearchListener(this);
        LatLng centerLatlng = new LatLng(cLatitude, cLongngitude);
        getAddressByLatlng(search, centerLatlng);

    }

    private void getAddressByLatlng(GeocodeSearch search, LatLng location) {
        LatLonPoint point = new LatLonPoint(location.latitude, location.longitude);
        // 500 is the search radius in metres around the point, and "autonavi" marks the
        // coordinates as AMap's own system; the query runs asynchronously.
        search.getFromLocationAsyn(new RegeocodeQuery(point, 500.0F, "autonavi"));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A null result or address ends the callback before anything is read.
        if (result == null || result.getRegeocodeAddress() == null)
            return;
        RegeocodeAddress adress = result.getRegeocodeAddress();
        adress.getFormatAddress();
        if (!isAttachedView())
            return;

    }


    public void queryDeviceList(String userId, String communityId,
                                String familyId) {
        // "0" and "10" sit where DeviceManaPre passes pageIndex and pageSize, so this asks for one
        // fixed page.
        NetCall.getInstance().queryWatchList(token, userId, communityId, familyId, "0", "10", new NetCall.Callback<WatchListBean>() {
            @Override
            public void onResponse(WatchListBean info) {
                if (isAttachedView() && mListener != null) {
                    ((OnQueryDataListener) mListener).onQueryDeviceListList(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    // A failure bean is built instead of sending null, so the listener receives an
                    // object here and must tell failure apart by its result code.
                    WatchListBean bean = new WatchListBean();
                    bean.setResultCode(AppConstants.HEALTH_RQ_FAIL_STRING);
                    ((OnQueryDataListener) mListener).onQueryDeviceListList(bean);
                }
            }
        });
    }

    public void queryFamilyList(String userId, String communityId) {
        // Uses the same fixed "0" and "10" paging values as queryDeviceList.
        NetCall.getInstance().getFamilyList(token, userId, communityId, "0", "10", new NetCall.Callback<FamilyListBean>() {
            @Override
            public void onResponse(FamilyListBean info) {
                if (isAttachedView() && mListener != null) {
                    ((OnQueryDataListener) mListener).onQueryFamilyList(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // Unlike the device list, a failed family query reaches the view as null.
                if (isAttachedView() && mListener != null) {
                    ((OnQueryDataListener) mListener).onQueryFamilyList(null);
                }
            }
        });
    }

    public void getBraceletDates(String communityId, String userId,
                                 String deviceId) {

        // userId is passed before communityId, the reverse of this method's parameter order.
        NetCall.getInstance().getBraceletDates(token, userId, communityId, deviceId, new NetCall.Callback<BraceletDates>() {
            @Override
            public void onResponse(BraceletDates info) {

                // A response without data returns silently and the view hears nothing, unlike a
                // network failure, which sends null.
                if (info == null || info.getObject() == null) {
                    return;
                }
                if (isAttachedView() && mListener != null) {
                    ((OnQueryDataListener) mListener).onGetHealthyInfo(info.getObject());
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((OnQueryDataListener) mListener).onGetHealthyInfo(null);
                }
            }

        });

    }

    public void getMenberHealth(String userId, String communityId,
                                String deviceId) {
        NetCall.getInstance().getHealthInfo(token,userId,communityId,deviceId, new NetCall.Callback<HealthBean>() {
            @Override
            public void onResponse(HealthBean info) {
                if (isAttachedView() && mListener != null) {
                    ((OnQueryDataListener) mListener).onGetMenberHealth(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    // Mirrors queryDeviceList's failure path: a HealthBean carrying the failure
                    // result code instead of null.
                    HealthBean bean = new HealthBean();
                    bean.setResultCode(AppConstants.HEALTH_RQ_FAIL_STRING);
                    ((OnQueryDataListener) mListener).onGetMenberHealth(bean);
                }
            }
        });
    }



    /**
     * After an IOException, onQueryDeviceListList and onGetMenberHealth get a bean with the
     * failure result code, while onQueryFamilyList and onGetHealthyInfo get null.
     */
    public interface OnQueryDataListener extends IPresenter.OnNetResultListener {

        void onQueryDeviceListList(WatchListBean deviceInfoBeen);

        void onQueryFamilyList(FamilyListBean infoBeen);

        void onGetHealthyInfo(BraceletDates.ObjectBean healthyInfoBean);
        void onGetMenberHealth(HealthBean infoBeen);
    }
}
