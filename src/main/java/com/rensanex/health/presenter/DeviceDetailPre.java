package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.WatchSettingInfo;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Presenter for one watch's detail screen. Every result is cast to OnDeviceListener, so the
 * attached listener must implement it or the cast throws.
 */
public class DeviceDetailPre extends BasePresenter {


    public void getDeviceSetting(String opt, String familyId , String deviceId) {

        // A failed request reaches onGetSetting as null, so the listener must treat null as
        // failure and not as empty settings.
        NetCall.getInstance().getWatchSettingInfo(token, opt,familyId , deviceId, new NetCall.Callback<WatchSettingInfo>() {
            @Override
            public void onResponse(WatchSettingInfo info) {
                // Results that arrive after the view is detached are dropped, not queued.
                if (isAttachedView() && mListener != null) {
                    ((OnDeviceListener) mListener).onGetSetting(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The base failure handling runs first, and only then is the listener told with
                // null.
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
    public void reStart(String opt, String opt2, String deviceId) {
        NetCall.getInstance().watchReboot(token, opt, opt2, deviceId, new NetCall.Callback<ResultCodeBean>() {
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


    /**
     * reset is passed before opt, in the order watchReset takes its arguments.
     */
    public void reSet(String reset, String opt, String deviceId) {

        NetCall.getInstance().watchReset(token, reset, opt, deviceId, new NetCall.Callback<ResultCodeBean>() {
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


    public void updateDevSetting(String opt, String opt2, String deviceId, Map<String, String> params) {

        NetCall.getInstance().updateWatchSettingInfo(token, opt, opt2, deviceId, params, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean info) {
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

            }
        });


    }

    public void deviceBindHouse(String opt,
                                String opt2,
                                String deviceId,
                                String familyId,
                                String longitude,
                                String latitude
    ) {
        // Longitude goes before latitude, as this method declares them; swapping the two would
        // move the bound position.
        NetCall.getInstance().deviceBindHouse(token, opt, opt2, deviceId, familyId, longitude, latitude, new NetCall.Callback<ResultCodeBean>() {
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
         * Receives null when the bind request fails.
         */
        void onBind(ResultCodeBean info);
    }


}
