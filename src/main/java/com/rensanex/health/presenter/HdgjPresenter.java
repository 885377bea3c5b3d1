/*
 * Loads a device's location records for the two time values it is given, in a single request, and
 * gives the list of LocationBean entries to an OnRefreshListener view. Null goes to the view when
 * the response or its object is missing, or when the request fails.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class HdgjPresenter extends BasePresenter {


    public void refreshData(String userId,
                            String communityId,
                            String deviceId,
                            String[] time) {
        // Only time[0] and time[1] are read, so time needs at least two elements or this throws
        // ArrayIndexOutOfBoundsException; "0" and "10" are fixed strings sent on every refresh.
        NetCall.getInstance().getLocation(token, userId, communityId, deviceId, time[0],
                time[1], "0", "10", new NetCall.Callback<LocationBeans>() {

                    @Override
                    public void onResponse(LocationBeans info) {
                        if (isAttachedView() && mListener != null) {
                            ((OnRefreshListener) mListener).onRefresh(info == null || info.getObject() == null
                                    ? null : info.getObject().getLocation());
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        if (mListener != null && isAttachedView()) {
                            ((OnRefreshListener) mListener).onRefresh(null);
                        }
                    }
                });
    }


    public interface OnRefreshListener extends IPresenter.OnNetResultListener {
        void onRefresh(List<LocationBeans.ObjectBean.LocationBean> infos);
    }
}
