/*
 * Requests one user's blood-pressure readings for a time range, turns the per-day JSON into
 * HealthHistoryBean rows and hands them to an OnHistoryListener. getHistory sends the request
 * through the NetCall singleton. Its string callback walks the response one object at a time,
 * passes each date-keyed day to parseDate, and sends either the merged list or, through doNUll,
 * null. The token, mListener and isAttachedView come from BasePresenter. The listener set there
 * must implement OnHistoryListener, or the casts throw ClassCastException.
 */
package com.rensanex.health.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.rensanex.health.bean.HealthHistoryBean;
import com.rensanex.health.bean.netresult.BloodPressureResult;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches blood-pressure history and passes it to an OnHistoryListener. A failed request, and
 * every failure path in the string callback, reports null to the listener.
 */
public class HealthHistoryPre extends BasePresenter {

    /**
     * The response path is object, then bloodPressure, then bloodPressureData. Inside that, every
     * key shaped like a date is used.
     */
    public void getHistory(String userId, String deviceId, String startTime, String endTime) {
        // Each result goes to the listener only while a view is attached and a listener is set; a
        // response that arrives after detach is dropped, not queued.
        NetCall.getInstance().getBloodPressureData(token, userId, deviceId, startTime, endTime, new NetCall.Callback() {
            // This overload only logs the response; no result reaches the listener from it.
            @Override
            public void onResponse(Object res) {
                Log.e("123123", "onResponse: " + res.toString());

            }

            @Override
            public void onResponse(String res) {
                // TextUtils.isEmpty is true for both null and a zero-length body, so either one is
                // handled like a failed request.
                if (TextUtils.isEmpty(res)) {

                    doNUll();
                } else {
                    try {
                        // Malformed JSON, or a missing object anywhere on the path, makes org.json
                        // throw JSONException, which the catch below turns into a null result.
                        JSONObject tem = new JSONObject(res);
                        tem = tem.getJSONObject("object");
                        if (tem == null) {
                            doNUll();
                            return;
                        }
                        tem = tem.getJSONObject("bloodPressure");
                        if (tem == null) {
                            doNUll();
                            return;
                        }
                        tem = tem.getJSONObject("bloodPressureData");
                        if (tem == null) {
                            doNUll();
                            return;
                        }
                        Iterator<String> iterator = tem.keys();
                        if (iterator == null) {
                            doNUll();
                        }
                        // The readings of every date-keyed entry are reported together
                        List<HealthHistoryBean> data = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // String.matches must match the whole key, so only keys of four
                            // digits, a dash, two digits, a dash and two digits are parsed; keys
                            // of any other shape at this level are skipped.
                            if (key.matches("\\d{4}-\\d{2}-\\d{2}")) {
                                JSONObject jsonObject = tem.getJSONObject(key);
                                // Days are appended in the order keys() returns them, and each day
                                // keeps its array order; this code does not sort the combined
                                // list.
                                data.addAll(parseDate(key, jsonObject));
                            }
                        }
                        // A response with no matching date keys, or with days that hold no
                        // readings, also reports null, never an empty list.
                        if (data.isEmpty()) {
                            doNUll();
                        } else if (isAttachedView() && mListener != null) {
                            ((OnHistoryListener) mListener).onHistory(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        doNUll();
                    }
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The base callback's failure handling runs before the listener is told.
                super.onFailure(request, e);
                doNUll();
            }
        });
    }

    /**
     * Reports the no-data result under the same guard as the success path, so nothing is sent
     * while the view is detached or no listener is set.
     */
    private void doNUll() {
        if (isAttachedView() && mListener != null) {
            ((OnHistoryListener) mListener).onHistory(null);
        }
    }

    /**
     * Builds one bean per entry of bloodPressureDayData, each stamped with the given date key. The
     * four day bounds must be integer strings: optString gives an empty string for a missing key,
     * and Integer.parseInt then throws NumberFormatException, which the JSONException catch in
     * getHistory does not handle.
     */
    private List<HealthHistoryBean> parseDate(String date, JSONObject jsonObject) throws JSONException {
        int maxDHP;
        int minDHP;
        int maxHP;
        int minHP;
        String time;
        String sbp;
        String dbp;
        maxDHP = Integer.parseInt(jsonObject.optString("dbpDayHigh"));
        minDHP = Integer.parseInt(jsonObject.optString("dbpDayLow"));
        maxHP = Integer.parseInt(jsonObject.optString("sbpDayHigh"));
        minHP = Integer.parseInt(jsonObject.optString("sbpDayLow"));
        JSONArray jsonArray = jsonObject.getJSONArray("bloodPressureDayData");
        List<HealthHistoryBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temJson = jsonArray.getJSONObject(i);
                dbp = temJson.optString("dbp");
                sbp = temJson.optString("sbp");
                time = temJson.optString("measureTime");
                HealthHistoryBean temBean = new HealthHistoryBean();
                // For sbp "120" and dbp "80" the value reads "120/80", systolic first; sbp and dbp
                // must also parse as integers below.
                temBean.setValue(sbp + "/" + dbp);
                temBean.setTime(time);
                temBean.setDate(date);
                int systolic = Integer.parseInt(sbp);
                int diastolic = Integer.parseInt(dbp);
                // Both bounds are inclusive. With dbpDayLow 60, dbpDayHigh 90, sbpDayLow 90 and
                // sbpDayHigh 140, a reading of 120/80 gets status 1, and 150/80 gets 2 because 150
                // exceeds 140.
                temBean.setStaus(diastolic <= maxDHP && diastolic >= minDHP && systolic <= maxHP && systolic >= minHP ? 1 : 2
                );
                beans.add(temBean);
            }
        } else {
            return null;
        }
        return beans;
    }

    private List<HealthHistoryBean> parse(BloodPressureResult res) {
        if (res == null) {
            return null;
        }
        BloodPressureResult.ObjectBean object = res.getObject();
        if (object == null) {
            return null;
        }
        BloodPressureResult.ObjectBean.BloodPressureBean bloodPressure = object.getBloodPressure();
        if (bloodPressure == null) {
            return null;
        }
        BloodPressureResult.ObjectBean.BloodPressureBean.BloodPressureDataBean bloodPressureData = bloodPressure.getBloodPressureData();
        if (bloodPressureData == null) {
            return null;
        }
        HashMap<String, Map<String, String>> map = bloodPressureData.getMap();
        if (map == null || map.size() == 0) {
            return null;
        }
        List<HealthHistoryBean> list = new ArrayList<>();
        Set<String> title = map.keySet();
        for (String key : title
                ) {

        }

        return list;
    }

    /**
     * Receives the readings of all days, or null on an empty body, a parse error or a failed request.
     */
    public interface OnHistoryListener extends OnNetResultListener {
        void onHistory(List<HealthHistoryBean> data);
    }

}
