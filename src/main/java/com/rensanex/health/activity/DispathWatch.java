/*
 * Assigns a watch, identified by the IMEI and SIM passed in the intent, to a member of one of the
 * current user's families. onResume shows a loader and requests the family list; the listener from
 * getNetCallBack keeps only families created by userId and fills DispatchWatchAdapter. Tapping a
 * row records its memberId and familyId and marks the row as selected. The confirm click sends
 * addWatch with the location ids from the intent, falling back to the first row when nothing was
 * picked. onDispatch reports the result and closes the screen shortly after a success.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.DispatchWatchAdapter;
import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.DispathWatchPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DispathWatch extends BaseActivity<DispathWatchPre> {
    /**
     * Intent keys for the IMEI and location data; the family id is read under the literal
     * "extra_family_id" instead.
     */
    public static final String EXTRA_IMEI = "extra_imei";
    private RecyclerView mRecyclerView;
    private DispatchWatchAdapter mAdapter;
    private String familyId;
    private String buildingId;
    private String unitId;
    private String houseId;
    private String sim;
    private TextView tvEnsure;
    private String imei;
    public static final String EXTRA_BUILDING_ID = "EXTRA_BUILDING_ID";
    public static final String EXTRA_HOUSEID = "extra_houseId";
    public static final String SIM_NUM = "sim_num";
    public static final String EXTRA_UNITID = "extra_unitid";
    /**
     * Null until a row is tapped or onClick falls back to the first row; the value is stored as
     * text through +"" concatenation.
     */
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        familyId = intent.getStringExtra("extra_family_id");
        buildingId = intent.getStringExtra(EXTRA_BUILDING_ID);
        unitId = intent.getStringExtra(EXTRA_UNITID);
        houseId = intent.getStringExtra(EXTRA_HOUSEID);
        sim = intent.getStringExtra(SIM_NUM);
        imei=intent.getStringExtra(EXTRA_IMEI);

    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_dispatchdevice;
    }
    @Override
    protected void onMenuClick(View view)
    {
        super.onMenuClick(view);
        // Opens MenberInfo with fixed numeric type codes and the current user as both creator and
        // user id; on return, onResume reloads the list.
        startActivity(new Intent(this,MenberInfo.class).putExtra("extra_user_type", 102)
                .putExtra("extra_type", 333)
                .putExtra("extra_created_by",userId)
                .putExtra("community_id",communityId).putExtra("extra_userid",userId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so families added elsewhere show up when the user comes back;
        // the loader is dismissed in onGet.
        showLoading();
        mPresenter.getFamilyList(userId, communityId);


    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        tvEnsure = (TextView) findViewById(R.id.tv_ensure);

        BayMaxWrapper maxWrapper=new BayMaxWrapper(this,mRecyclerView);

        // The adapter starts empty and is filled later by onGet; rows are separated by a 1dp line
        // converted to pixels.
        maxWrapper.adapter(mAdapter = new DispatchWatchAdapter(new ArrayList<>(),this)).layoutManager(LayoutManagerFactory.linear(this,LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER)).itemDecoration(LineDecoration.create(this,DimenUtils.getInstance(this).dip2px(this, 1))).itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap replaces any familyId that came in with the intent.
                memberId =mAdapter.getItem(position).getMemberId()+"";
                familyId=mAdapter.getItem(position).getFamilyId();

                mAdapter.setSelectedPos(position);
            }
        }).end();




        tvEnsure.setOnClickListener(this);
    }

    @Override
    protected DispathWatchPre createPresenter() {
        return new DispathWatchPre();
    }


    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new DispathWatchPre.DisPatchListener() {
            @Override
            public void onGet(final FamilyListBean beanList) {
                // The loader is dismissed on every response, even a null or empty one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });

                // A null or empty result never calls setFamilyList, so rows from an earlier load
                // stay on screen.
                if (beanList != null && beanList.getObject() != null && beanList.getObject().size() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setFamilyList(filter(beanList.getObject()));

                        }
                    });
                }
            }

            @Override
            public void onDispatch(final ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Success means a result code equal to AppConstants.HEALTH_RQ_SUC_INT; the
                        // screen then finishes 700 ms after the success message is shown.
                        if (bean != null && bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            showMessage(fitString(R.string.oprate_success));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 700L);

                        } else {
                            // The failure text uses the bean's own message, or the generic failure
                            // string when the bean is null or its message is empty.
                            if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                showMessage(bean.getMessage());
                            } else {
                                showMessage(fitString(R.string.oprate_fail));
                            }


                        }
                    }
                });

            }

            @Override
            public void onDelete(ResultCodeBean bean) {

            }

            @Override
            public void onAdded(AddFamilyResult bean) {

            }
        };





    }


    //只保留 createBy 与 userId 相等的家庭
    private List<FamilyListBean.ObjectBean> filter(List<FamilyListBean.ObjectBean> list) {


        // Removes entries from the list it is given instead of copying it, so the caller's list
        // changes too. Null beans and beans with an empty createBy are also dropped. With userId
        // "u1", an entry created by "u1" stays and one created by "u2" is removed.
        Iterator<FamilyListBean.ObjectBean> iterator = list.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                FamilyListBean.ObjectBean bean = iterator.next();
                if (bean != null && !TextUtils.isEmpty(bean.getCreateBy())) {
                    if (!bean.getCreateBy().equals(userId)) {

                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }


            }
        }
        return list;


    }

    @Override
    public void onClick(View v) {
        // In initView only the confirm view is given this listener; it shows the loader before the
        // checks below and the addWatch call.
        if (v.getId() == R.id.tv_ensure) {
            showLoading();

        }
        // The IMEI is cut to its first 15 characters, so a 17-character value loses its last two.
        if(imei!=null&&imei.length()>15)
        {
            imei=imei.substring(0,15);
        }
        // With no selection, the first family row supplies the member and the family; an empty
        // adapter leaves both as they are, possibly null.
        if(TextUtils.isEmpty(memberId)&&mAdapter.getItemCount()>0)
        {
            memberId=mAdapter.getItem(0).getMemberId()+"";
        }
        if(TextUtils.isEmpty(familyId)&&mAdapter.getItemCount()>0)
        {
            familyId=mAdapter.getItem(0).getFamilyId()+"";
        }
        mPresenter.addWatch(userId, communityId, buildingId, unitId, houseId, imei, familyId, memberId, sim);

    }



    /**
     * Builds a two-option bottom dialog; the listener only checks whether the first option,
     * reported as "TV1", was chosen.
     */
    private void showMemberSelectDialog() {
        BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.setTV1(fitString(R.string.add_menber));
        dialog.setxvh(fitString(R.string.invail_menber));
        dialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... args) {
                if ("TV1".equals(args[0])) {

                }
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.showDialog();

    }


}
