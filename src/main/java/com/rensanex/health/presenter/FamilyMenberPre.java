package com.rensanex.health.presenter;

import android.text.TextUtils;

import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class FamilyMenberPre extends BaseFamilyPresenter {


    /**
     * The token parameter shadows the inherited field, so this query uses the caller's token.
     */
    public void getFamilyMenber(String token,
                                String oObj,
                                final String familiId) {
        // Fetches the whole family list, then picks out the members of the family whose id equals
        // familiId.
        getFamilyList(token, oObj, new NetCall.Callback<FamilyListBean>() {
            @Override
            public void onResponse(FamilyListBean info) {
                // A missing response or missing list is reported as onGetMenber(null).
                if (info == null || info.getObject() == null) {
                    doNullListen();
                    return;
                }
                List<FamilyListBean.ObjectBean> familys = info.getObject();
                for (FamilyListBean.ObjectBean ojb : familys) {
                    String id = ojb.getFamilyId();
                    // Empty ids are skipped. The first matching family wins and ends the search.
                    if (!TextUtils.isEmpty(id) && id.equals(familiId)) {
                        if (isAttachedView() && mListener != null) {
                            ((GetMenberListener) mListener).onGetMenber(ojb.getMembers());
                        }
                        return;
                    }
                }
                doNullListen();
            }
        });
    }

    public void deleteMenber(String oper,
                             String familyId,
                             String menberId,
                             String uid) {
        NetCall.getInstance().deleteFamilyMember(token, oper, familyId, menberId, uid, new NetCall.Callback<ResultCodeBean>() {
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
