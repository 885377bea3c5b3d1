/*
 * Loads a family's watch list page by page and unbinds a watch from a family member, reporting
 * both outcomes to a WtchLIstener view; a network failure is reported as null. Deliveries are
 * skipped once the view detaches or has no listener.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class DeviceManaPre extends BaseFamilyPresenter {

    /**
     * pageIndex and pageSize go to queryWatchList as strings, unchanged; the page arrives at
     * onQuery.
     */
    public void getDeviceList(String userId, String communityId, String familyId, String pageIndex, String pageSize) {
        NetCall.getInstance().queryWatchList(token, userId, communityId, familyId, pageIndex, pageSize, new NetCall.Callback<WatchListBean>() {
            @Override
            public void onResponse(WatchListBean list) {
                if (mListener != null && isAttachedView()) {
                    ((WtchLIstener) mListener).onQuery(list);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((WtchLIstener) mListener).onQuery(null);
                }
            }
        });
    }

    public void deleteDevice(String userId, String communityId, String deviceId, String familyId, String memberId) {
        // Unbinding sends the device, family and member ids together; the result reaches onUnbind.
        NetCall.getInstance().unBinWatch(token, userId, communityId, deviceId, familyId, memberId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean list) {
                if (mListener != null && isAttachedView()) {
                    ((WtchLIstener) mListener).onUnbind(list);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The base failure handling runs before the view gets null.
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((WtchLIstener) mListener).onUnbind(null);
                }
            }
        });
    }

    /**
     * Extends FamilyLIstener, so a view using this presenter implements those family callbacks as
     * well as onQuery and onUnbind.
     */
    public interface WtchLIstener extends BaseFamilyPresenter.FamilyLIstener {
        void onQuery(WatchListBean res);
        void onUnbind(ResultCodeBean res);
    }
}
