package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

/**
 * Family-member operations. Each result goes to a FamilyResyltListener, and null is passed on a
 * network failure so the view can tell failure apart from a server reply.
 */
public class MenberInfoPre extends BaseFamilyPresenter {

    public void addMenber(String userId, String menberId, String relation, String familyId,
                          String name, String sex, String birthday, String height, String weight, String watch, String filePath) {

        // filePath is handed to NetCall together with the member fields in one request.
        NetCall.getInstance().addFamilyMenber(token, userId, menberId, relation, familyId, name, sex, birthday, height, weight, watch, filePath, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                // Results are dropped when no view is attached or no listener is set, so nothing
                // reaches a detached screen.
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onAdded(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The base failure handling runs first, then the listener is told with null.
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onAdded(null);
                }
            }
        });
    }

    public void deleteMenber(String userId, String familyId, String relation, String memberId) {
        // The argument order here differs from addMenber: familyId comes before relation.
        NetCall.getInstance().deleteFamilyMember(token, userId, familyId, relation, memberId, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onDeleteMenber(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onDeleteMenber(null);
                }
            }
        });
    }

    public void updateMenber(String userId, String menberId, String relation, String familyId, String name,
                             String sex, String birthday, String height, String weight, String watch, String filePath) {
        NetCall.getInstance().updateFamilyMember(token, userId, menberId, relation, familyId, name, sex, birthday, height, weight, watch, filePath, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onUpdate(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onUpdate(null);
                }
            }
        });
    }

    public void quitFamily(String userId, String familyId, String name) {
        // A reply goes to onquitFa, and a network failure is reported as onquitFa(null).
        NetCall.getInstance().userQuitFamily(token, userId, familyId, name, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onquitFa(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onquitFa(null);
                }
            }
        });
    }

    public void joinFamily(String userId, String familyId,
                           String name, String sex, String birthday, String height, String weight,
                           String watchId, String watchPhone, String deviceUuid, String headPic) {
        // The two slots after weight are always sent as empty strings, whatever watchId and
        // watchPhone hold.
        NetCall.getInstance().userjoinfamily(token, userId, familyId,
                name, sex, birthday, height, weight,
                "", "", deviceUuid, headPic, new NetCall.Callback<ResultCodeBean>() {


            @Override
            public void onResponse(ResultCodeBean res) {

                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onJoin(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onJoin(null);
                }
            }
        });
    }

    public void bindWathch(String userId, String menberId, String familyId, String name, String sex,
                           String birthday, String height, String weight, String pushedid, String watchave, String filePath, String watchmark,
                           String note) {
        // The two slots after weight are always sent as empty strings; filePath, watchmark and
        // note go as given.
        NetCall.getInstance().bind(token, userId, menberId, familyId, name, sex,
                birthday, height, weight, "", "", filePath, watchmark, note,


                new NetCall.Callback<ResultCodeBean>() {

                    @Override
                    public void onResponse(ResultCodeBean res) {
                        if (isAttachedView() && mListener != null) {
                            ((FamilyResyltListener) mListener).bind(res);
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        if (isAttachedView() && mListener != null) {
                            ((FamilyResyltListener) mListener).bind(null);
                        }
                    }
                });
    }

    /**
     * Same upload call as the profile presenters, but the result goes to
     * FamilyResyltListener.updateImage.
     */
    public void updateImage(File f) {
        NetCall.getInstance().uploadImg(f, new NetCall.Callback<UpdatFileRes>() {
            @Override
            public void onResponse(UpdatFileRes res) {
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).updateImage(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).updateImage(null);
                }
            }
        });
    }

    public interface FamilyResyltListener extends OnNetResultListener {
        void onAdded(ResultCodeBean res);

        void onDeleteMenber(ResultCodeBean res);

        void onUpdate(ResultCodeBean res);

        void onquitFa(ResultCodeBean res);

        void onJoin(ResultCodeBean res);

        void bind(ResultCodeBean res);

        void updateImage(UpdatFileRes res);
    }

}
