/*
 * Contract for presenters: attach and detach a BaseActivity view, set a marker listener type, read
 * the view back and check whether one is attached.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.activity.BaseActivity;

public interface IPresenter {

    void attachView(BaseActivity view);

    void dettachView();

    interface OnNetResultListener {

    }

    void setCallback(OnNetResultListener onChartDataListener);

    BaseActivity getView();

    boolean isAttachedView();
}
