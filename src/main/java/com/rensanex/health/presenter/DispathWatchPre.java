/*
 * Submits one add-watch request built from user, community, house, family and device identifiers
 * and hands the outcome to a DisPatchListener view. A failed request reaches onDispatch as null,
 * and nothing is delivered once the view detaches or mListener is null.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class DispathWatchPre extends BaseWatchPre {


    /**
     * Registers a new watch by IMEI for a family member, together with the house it belongs to.
     */
    public void addWatch(String userId,
                         String communityId,
                         String buildingId,
                         String unitId,
                         String houseId,
                         String imei,
                         String familyId,
                         String memberId,
                         String sim


    ) {
        // The arguments keep this method's order, with the token placed first.
        NetCall.getInstance().addWatch(token, userId, communityId, buildingId, unitId, houseId, imei,
                familyId, memberId, sim, new NetCall.Callback<ResultCodeBean>() {
                    @Override
                    public void onResponse(ResultCodeBean info) {
                        if (isAttachedView() && mListener != null) {
                            ((DisPatchListener) mListener).onDispatch(info);
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        if (isAttachedView() && mListener != null) {
                            ((DisPatchListener) mListener).onDispatch(null);
                        }
                    }
                });
    }


    /**
     * The listener extends BaseFamilyPresenter.FamilyLIstener even though this presenter extends
     * BaseWatchPre, so the view implements the family callbacks too.
     */
    public interface DisPatchListener extends BaseFamilyPresenter.FamilyLIstener {
        void onDispatch(ResultCodeBean info);
    }

}
