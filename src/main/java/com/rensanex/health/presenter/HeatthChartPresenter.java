/*
 * Fetches pedometer, sleep, heart-rate or blood-pressure data for a user, device and time range,
 * and forwards each raw response string, unparsed, to an OnChartDataListener. It also triggers a
 * remote measurement, whose ResultCodeBean goes to a separate listener method. The four fetches
 * share one callback field, so every one of them arrives at onChartData. The listener cannot tell
 * from the call which request answered.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class HeatthChartPresenter extends BasePresenter {

    /**
     * Created once per presenter and reused by all four fetch methods. It overrides no failure
     * method, so this class does not report a failed fetch to the listener.
     */
    private NetCall.Callback callbackListener = new NetCall.Callback() {
        @Override
        public void onResponse(Object res) {
        }


        @Override
        public void onResponse(String res) {
            // The base handling runs first; the string is then forwarded exactly as received, with
            // no checking.
            super.onResponse(res);
            if (isAttachedView() && mListener != null) {
                ((OnChartDataListener) mListener).onChartData(res);
            }
        }


    };

    public void getPedometerData(String userId, String deviceId, String startTime, String endTime) {
        NetCall.getInstance().getPedometerData(token, userId, deviceId, startTime, endTime, callbackListener);
    }

    public void getSleepData(String userId, String deviceId, String startTime, String endTime) {
        NetCall.getInstance().getSleepData(token, userId, deviceId, startTime, endTime, callbackListener);
    }

    public void getXinLvData(String userId, String deviceId, String startTime, String endTime) {

        NetCall.getInstance().getHeartrateData(token, userId, deviceId, startTime, endTime, callbackListener);

    }

    public void getXYData(String userId, String deviceId, String startTime, String endTime) {
        NetCall.getInstance().getBloodPressureData(token, userId, deviceId, startTime, endTime, callbackListener);
    }

    /**
     * Unlike the fetches, this request reports a failure to the listener, as onRemoteResult(null).
     */
    public void remoteMeasure(String userId, String communityId, String deviceId, String functionCode) {
        NetCall.getInstance().remoteMeasure(token, userId, communityId, deviceId, functionCode, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((OnChartDataListener) mListener).onRemoteResult(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnChartDataListener) mListener).onRemoteResult(null);
                }
            }
        });

    }

    public interface OnChartDataListener extends OnNetResultListener {
        void onChartData(String jsonstring);

        void onRemoteResult(ResultCodeBean res);
    }

}
