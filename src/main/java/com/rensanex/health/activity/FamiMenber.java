/*
 * Lists the members of the family whose id and name arrive in the intent, reloading them through
 * the presenter on every onResume. Tapping a member opens MyUserInfoActivity, not editable, when
 * the member lacks a wrist device or health record. Otherwise it opens UpdateMenberInfoActivity
 * with the device and health details. The menu opens ActivityAddMenberQr to invite members. The
 * public remove, reachable by the adapter since it is given this activity, deletes a member and
 * reloads the list on success. Network replies are posted to handler before they hide the loading
 * state or touch the adapter.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.adapter.FamilyMenberAdapter;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.FamilyMenberPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the members of a family.
 *
 */

public class FamiMenber extends BaseActivity<FamilyMenberPre> {

    private RecyclerView mRecyclerView;
    private FamilyMenberAdapter mAdapter;
    private String familyId;
    private String familyName;
    /**
     * Creator of the family, taken from the last tapped member, or from the first row when it is
     * still empty at menu time. It decides the user type sent to the detail page and is passed to
     * the invite page.
     */
    private String createdBy;

    private static final int TYPE_FROM_WATCH = 0x1;
    private static final int TYPE_FROM_DEVICE = 0x2;
    /**
     * type is never reassigned in this class, so it stays TYPE_FROM_WATCH and onMenuClick always
     * takes the invite branch.
     */
    private int type = TYPE_FROM_WATCH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read after super.onCreate; familyId is needed by the onResume load that
        // follows, by the delete reload and by remove.
        familyId = getIntent().getStringExtra("extra_family_id");
        familyName = getIntent().getStringExtra("extra_family_name");
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        // The wrapper wires the adapter, a vertical layout, one-dip divider lines and the click
        // listener onto the RecyclerView, and end completes the setup. The adapter starts with an
        // empty list and is filled by onGetMenber.
        new BayMaxWrapper(this,mRecyclerView)
                .adapter(mAdapter = new FamilyMenberAdapter(this, new ArrayList<>(),this))
                .layoutManager(LayoutManagerFactory.linear(this,LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemDecoration(LineDecoration.create(this, DimenUtils.getInstance(this).dip2px(this,1)))
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        FamilyListBean.ObjectBean.MembersBean item = mAdapter.getItem(position);
                        // Each tap overwrites createdBy with the tapped member's creator, so a
                        // later menu tap sends that value instead of reading the first row.
                        createdBy = item.getCreateBy();
                        String memberId = item.getMemberId()+"";
                        String userId = item.getUserId();
                        //member without a watch or health record: open the plain user info page
                        if(item.getWristDevice() == null || item.getHealth() == null){
                            String imgPth = item.getImgPath();
                            String userName = item.getUserName();
                            String phoneNo = item.getPhoneNo();
                             startActivity(new Intent(FamiMenber.this,MyUserInfoActivity.class)
                                     .putExtra("userId",item.getUserId())
                                     .putExtra("string_title_extra",getString(R.string.user_info))
                                     .putExtra("phoneNo",phoneNo)
                                     .putExtra("userName",userName)
                                     .putExtra("ImgPath",imgPth)
                                     .putExtra("editable",false));
                        }else {
                            // Only members with a wrist device and health data get here. Both
                            // "extra_user_type" puts yield 102 when the current user created the
                            // family and 101 otherwise; the later put is the one stored.
                            // "extra_edit_type" is 1011 for the current user's own record and 1012
                            // for anyone else.
                            startActivity(new Intent(FamiMenber.this, UpdateMenberInfoActivity.class)
                                    .putExtra("page_type", 111)
                                    .putExtra("community_id", communityId)
                                    .putExtra("device_id", item.getWristDevice().getDeviceId())
                                    .putExtra("extra_family_name", familyName)
                                    .putExtra("extra_userid", FamiMenber.this.userId)
                                    .putExtra("extra_family_id", item.getFamilyId())
                                    .putExtra("extra_type", 111)
                                    .putExtra("user_name", item.getHealth().getName())
                                    .putExtra("extra_age", item.getHealth().getAge() )
                                    .putExtra("extra_sex", item.getHealth().getSex() + "")
                                    .putExtra("extra_history", item.getHealth().getMedicalHistory())
                                    .putExtra("extra_imgpath", item.getHealth().getImgPath())
                                    .putExtra("extra_usertype_infam", item.getUserType()+"")
                                    .putExtra("extra_blood_type", item.getHealth().getBloodType())
                                    .putExtra("extra_user_type" , FamiMenber.this.userId.equals(createdBy) ? 102 : 101)
                                    .putExtra("extra_user_type" , !FamiMenber.this.userId.equals(createdBy) ? 101 : 102)
                                    .putExtra("extra_edit_type" , FamiMenber.this.userId.equals(userId)? 1011 : 1012));

                        }
                    }
                }).end();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new FamilyMenberPre.GetMenberListener() {
            @Override
            public void onGetMenber(final List<FamilyListBean.ObjectBean.MembersBean> list) {
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         dismissLoading();
                         // A null list leaves the adapter's current rows in place.
                         if(list != null) {
                             mAdapter.refresh(list);
                         }
                     }
                 });
            }

            @Override
            public void onDeleteMenber(final ResultCodeBean bean) {
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         dismissLoading();
                         // Success means a result code equal to AppConstants.HEALTH_RQ_SUC_INT.
                         // The list is then fetched again with the same three ids as onResume, so
                         // the removed row disappears; any other code only shows the failure
                         // toast.
                         if(bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT){
                             ToastUtils.makeText(FamiMenber.this,getString(R.string.remove_success));
                             mPresenter.getFamilyMenber(userId ,communityId,familyId);
                         }else {
                             ToastUtils.makeText(FamiMenber.this,getString(R.string.remove_fail));
                         }
                     }
                 });
            }
        };
    }

    @Override
    protected FamilyMenberPre createPresenter() {
        return new FamilyMenberPre();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from the info, detail or invite pages, so changes
        // made there appear without a manual refresh.
        mPresenter.getFamilyMenber(userId,communityId,familyId);
    }

    @Override
    protected void onMenuClick(View view) {
        super.onMenuClick(view);
         if(type == TYPE_FROM_WATCH){
             // Falls back to the first member's creator when no member was tapped yet. With an
             // empty list createdBy stays empty and is sent as it is.
             if(TextUtils.isEmpty(createdBy) && mAdapter.getItemCount() > 0){
                 createdBy = mAdapter.getItem(0).getCreateBy();
             }
             // deviceId and communityId are not declared here and are passed through from the base
             // activity unchanged.
             startActivity(new Intent(this , ActivityAddMenberQr.class)
                     .putExtra("string_title_extra",fitString(R.string.invail_menber))
                     .putExtra("extra_userid",userId)
                     .putExtra("extra_created_by",createdBy)
                     .putExtra("device_id",deviceId)
                     .putExtra("community_id",communityId)
                     .putExtra("extra_family_id",familyId)
                     .putExtra("extra_family_name",familyName));
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getChildResource() {
        return R.layout.actiivity_heath_familymenber;
    }
    /**
     * Shows loading first; the outcome arrives in onDeleteMenber, which hides it and reloads the
     * list on success.
     */
    public void remove(String menberId){
        showLoading();
        mPresenter.deleteMenber(userId,familyId,communityId,menberId);
    }
}
