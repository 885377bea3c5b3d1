/*
 * Deletes one family member with the presenter's token and reports the result bean to a
 * GetMenberListener view, passing null when the request fails; delivery is skipped once the view
 * detaches.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class FamillyManaPre extends BaseFamilyPresenter {

    public void deleteMenber(String userId,
                             String familyId,
                             String communityId,
                             String memberId) {
        // The argument order is userId, familyId, communityId, memberId, so callers must not swap
        // the family and community ids.
        NetCall.getInstance().deleteFamilyMember(token, userId, familyId, communityId, memberId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean info) {
                if (isAttachedView() && mListener != null) {
                    ((GetMenberListener) mListener).onDeleteMenber(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((GetMenberListener) mListener).onDeleteMenber(null);
                }
            }
        });
    }


    /**
     * Separate from FamilyMenberPre.GetMenberListener, which has the same name but extends
     * OnNetResultListener and adds onGetMenber.
     */
    public interface GetMenberListener extends BaseFamilyPresenter.FamilyLIstener {
        void onDeleteMenber(ResultCodeBean info);
    }
}
