package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

/**
 * Updates user info from only the token, user id, user name and image path. Results go to a
 * UserInfoListener, with null on a network failure.
 */
public class UserInfoPresenter extends BasePresenter {

    public void updateImage(File f) {
        NetCall.getInstance().uploadImg(f, new NetCall.Callback<UpdatFileRes>() {

            @Override
            public void onResponse(UpdatFileRes res) {
                if (isAttachedView() && mListener != null) {
                    ((UserInfoListener) mListener).updateImage(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((UserInfoListener) mListener).updateImage(null);
                }
            }
        });
    }

    /**
     * Unlike the member version, no community or device id is sent; only the token comes from the
     * base presenter.
     */
    public void updateUserInfo(String userId, String userName, String imgPath) {
        NetCall.getInstance().updateUserInfo(token, userId, userName, imgPath, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((UserInfoListener) mListener).onUpdate(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((UserInfoListener) mListener).onUpdate(null);
                }
            }
        });
    }

    /**
     * Same methods as UserInfoMenberPresenter.UserInfoListener but a distinct type. Implementing
     * one does not satisfy the cast made here.
     */
    public interface UserInfoListener extends OnNetResultListener {
        void onUpdate(ResultCodeBean res);

        void updateImage(UpdatFileRes res);
    }
}
