/*
 * Renames a family through NetCall.updateFamilyInfo and passes the ResultCodeBean to
 * OnUpdateFINFOListener.onUpdate while a view is attached. The callback overrides no failure
 * method, so this class does not report a network failure to the listener.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;

public class ModifyFamilyNamePre extends BaseFamilyPresenter {

    public void updateFNAME(String userId, String communityId, String familyId, String familyName) {
        NetCall.getInstance().updateFamilyInfo(token, userId, communityId, familyId, familyName, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((OnUpdateFINFOListener) mListener).onUpdate(res);
                }
            }
        });
    }

    public interface OnUpdateFINFOListener extends OnNetResultListener {
        void onUpdate(ResultCodeBean res);
    }
}
