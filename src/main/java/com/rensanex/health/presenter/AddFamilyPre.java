/*
 * Creates a family through NetCall with the stored token and passes the AddFamilyResult to the
 * OnFamAddListener set by setCallback, or null when the request fails on the network. Results are
 * dropped if no listener is set or the activity has been detached or collected. A listener of
 * another type causes a ClassCastException.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class AddFamilyPre extends BasePresenter {

    public void addFamily(String userId, String communityId, String familyName) {
        NetCall.getInstance().addFamily(token, userId, communityId, familyName, new NetCall.Callback<AddFamilyResult>() {
            @Override
            public void onResponse(AddFamilyResult result) {
                if (isAttachedView() && mListener != null) {
                    ((OnFamAddListener) mListener).onAdded(result);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((OnFamAddListener) mListener).onAdded(null);
                }
            }
        });

    }

    public interface OnFamAddListener extends IPresenter.OnNetResultListener {
        void onAdded(AddFamilyResult result);
    }
}
