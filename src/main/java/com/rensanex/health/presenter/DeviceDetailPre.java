/*
 * Sends watch device requests through the NetCall singleton with the presenter's token: reading
 * the watch settings, remote reboot, remote reset, updating settings and binding the watch to a
 * house. Apart from updateDevSetting, which sends the new settings without notifying the listener,
 * each callback forwards the parsed bean to the matching OnDeviceListener method. On an
 * IOException it runs the base Callback failure handling and then passes null to that same method,
 * so the view must treat null as a failed request. Every delivery is skipped when the view is
 * detached or mListener is null. mListener is cast to OnDeviceListener, so a listener of another
 * type throws ClassCastException.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.WatchSettingInfo;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

public class DeviceDetailPre extends BasePresenter {


    /**
     * The settings bean reaches the view through onGetSetting; a failed request delivers null
     * there instead.
     */
    public void getDeviceSetting(String userId, String communityId , String deviceId) {

        NetCall.getInstance().getWatchSettingInfo(token, userId,communityId , deviceId, new NetCall.Callback<WatchSettingInfo>() {
            @Override
            public void onResponse(WatchSettingInfo info) {
                // Responses arrive asynchronously, so the view may be gone by now; checking
                // attachment and the listener before the cast keeps results away from a view that
                // is no longer shown.
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onGetSetting(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The base Callback failure handling runs first, then the view is told with null.
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onGetSetting(null);
                }
            }
        });
    }

    /**
     * 远程控制手表重启
     *
     * @param deviceId  手表的id
     */
    public void reStart(String userId, String communityId, String deviceId) {
        // Same flow as getDeviceSetting, with the result code bean passed to onReStart.
        NetCall.getInstance().watchReboot(token, userId, communityId, deviceId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onReStart(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onReStart(null);
                }
            }
        });
    }


    public void reSet(String userId, String communityId, String deviceId) {

        // Reset follows the reboot pattern: onReset gets the result bean, or null after an
        // IOException.
        NetCall.getInstance().watchReset(token, userId, communityId, deviceId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onReset(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onReset(null);
                }
            }
        });
    }


    public void updateDevSetting(String userId, String communityId, String deviceId, Map<String, String> params) {

        NetCall.getInstance().updateWatchSettingInfo(token, userId, communityId, deviceId, params, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean info) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

            }
        });


    }

    public void deviceBindHouse(String userId,
                                String communityId,
                                String deviceId,
                                String buildingId,
                                String unitId,
                                String houseId
    ) {
        // Passes the building, unit and house ids after the device id; the outcome reaches onBind,
        // or null after an IOException.
        NetCall.getInstance().deviceBindHouse(token, userId, communityId, deviceId, buildingId, unitId, houseId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean info) {
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onBind(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onBind(null);
                }
            }
        });
    }


    /**
     * Callbacks the device detail view implements; each one receives null when its request failed
     * at the network level.
     */
    public interface OnDeviceListener extends IPresenter.OnNetResultListener {
        /**
         * 远程重启手表
         *
         * @param info res
         */
        void onReStart(ResultCodeBean info);

        /**
         * 远程重置手表
         *
         * @param info res
         */
        void onReset(ResultCodeBean info);

        /**
         * 查找手表的设置信息
         *
         * @param info res
         */
        void onGetSetting(WatchSettingInfo info);

        /**
         * Receives the deviceBindHouse result.
         */
        void onBind(ResultCodeBean info);
    }


}
