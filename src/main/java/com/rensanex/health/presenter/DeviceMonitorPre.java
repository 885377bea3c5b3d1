/*
 * Pushes a map of watch setting values to the server via updateWatchSettingInfo and reports the
 * result code bean to a DeviceSettingListener view, or null when the request fails with an
 * IOException; nothing is delivered once the view has detached.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

public class DeviceMonitorPre extends BasePresenter {


    /**
     * params is passed to NetCall unchanged, so the caller decides which setting keys are sent.
     */
    public void updateSetting(String userId, String communityId, String deviceId, Map<String, String> params) {
        NetCall.getInstance().updateWatchSettingInfo(token, userId, communityId, deviceId, params, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean s) {
                if (isAttachedView() && mListener != null) {
                    ((DeviceSettingListener) mListener).onNetResult(s);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((DeviceSettingListener) mListener).onNetResult(null);
                }
            }
        });
    }


    public interface DeviceSettingListener extends IPresenter.OnNetResultListener {
        /**
         * A null argument means the request failed at the network level.
         */
        void onNetResult(ResultCodeBean info);
    }
}
