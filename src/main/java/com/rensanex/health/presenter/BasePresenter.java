/*
 * Shared base for presenters that keeps the attached activity only through a WeakReference, so a
 * pending request does not hold a closed activity in memory. Callbacks check isAttachedView before
 * touching the listener.
 */
package com.rensanex.health.presenter;

import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.activity.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class BasePresenter implements IPresenter {
    protected WeakReference<BaseActivity> mReference;
    protected OnNetResultListener mListener;
    /**
     * Read once when the presenter is constructed, with "" if the key is absent, so an existing
     * presenter does not see a token saved later.
     */
    protected String token = SharedPreferencesTool.getString("health_token", "");
    protected String userId = SharedPreferencesTool.getString("health_userId", "");

    @Override
    public void attachView(BaseActivity activity) {
        mReference = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void dettachView() {
        if (mReference != null) {
            mReference.clear();
            mReference = null;
        }
    }

    @Override
    public BaseActivity getView() {
        if (mReference != null) {
            return mReference.get();
        }
        return null;
    }

    @Override
    public void setCallback(OnNetResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isAttachedView() {
        return mReference != null && mReference.get() != null;
    }
}
