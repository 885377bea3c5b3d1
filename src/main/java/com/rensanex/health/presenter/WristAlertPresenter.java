/*
 * Sends the wrist-alert requests (list, delete, add, list alert types) through the NetCall
 * singleton and passes each result to a listener. Every request carries the inherited token and
 * userId. List and delete results go to the inherited mListener, cast to OnRefreshListener, so the
 * listener attached to this presenter must implement that interface. Add and type results go to
 * the listeners given through the two setters. Every callback first checks that its listener is
 * non-null and that isAttachedView() holds, so a result that arrives after the view is gone is
 * dropped. Each failure callback first calls super.onFailure.
 */
package com.rensanex.health.presenter;

import android.text.TextUtils;

import com.rensanex.health.bean.WristAlertBean;
import com.rensanex.health.bean.WristAlertResultBean;
import com.rensanex.health.bean.WristAlertTypeResultBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.List;

import cn.com.oblenex.star.cloudtalk.AppConstants;

public class WristAlertPresenter extends BasePresenter {
    /**
     * Set only through setAddWristAlertCallback; only addWristAlert reports here, so an add sent
     * before the setter is called reports to no one.
     */
    private addWristAlertListener mAddWristAlertListener;
    private getWristAlertTypeListener mGetWristAlertTypeListener;

    /**
     * Must be the type of the inherited mListener before getWristAlert or deleteWristAlert is
     * called, or their callbacks throw ClassCastException.
     */
    public interface OnRefreshListener extends IPresenter.OnNetResultListener {
        /**
         * position is the value the caller passed to deleteWristAlert, handed back unchanged so
         * the caller can remove that row.
         */
        void deleteWristAlertSuccess(int position);

        void deleteWristAlertFail();

        /**
         * datas is null when the request fails, so implementations must handle null as well as a
         * list.
         */
        void onRefresh(List<WristAlertBean> datas);
    }

    public interface addWristAlertListener extends IPresenter.OnNetResultListener {
        void addWristAlertSuccess();

        void addWristAlertFail();
    }

    public interface getWristAlertTypeListener extends IPresenter.OnNetResultListener {
        void success(List<WristAlertTypeResultBean.WristAlertType> objs);

        void fail();
    }

    public void setAddWristAlertCallback(addWristAlertListener l) {
        this.mAddWristAlertListener = l;
    }

    public void setGetWristAlertTypeCallback(getWristAlertTypeListener l) {
        this.mGetWristAlertTypeListener = l;
    }

    public void getWristAlert(final String deviceId, String familyId) {
        NetCall.getInstance().getWristAlert(token, deviceId, userId, familyId, new NetCall.Callback<WristAlertResultBean>() {
            @Override
            public void onResponse(WristAlertResultBean s) {
                if (mListener != null && isAttachedView()) {
                    ((OnRefreshListener) mListener).onRefresh(s.getObject());
                }
            }

            // A network failure is reported as onRefresh(null), not through a separate failure
            // method.
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((OnRefreshListener) mListener).onRefresh(null);
                }
            }
        });
    }

    /**
     * position is never sent to the server; the callback keeps it and passes it back on success.
     */
    public void deleteWristAlert(String deviceId, int seqId, final int position) {
        NetCall.getInstance().deleteWristAlert(token, userId, deviceId, seqId, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean s) {
                if (mListener != null && isAttachedView()) {
                    // Success is only a result code equal to HEALTH_RQ_SUC_INT; any other code is
                    // reported as a failed delete.
                    if (s.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                        ((OnRefreshListener) mListener).deleteWristAlertSuccess(position);
                    } else {
                        ((OnRefreshListener) mListener).deleteWristAlertFail();
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mListener != null && isAttachedView()) {
                    ((OnRefreshListener) mListener).deleteWristAlertFail();
                }
            }
        });
    }

    /**
     * Builds a multipart form from the bean and hands the unbuilt builder to
     * NetCall.addWristAlert.
     */
    public void addWristAlert(WristAlertBean bean) {
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);

        // The audio part is added only when the bean has a file; otherwise the form carries text
        // fields only.
        if (bean.getAmrFile() != null) {
            File file = bean.getAmrFile();
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart("amrFile", file.getName(), fileBody);
        }

        builder.addFormDataPart("token", token);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("deviceId", bean.getDeviceId());
        builder.addFormDataPart("name", bean.getName());
        // Numeric fields are sent as their decimal text, for example an alertType of 2 becomes
        // "2".
        builder.addFormDataPart("alertType", String.valueOf(bean.getAlertType()));
        builder.addFormDataPart("alertTime", bean.getAlertTime());
        builder.addFormDataPart("cycle", String.valueOf(bean.getCycle()));
        builder.addFormDataPart("seqId", String.valueOf(bean.getSeqId()));
        // An empty alertId or the value "-1" is sent as an empty alertId field; any other value is
        // sent unchanged.
        if (TextUtils.isEmpty(bean.getAlertId()) || "-1".equals(bean.getAlertId())) {
            builder.addFormDataPart("alertId", "");
        } else {
            builder.addFormDataPart("alertId", bean.getAlertId());
        }

        NetCall.getInstance().addWristAlert(builder, new NetCall.Callback<ResultCodeBean>() {
            @Override
            public void onResponse(ResultCodeBean s) {
                if (mAddWristAlertListener != null && isAttachedView()) {
                    // As with delete, only HEALTH_RQ_SUC_INT counts as a successful add.
                    if (s.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                        mAddWristAlertListener.addWristAlertSuccess();
                    } else {
                        mAddWristAlertListener.addWristAlertFail();
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mAddWristAlertListener != null && isAttachedView()) {
                    mAddWristAlertListener.addWristAlertFail();
                }
            }
        });
    }

    public void getWristAlertType() {
        NetCall.getInstance().getWristAlertType(token, userId, new NetCall.Callback<WristAlertTypeResultBean>() {
            @Override
            public void onResponse(WristAlertTypeResultBean s) {
                if (mGetWristAlertTypeListener != null && isAttachedView()) {
                    // The object field of the response is passed on as it came, without a null
                    // check.
                    mGetWristAlertTypeListener.success(s.object);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (mGetWristAlertTypeListener != null && isAttachedView()) {
                    mGetWristAlertTypeListener.fail();
                }
            }
        });
    }
}
