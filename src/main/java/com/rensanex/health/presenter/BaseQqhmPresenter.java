/*
 * Reads and edits a device's family phone numbers through NetCall and reports to a
 * CallFamilyMenberListener set with setCallback. update sends one entry's sequence id, name,
 * number and dial flag, and the isDelete string decides whether the result goes to onUpdate or
 * onRemoveUser. getFamilyMenber fetches the whole list. Every callback gets null on a network
 * failure and is skipped once the activity is detached.
 */
package com.rensanex.health.presenter;

import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.bean.netresult.FamilyNumberBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class BaseQqhmPresenter extends BasePresenter {
    /**
     * Uses the same preference key and value as the inherited userId, read once at construction.
     */
    protected String user = SharedPreferencesTool.getString("health_userId", "");

    public interface CallFamilyMenberListener extends IPresenter.OnNetResultListener {
        void onGetFamilyMenber(FamilyNumberBean bean);

        void onUpdate(ResultCodeBean bean);

        void onRemoveUser(ResultCodeBean bean);
    }

    public void update(FamilyNumberBean.ItemsBean itemsBean, String communityId, String deviceId, String isDelete) {
        String alias = itemsBean.getName();
        String cell = itemsBean.getPhoneNumber();
        int seqid = itemsBean.getSeqid();
        boolean flag = itemsBean.isDialFlag();
        // seqid and the dial flag are sent as strings; for example, 3 becomes "3" and true becomes
        // "true".
        String seq = seqid + "";


        NetCall.getInstance().updateFamilyNumberList(token, user, communityId, deviceId, seq, alias, cell, String.valueOf(flag), "", isDelete, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean result) {
                if (isAttachedView() && mListener != null) {
                    // isDelete should be exactly "true" or "false". On success only "true" goes to
                    // onRemoveUser, and on failure only "false" goes to onUpdate. So null or any
                    // other value reaches onUpdate on success but onRemoveUser on failure.
                    if ("true".equals(isDelete)) {
                        ((CallFamilyMenberListener) mListener).onRemoveUser(result);
                    } else {
                        ((CallFamilyMenberListener) mListener).onUpdate(result);
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    if (!isAttachedView()) return;
                    if ("false".equals(isDelete)) {
                        ((CallFamilyMenberListener) mListener).onUpdate(null);
                    } else {
                        ((CallFamilyMenberListener) mListener).onRemoveUser(null);
                    }

                }
            }
        });

    }

    public void getFamilyMenber(String communityId, String deviceId) {

        NetCall.getInstance().getFamilyNumberList(token, user, communityId, deviceId, new NetCall.Callback<FamilyNumberBean>() {
            @Override
            public void onResponse(FamilyNumberBean bean) {
                if (isAttachedView() && mListener != null) {
                    // A null bean, null items and an empty list all become null, so the listener
                    // sees no numbers and a failed request the same way.
                    if (bean == null || bean.getItems() == null||bean.getItems().size()==0) {
                        ((CallFamilyMenberListener) mListener).onGetFamilyMenber(null);
                        return;
                    }
                    ((CallFamilyMenberListener) mListener).onGetFamilyMenber(bean);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((CallFamilyMenberListener) mListener).onGetFamilyMenber(null);
                }
            }
        });
    }
}
