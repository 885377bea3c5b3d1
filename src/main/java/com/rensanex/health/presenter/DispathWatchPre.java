package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class DispathWatchPre extends BaseWatchPre {


    /**
     * Registers a new watch by IMEI together with the wearer's profile. Height, weight and sex are
     * passed through as strings unchecked, so the caller owns their format.
     */
    public void addWatch(String opt,
                         String opt2,
                         String imeiCode,
                         String name,
                         String phone,
                         String familyId,
                         String height,
                         String weight,
                         String sex


    ) {
        NetCall.getInstance().addWatch(token, opt, opt2, imeiCode, name, phone, familyId,
                height, weight, sex, new NetCall.Callback<ResultCodeBean>() {
                    @Override
                    public void onResponse(ResultCodeBean info) {
                        if (isAttachedView() && mListener != null) {
                            ((DisPatchListener) mListener).onDispatch(info);
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // onDispatch receives null when the request fails.
                        super.onFailure(request, e);
                        if (isAttachedView() && mListener != null) {
                            ((DisPatchListener) mListener).onDispatch(null);
                        }
                    }
                });
    }


    public interface DisPatchListener extends BaseFamilyPresenter.FamilyLIstener {
        void onDispatch(ResultCodeBean info);
    }

}
