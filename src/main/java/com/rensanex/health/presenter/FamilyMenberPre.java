/*
 * Finds the members of one family by fetching the full family list and scanning it for a matching
 * id, and deletes a family member; both report to a GetMenberListener view. The lookup gives null
 * to onGetMenber when the response or its list is missing or no family matches. The delete passes
 * null to onDeleteMenber after an IOException.
 */
package com.rensanex.health.presenter;

import android.text.TextUtils;

import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class FamilyMenberPre extends BaseFamilyPresenter {


    public void getFamilyMenber(String userId,
                                String communityId,
                                final String familyId) {
        // Fetches the whole family list, then picks out the members of the family whose id equals
        // familyId.
        getFamilyList(userId, communityId, new NetCall.Callback<FamilyListBean>() {
            @Override
            public void onResponse(FamilyListBean info) {
                // A missing body or family list is reported the same way as a miss:
                // onGetMenber(null).
                if (info == null || info.getObject() == null) {
                    doNullListen();
                    return;
                }
                List<FamilyListBean.ObjectBean> familys = info.getObject();
                for (FamilyListBean.ObjectBean ojb : familys) {
                    String id = ojb.getFamilyId();
                    // Null or empty ids are skipped and the first match wins. For ids "", "7", "7"
                    // and familyId "7", the members of the second entry are sent and the third
                    // entry is never checked.
                    if (!TextUtils.isEmpty(id) && id.equals(familyId)) {
                        if (isAttachedView() && mListener != null) {
                            ((GetMenberListener) mListener).onGetMenber(ojb.getMembers());
                        }
                        // Returns even when the view is detached, so a found family never falls
                        // through to the null report.
                        return;
                    }
                }
                doNullListen();
            }
        });
    }

    public void deleteMenber(String userId,
                             String familyId,
                             String communityId,
                             String memberId) {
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
     * Sends onGetMenber(null) under the same attachment check used for real results.
     */
    private void doNullListen() {
        if (isAttachedView() && mListener != null) {
            ((GetMenberListener) mListener).onGetMenber(null);
        }
    }


    public interface GetMenberListener extends IPresenter.OnNetResultListener {
        void onDeleteMenber(ResultCodeBean info);

        void onGetMenber(List<FamilyListBean.ObjectBean.MembersBean> infos);
    }
}
