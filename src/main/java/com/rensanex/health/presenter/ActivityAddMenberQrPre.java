/*
 * Sends a family invitation with the stored token and reports the outcome to the view's
 * ONInvListener. The listener gets the server's ResultCodeBean on a response and null on a network
 * failure. It is set through setCallback and must implement ONInvListener, or the cast throws
 * ClassCastException. Nothing is delivered once the activity is detached or collected.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class ActivityAddMenberQrPre extends BasePresenter {


    public void sentToServer(String userId, String familyId, String communityId, String inviteUserId) {

        NetCall.getInstance().addFamilyInvitation(token, userId, familyId, communityId, inviteUserId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean bean) {
                if (isAttachedView() && mListener != null) {
                    ((ONInvListener) mListener).onInva(bean);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((ONInvListener) mListener).onInva(null);
                }
            }
        });

    }

    public interface ONInvListener extends IPresenter.OnNetResultListener {
        void onInva(ResultCodeBean bean);
    }
}
