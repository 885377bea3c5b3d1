/*
 * Lists, adds and deletes families through NetCall using the token stored in preferences, and
 * reports each outcome to one FamilyLIstener set with setCallback. Every call is asynchronous. On
 * a response the listener gets the parsed bean; on a network failure it gets null; and nothing is
 * delivered once the activity is detached or collected. Subclasses can run the list query with
 * their own callback through the protected overload.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class BaseFamilyPresenter extends BasePresenter {

    public void getFamilyList(String userId, String communityId) {
        // Delegates to the protected overload so the request arguments are defined in one place.
        getFamilyList(userId, communityId, new NetCall.Callback<FamilyListBean>() {
            @Override
            public void onResponse(FamilyListBean bean) {
                if (mListener != null && isAttachedView()) {
                    ((FamilyLIstener) mListener).onGet(bean);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((FamilyLIstener) mListener).onGet(null);
                }
            }
        });
    }

    protected void getFamilyList(String userId, String communityId, NetCall.Callback<FamilyListBean> callback) {
        // Always sends the fixed positional values "0" and "10" after communityId, whatever the
        // caller passes.
        NetCall.getInstance().getFamilyList(token, userId, communityId, "0", "10", callback);
    }

    public void deleteFamily(String userId, String communityId, String familyId) {

        NetCall.getInstance().deleteFamily(token, userId, communityId, familyId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean bean) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyLIstener) mListener).onDelete(bean);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyLIstener) mListener).onDelete(null);
                }
            }
        });

    }

    /**
     * Same request as AddFamilyPre.addFamily, but the result goes to FamilyLIstener.onAdded.
     */
    public void addFamily(String userId, String communityId, String familyName) {
        NetCall.getInstance().addFamily(token, userId, communityId, familyName, new NetCall.Callback<AddFamilyResult>() {
            @Override
            public void onResponse(AddFamilyResult result) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyLIstener) mListener).onAdded(result);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyLIstener) mListener).onAdded(null);
                }
            }
        });

    }

    /**
     * The listener passed to setCallback must implement all three methods, since every result
     * arrives through the same mListener cast; null means the request failed on the network.
     */
    public interface FamilyLIstener extends IPresenter.OnNetResultListener {
        void onGet(FamilyListBean bean);

        void onAdded(AddFamilyResult result);

        void onDelete(ResultCodeBean result);
    }
}
