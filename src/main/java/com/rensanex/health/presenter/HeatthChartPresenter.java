package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * Requests several kinds of chart data and forwards each raw JSON string to an
 * OnChartDataListener.
 */
public class HeatthChartPresenter extends BasePresenter {

    /**
     * One callback is shared by all four chart requests. The listener receives only the string, so
     * it cannot tell from the argument which request the data answers.
     */
    private NetCall.Callback callbackListener = new NetCall.Callback() {
        @Override
        public void onResponse(Object res) {
        }


        @Override
        public void onResponse(String res) {
            // The body is forwarded unparsed; parsing is left to the listener.
            super.onResponse(res);
            if (isAttachedView() && mListener != null) {
                ((OnChartDataListener) mListener).onChartData(res);
            }
        }


    };

    public void getPedometerData(String startTime, String endTime, String intervalUnit, String userId) {
        NetCall.getInstance().getPedometerData(token, startTime, endTime, intervalUnit, userId, callbackListener);
    }

    public void getSleepData(String startTime, String endTime, String intervalUnit, String userId) {
        NetCall.getInstance().getSleepData(token, startTime, endTime, intervalUnit, userId, callbackListener);
    }

    public void getXinLvData(String startTime, String endTime, String intervalUnit, String userId) {

        NetCall.getInstance().getHeartrateData(token, startTime, endTime, intervalUnit, userId, callbackListener);

    }

    public void getXYData(String startTime, String endTime, String intervalUnit, String userId) {
        NetCall.getInstance().getBloodPressureData(token, startTime, endTime, intervalUnit, userId, callbackListener);
    }

    /**
     * Unlike the chart requests, a network failure here is reported as onRemoteResult(null).
     */
    public void remoteMeasure(String startTime, String endTime, String intervalUnit, String userId) {
        NetCall.getInstance().remoteMeasure(token, startTime, endTime, intervalUnit, userId, new NetCall.Callback<ResultCodeBean>() {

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
