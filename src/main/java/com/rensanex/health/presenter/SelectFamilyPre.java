/*
 * Loads a user's families within a community and hands the object list to OnFamilyListListener.
 * The fixed strings "0" and "10" go with every request, so callers cannot change them. A null
 * response, or one whose object is null, is reported as null. The callback overrides no failure
 * method, so this class reports nothing on a network failure.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.network.NetCall;

import java.util.List;

public class SelectFamilyPre extends BaseFamilyPresenter {

    public void listFamily(String userId, String communityId) {
        NetCall.getInstance().getFamilyList(token, userId, communityId, "0", "10", new NetCall.Callback<FamilyListBean>() {
            @Override
            public void onResponse(FamilyListBean res) {
                if (isAttachedView() && mListener != null) {
                    if (res != null && res.getObject() != null) {
                        ((OnFamilyListListener) mListener).onFamilyList(res.getObject());
                    } else {
                        ((OnFamilyListListener) mListener).onFamilyList(null);
                    }
                }
            }
        });
    }

    public interface OnFamilyListListener extends OnNetResultListener {
        void onFamilyList(List<FamilyListBean.ObjectBean> list);


    }
}
