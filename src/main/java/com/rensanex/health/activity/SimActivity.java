/*
 * Asks for a watch's SIM number and accepts only 1 followed by ten digits. In settings mode the
 * trimmed number is returned to the caller; in add-watch mode it goes with user, community and
 * IMEI to the family list screen. The presenter callbacks lead to the watch dispatch screen
 * through toDispatch, which carries the location and device ids from the launching intent. A
 * lookup with no family created by this user makes createDefault add one named 家庭圈1, and onAdded
 * continues to dispatch on success.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.BaseFamilyPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.SimPresenter;

import java.util.Iterator;
import java.util.List;

/**
 * 选择sim卡
 */
public class SimActivity extends BaseActivity<SimPresenter> {

    private TextView tv_sure;
    private EditText et_phone;

    /**
     * Falls back to add-watch mode when the caller sets no PAGE_TYPE.
     */
    private int type = TYPE_ADDWATCH;
    public static final String PAGE_TYPE = "page_type";

    public static final int TYPE_ADDWATCH = 1;
    public static final int TYPE_SETTINT = 2;

    private String familyId;
    private String buildingId;
    private String unitId;
    private String houseId;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent();
        // These keys must match the extras the caller puts in; communityId is the base class
        // field.
        familyId = intent.getStringExtra( "extra_family_id" );
        buildingId = intent.getStringExtra( "EXTRA_BUILDING_ID" );
        unitId = intent.getStringExtra( "extra_unitid" );
        houseId = intent.getStringExtra( "extra_houseId" );
        imei = intent.getStringExtra( "extra_imei" );
        type = intent.getIntExtra( PAGE_TYPE, TYPE_ADDWATCH );
        communityId = intent.getStringExtra( "community_id" );
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findViewById( R.id.et_phone );
        tv_sure = (TextView) findViewById( R.id.tv_sure );
        tv_sure.setOnClickListener( this );

        // iconMenu belongs to the base layout and is hidden on this screen.
        iconMenu.setVisibility( View.GONE );
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new BaseFamilyPresenter.FamilyLIstener() {
            @Override
            public void onGet(FamilyListBean bean) {
                // A null bean, null list or empty list goes straight to createDefault; a non-empty
                // list is first filtered to families this user created.
                if (null != bean && null != bean.getObject() && bean.getObject().size() != 0) {
                    List<FamilyListBean.ObjectBean> x = filterFam(bean.getObject());
                    // Filtering can empty the list, e.g. three families all created by others,
                    // which also leads to creating the default family.
                    if (x.size() == 0) {
                        createDefault();
                    } else {
                        // Only dismissing the loading indicator is posted to handler; toDispatch
                        // and finish run directly in the callback.
                        handler.post( new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        } );
                        toDispatch();
                        finish();
                    }
                    return;
                }
                createDefault();
            }

            @Override
            public void onAdded(AddFamilyResult result) {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                } );
                // Dispatch goes on only when the result code equals the success constant;
                // otherwise the screen stays open with loading dismissed.
                if (result != null && result.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                    toDispatch();
                }
            }

            @Override
            public void onDelete(ResultCodeBean bean) {

            }

        };
    }

    private void toDispatch() {
        // The typed number is sent untrimmed as sim_num, along with every id received in onCreate.
        startActivity( new Intent( this, DispathWatch.class )
                .putExtra( "EXTRA_BUILDING_ID", buildingId )
                .putExtra( "extra_unitid", unitId )
                .putExtra( "extra_houseId", houseId )
                .putExtra( "extra_imei", imei )
                .putExtra( "extra_userid", userId )
                .putExtra( "community_id", communityId )
                .putExtra( "menu_icon_extra", R.mipmap.health_icon_add )
                .putExtra( "sim_num", et_phone.getText().toString() )
                .putExtra( "string_title_extra", getResources().getString( R.string.dispatch_watch ) ) );
        finish();
    }

    private void createDefault() {
        // The default family always gets this fixed name; the result comes back through onAdded.
        mPresenter.addFamily( userId, communityId, "家庭圈1" );
    }

    @Override
    protected SimPresenter createPresenter() {
        return new SimPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_sure:
                // An invalid number shows a message and keeps the screen open.
                if (!checkParams()) {
                    showMessage( fitString( R.string.sim_inavail ) );
                    return;
                }
                // In settings mode the trimmed number goes back to the caller as the result.
                // Adding a watch instead goes on to the family list.
                if (type == TYPE_SETTINT) {
                    Intent result = new Intent( this, DeviceDetail.class );
                    result.putExtra( "sim", et_phone.getText().toString().trim() );
                    setResult( RESULT_OK, result );
                    finish();
                    return;
                }
                Intent intent = new Intent( this, FamillyListActivity.class );
                intent.putExtra( "userId", userId )
                        .putExtra( "communityId", communityId )
                        .putExtra( "sim", et_phone.getText().toString().trim() )
                        .putExtra( "imei", imei )
                        .putExtra( "string_title_extra", getString( R.string.xuan_familly ) )
                        .putExtra( "menu_icon_extra", R.mipmap.health_icon_add );
                startActivity( intent );

                finish();
                break;
        }
    }


    private List<FamilyListBean.ObjectBean> filterFam(List<FamilyListBean.ObjectBean> objectBeans) {
        // Filters in place and returns the same list object, so the bean's own list is shortened
        // as well.
        Iterator<FamilyListBean.ObjectBean> i = objectBeans.iterator();
        while (i.hasNext()) {
            FamilyListBean.ObjectBean next = i.next();
            // getCreateBy is called on each item, so every family here must carry a creator.
            if (!next.getCreateBy().equals( userId )) {
                i.remove();
            }
        }
        return objectBeans;
    }

    private boolean checkParams() {
        // matches needs the whole text to fit, so exactly 11 digits starting with 1 pass, e.g.
        // 13800000000; 12 digits, a leading 2, or surrounding spaces fail.
        return !TextUtils.isEmpty( et_phone.getText() ) && et_phone.getText().toString().matches( "[1]\\d{10}" );
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_modifyphone;
    }
}
