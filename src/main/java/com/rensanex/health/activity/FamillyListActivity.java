/*
 * Lets the user pick one of the families they created and continue to BindWatchActivity with the
 * watch's imei and sim from the intent. initView reads the ids, sets up the list and starts the
 * first load. onGet keeps only families created by userId and shows either the list or the empty
 * panel. A tap keeps a single family checked and remembers its id. The add actions open
 * AddFamillyActivity and reload on return, and the confirm button needs a chosen family.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.adapter.FamilyListAdapter;
import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.BaseFamilyPresenter;
import com.rensanex.health.presenter.IPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamillyListActivity extends BaseActivity<BaseFamilyPresenter> {

    private RecyclerView recyclerView;
    private FamilyListAdapter adapter;
    /**
     * Given to the adapter at creation and replaced in onGet by the filtered list, which the
     * adapter also receives, so click positions index the same rows that are shown.
     */
    private List<FamilyListBean.ObjectBean> mItems = new ArrayList<>();
    private RelativeLayout rl_nodevice;
    private TextView tv_sure;
    private LinearLayout ll_content;
    private String imei;
    private String sim;
    /**
     * Id of the checked family. It stays null until a row is tapped, and tv_sure refuses to
     * continue while it is empty.
     */
    private String familyId;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        rl_nodevice = findViewById(R.id.rl_nodevice);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        RelativeLayout rl_add = findViewById(R.id.rl_add);
        ll_content = findViewById(R.id.ll_content);
        rl_add.setOnClickListener(this);
        iconMenu.setVisibility(View.VISIBLE);
        iconMenu.setOnClickListener(this);
        TextView tv_title_info = findViewById(R.id.tv_title_info);
        tv_title_info.setText(getString(R.string.xuan_familly));
        // These ids come from this page's own intent and overwrite userId and communityId before
        // the first request uses them.
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        imei = intent.getStringExtra("imei");
        sim = intent.getStringExtra("sim");
        communityId = intent.getStringExtra("communityId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FamilyListAdapter(R.layout.item_family,mItems);
        recyclerView.setAdapter(adapter);
        showLoading();
        mPresenter.getFamilyList(userId,communityId);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exactly one item ends up checked. With three families and position 1 the flags
                // become false, true, false, and familyId takes item 1's id; notifyDataSetChanged
                // then redraws every row.
                for(int i = 0 ; i < mItems.size();i++){
                    if(position == i){
                        familyId = mItems.get(i).getFamilyId();
                        mItems.get(i).setCheck(true);
                    }else {
                        mItems.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new BaseFamilyPresenter.FamilyLIstener(){
            @Override
            public void onGet(FamilyListBean bean) {
                // A null bean, a null object or an empty list shows the empty panel, and so does a
                // list that filterFam empties.
                if(bean != null && bean.getObject() != null && bean.getObject().size() != 0){
                    // Filtering runs in the callback itself; only the view changes are posted to
                    // handler.
                    final List<FamilyListBean.ObjectBean> items = filterFam(bean.getObject());
                    if(items.size() == 0){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                rl_nodevice.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mItems is swapped inside the posted runnable, on the same thread
                                // as the click handler that reads it.
                                mItems = items;
                                rl_nodevice.setVisibility(View.GONE);
                                ll_content.setVisibility(View.VISIBLE);
                                dismissLoading();
                                adapter.setNewData(items);
                            }
                        });
                    }
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            rl_nodevice.setVisibility(View.VISIBLE);
                            ll_content.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onAdded(AddFamilyResult bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onAdded only hides the loading state; the list is refreshed by
                        // onActivityResult when the add page returns.
                        dismissLoading();
                    }
                });

            }

            @Override
            public void onDelete(ResultCodeBean bean) {

            }
        };
    }

    @Override
    protected BaseFamilyPresenter createPresenter() {
        return new BaseFamilyPresenter();
    }

    /**
     * Removes entries in place through the iterator, so the given list itself is changed and
     * returned. With userId u1 and creators u1, u2, u1, the first and third families remain.
     */
    private List<FamilyListBean.ObjectBean> filterFam(List<FamilyListBean.ObjectBean> list) {
        Iterator<FamilyListBean.ObjectBean> iterator = list.iterator();
        while (iterator.hasNext()){
              String createdBy = iterator.next().getCreateBy();
               if(!createdBy.equals(userId)){
                   iterator.remove();
               }
        }
        return list;
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_familly_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_menu:
            // The title menu icon and rl_add share one action, and request code 100 makes
            // onActivityResult reload the list.
            case R.id.rl_add:
                Intent intent = new Intent(this , AddFamillyActivity.class);
                intent.putExtra("string_title_extra",getString(R.string.add_familly));
                intent.putExtra("userId",userId);
                intent.putExtra("communityId",communityId);
                startActivityForResult(intent,100);
                break;
            case R.id.tv_sure:
                    // Continuing needs a tapped family; otherwise only a toast asks for one.
                    if(TextUtils.isEmpty(familyId)){
                        ToastUtils.makeText(this , getString(R.string.please_xuan_familly));
                    }else {

                        Intent intent1 = new Intent(this, BindWatchActivity.class);
                        intent1.putExtra("userId",userId);
                        intent1.putExtra("sim",sim);
                        intent1.putExtra("imei",imei);
                        intent1.putExtra("communityId",communityId);
                        intent1.putExtra("familyId",familyId);
                        startActivity(intent1);
                        // finish closes this list after starting the bind page, so backing out of
                        // BindWatchActivity does not return here.
                        finish();
                    }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, even without data, so a family added in AddFamillyActivity
        // shows up and a cancelled add just refreshes.
        if(requestCode == 100){
            showLoading();
            mPresenter.getFamilyList(userId,communityId);
        }
    }
}
