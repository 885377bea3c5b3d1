/*
 * Uploads an image file and updates a user's health profile fields (name, sex, age, height,
 * weight, medical history, image path and blood type) for a community and device. Each result goes
 * to UserInfoListener. Both callbacks forward the response bean as received, or null after an
 * IOException once the base failure handling has run. A result is dropped when no view is attached
 * or no listener is set.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

public class UserInfoMenberPresenter extends BasePresenter {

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
     * The image upload and this update are separate requests; nothing here links the upload's
     * result to imgPath, so the caller supplies the path.
     */
    public void updateUserInfo(String userId, String communityId,
                               String deviceId, String name, String sex, String age,
                               String height, String weight, String medicalHistory, String imgPath, String bloodType) {
        NetCall.getInstance().updateHealthInfo(token, userId, communityId, deviceId, name, sex,
                age, height, weight, medicalHistory, imgPath, bloodType, new NetCall.Callback<ResultCodeBean>() {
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
     * This is a separate type from UserInfoPresenter.UserInfoListener, despite the same name and
     * methods. A view used with this presenter must implement this one, or the casts throw
     * ClassCastException.
     */
    public interface UserInfoListener extends OnNetResultListener {
        void onUpdate(ResultCodeBean res);

        void updateImage(UpdatFileRes res);
    }
}
