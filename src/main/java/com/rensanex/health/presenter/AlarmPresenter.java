/*
 * Loads the device's alarm list page by page and single wrist notices by id, each through NetCall
 * with the token stored in preferences. List results go to mListener as an AlarmListener. Notice
 * details go to the separate getWristNoticeListener field, so one activity can receive both
 * through different objects. Either listener receives null when its request fails on the network.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.AlarmRoot;
import com.rensanex.health.bean.WristNoticeResultBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class AlarmPresenter extends BasePresenter {

    protected getWristNoticeListener getWristNoticeListener;

    public void setGetWristNoticeListener(AlarmPresenter.getWristNoticeListener getWristNoticeListener) {
        this.getWristNoticeListener = getWristNoticeListener;
    }


    /**
     * pageIndex and pageSize are passed straight to NetCall without checks; no result reaches the
     * listener once the view is detached.
     */
    public void getWristNotice(int pageIndex, int pageSize, String userId, String deviceId, String communityId) {
        NetCall.getInstance().getAlarmList(pageIndex, pageSize, token, userId, deviceId, communityId, new NetCall.Callback<AlarmRoot>() {
            @Override
            public void onResponse(AlarmRoot root) {
                if (isAttachedView() && mListener != null) {
                    ((AlarmListener) mListener).onList(root);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((AlarmListener) mListener).onList(null);
                }
            }
        });
    }
    public void getWristNoticeById(String id) {
        // Uses the userId read from preferences at construction rather than a parameter, so a
        // presenter created before the user id is saved sends the default value.
        NetCall.getInstance().getWristNoticeById(token, userId, id, new NetCall.Callback<WristNoticeResultBean>() {
            @Override
            public void onResponse(WristNoticeResultBean bean) {
                // Checks getWristNoticeListener rather than mListener, so this result still
                // arrives when setCallback was never called.
                if (isAttachedView() && getWristNoticeListener != null) {
                    getWristNoticeListener.callback(bean);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && getWristNoticeListener != null) {
                    getWristNoticeListener.callback(null);
                }
            }
        });
    }


    public interface AlarmListener extends IPresenter.OnNetResultListener {
        void onList(AlarmRoot root);
    }
    public interface getWristNoticeListener extends IPresenter.OnNetResultListener {
        void callback(WristNoticeResultBean bean);
    }
}
