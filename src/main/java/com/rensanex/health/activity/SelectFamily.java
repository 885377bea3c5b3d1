/*
 * Lists the families in the current community that the current user created and returns the chosen
 * one to the caller. onResume reloads the list each time the screen becomes visible, so a family
 * added through the menu's AddFamily screen shows up on return. The presenter callback filters the
 * result by creator before refreshing the adapter. Tapping an item only marks it selected in the
 * adapter; the confirm button reads that position back and, if it is in range, sets the result and
 * finishes.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.SelectFamiyAdfter;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.SelectFamilyPre;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择家庭
 */
public class SelectFamily extends BaseActivity<SelectFamilyPre> {

    private TextView tv_ensure;
    private RecyclerView mRecyclerView;
    private SelectFamiyAdfter mAdfter;

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById( R.id.recycler );
        tv_ensure = (TextView) findViewById( R.id.tv_ensure );
        // The adapter starts with an empty list and is filled by onFamilyList; mAdfter is assigned
        // inline so the item listener and onClick can reach it.
        new BayMaxWrapper( this, mRecyclerView )
                .adapter( mAdfter = new SelectFamiyAdfter( new ArrayList<FamilyListBean.ObjectBean>(), this ) )
                //线性布局管理
                .layoutManager( LayoutManagerFactory.linear( this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER ) )
                //item间增加间隔装饰
                .itemDecoration( LineDecoration.create( this, DimenUtils.getInstance( this ).dip2px( this, 1 ) ) )
                //点击事件回调
                .itemClickListener(

                        new BayMaxBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int data) {
                                // Selection is kept by the adapter, and onClick reads it back
                                // through getSelectPos.
                                mAdfter.setSelect(data);
                            }
                        })
                .end();
        tv_ensure.setOnClickListener( this );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userId and communityId come from the base class; the loading indicator is dismissed in
        // the list callback.
        showLoading();
        mPresenter.listFamily( userId, communityId );
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new SelectFamilyPre.OnFamilyListListener() {
            @Override
            public void onFamilyList(final List<FamilyListBean.ObjectBean> families) {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Filtering runs before the size check, so a response holding only other
                        // users' families leaves the adapter with its previous data.
                        keepOwnFamilies(families);
                        if (families != null && families.size() > 0) {
                            mAdfter.refresh( families );
                        }
                    }
                } );
            }
        };
    }

    private void keepOwnFamilies(List<FamilyListBean.ObjectBean> families) {
        // Removes in place through the iterator, so the list must be mutable; e.g. families
        // created by A, B, A with userId A keep two entries.
        if(families != null){
            Iterator<FamilyListBean.ObjectBean> i = families.iterator();
            while (i.hasNext()){
                FamilyListBean.ObjectBean next = i.next();
                // Calling equals on userId means a family with no creator is removed, but userId
                // itself must not be null.
                if( !userId.equals( next.getCreateBy() )){
                    i.remove();
                }
            }
        }
    }

    @Override
    protected SelectFamilyPre createPresenter() {
        return new SelectFamilyPre();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_ensure:
                //确认按钮
                Intent intent = new Intent( this, EditMenber.class );
                // Nothing happens unless selectPos indexes into the loaded families. The
                // chosen family's id and name go back to the caller as the result.
                int selectPos = mAdfter.getSelectPos();
                if (selectPos < 0 || selectPos >= mAdfter.getAllDatas().size()) {
                    break;
                }
                intent.putExtra( "fid", mAdfter.getAllDatas().get( selectPos ).getFamilyId() );
                intent.putExtra( "familyName", mAdfter.getAllDatas().get( selectPos ).getFamilyName() );
                setResult( RESULT_OK, intent );
                finish();
                break;
        }
    }

    @Override
    protected void onMenuClick(View view) {
        super.onMenuClick( view );
        // AddFamily is started without waiting for a result; the reload in onResume picks up any
        // family it adds.
        startActivity( new Intent( this, AddFamily.class )
                .putExtra( "extra_userid", userId )
                .putExtra( "community_id", communityId )
                .putExtra( "string_title_extra", fitString( R.string.add_family ) ) );
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_selectfamily;
    }
}
