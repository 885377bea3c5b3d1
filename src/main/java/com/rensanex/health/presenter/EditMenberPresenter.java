/*
 * Uploads an image file through NetCall.uploadImg and hands the upload result to an ONEditListener
 * view, or null when the upload fails with an IOException; nothing is delivered after the view
 * detaches.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

public class EditMenberPresenter extends BasePresenter {

    public void updateImage(File file) {
        // Unlike the other calls in these presenters, this upload sends no token or user id, only
        // the file.
        NetCall.getInstance().uploadImg(file, new NetCall.Callback<UpdatFileRes>() {
            @Override
            public void onResponse(UpdatFileRes info) {
                if (isAttachedView() && mListener != null) {
                    ((ONEditListener) mListener).onUPdate(info);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((ONEditListener) mListener).onUPdate(null);
                }
            }
        });
    }


    public interface ONEditListener extends IPresenter.OnNetResultListener {
        void onUPdate(UpdatFileRes info);
    }
}
