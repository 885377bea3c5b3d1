/*
 * Sends family-member operations (add, delete, update, quit, join and watch binding) and an image
 * upload through the NetCall singleton, and routes each result to its own method on
 * FamilyResyltListener. Every request except the upload passes the token held by the base
 * presenter. Each callback follows one pattern. On a response it forwards the bean unchecked; on
 * an IOException it lets the base callback run and then forwards null. In both cases nothing is
 * sent while the view is detached or no listener is set.
 */
package com.rensanex.health.presenter;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

public class MenberInfoPre extends BaseFamilyPresenter {

    /**
     * Takes familyId before communityId and passes them to addFamilyMenber in that order. A null
     * result at onAdded means the request failed, while a rejection by the server still arrives as
     * a non-null bean.
     */
    public void addMenber(String userId, String familyId, String communityId, String createBy,
                          String memberName, String sex, String age, String height, String weight, String medicalHistory, String imgPath) {

        // imgPath is handed to NetCall together with the member fields in one request.
        NetCall.getInstance().addFamilyMenber(token, userId, familyId, communityId, createBy, memberName, sex, age, height, weight, medicalHistory, imgPath, new NetCall.Callback<ResultCodeBean>() {

            @Override
            public void onResponse(ResultCodeBean res) {
                // The listener set on the base presenter must implement FamilyResyltListener, or
                // this cast throws ClassCastException.
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onAdded(res);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (isAttachedView() && mListener != null) {
                    ((FamilyResyltListener) mListener).onAdded(null);
                }
            }
        });
    }

    /**
     * Only ids are sent; the member is named by memberId within the given family and community.
     */
    public void deleteMenber(String userId, String familyId, String communityId, String memberId) {
        NetCall.getInstance().deleteFamilyMember(token, userId, familyId, communityId, memberId, new NetCall.Callback<ResultCodeBean>() {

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

    /**
     * Unlike joinFamily and bindWathch, this method sends height and weight as given.
     */
    public void updateMenber(String userId, String familyId, String communityId, String memberId, String memberName,
                             String sex, String age, String height, String weight, String medicalHistory, String imgPath) {
        NetCall.getInstance().updateFamilyMember(token, userId, familyId, communityId, memberId, memberName, sex, age, height, weight, medicalHistory, imgPath, new NetCall.Callback<ResultCodeBean>() {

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

    /**
     * Sends only the token and the user, family and community ids; the result goes to onquitFa.
     */
    public void quitFamily(String userId, String familyId, String communityId) {
        NetCall.getInstance().userQuitFamily(token, userId, familyId, communityId, new NetCall.Callback<ResultCodeBean>() {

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

    /**
     * Takes communityId before familyId, the reverse of addMenber, and passes them to
     * userjoinfamily in that order. Both are strings, so the compiler will not catch a swap at a
     * call site.
     */
    public void joinFamily(String userId, String communityId,
                           String familyId, String createBy, String memberName, String sex, String age,
                           String height, String weight, String medicalHistory, String imgPath) {
        // The height and weight slots are always sent as empty strings, whatever height and
        // weight hold.
        NetCall.getInstance().userjoinfamily(token, userId, communityId,
                familyId, createBy, memberName, sex, age,
                "", "", medicalHistory, imgPath, new NetCall.Callback<ResultCodeBean>() {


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

    /**
     * imei and sim are passed right after familyId; the result goes to the listener's bind method.
     */
    public void bindWathch(String userId, String communityId, String familyId, String imei, String sim,
                           String name, String sex, String age, String height, String weight, String medicalHistory, String imgPath,
                           String bloodType) {
        // The height and weight slots are always sent as empty strings; medicalHistory, imgPath and
        // bloodType go as given.
        NetCall.getInstance().bind(token, userId, communityId, familyId, imei, sim,
                name, sex, age, "", "", medicalHistory, imgPath, bloodType,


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
     * The upload sends only the file, with no token; the UpdatFileRes, or null on failure, goes to
     * updateImage.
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

    /**
     * One listener serves all seven operations, each through its own method, so a view learns
     * which request finished from the method that is called.
     */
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
