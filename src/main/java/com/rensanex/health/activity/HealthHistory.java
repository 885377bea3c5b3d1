/*
 * Shows a list of health records for the last seven days for the user and device held by the base
 * activity. onCreate sends the request, the presenter answers through the listener from
 * getNetCallBack, and the answer is posted to handler and loaded into the adapter built in
 * initView.
 */
package com.rensanex.health.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.HealthHistoryAdapter;
import com.rensanex.health.bean.HealthHistoryBean;
import com.rensanex.health.presenter.HealthHistoryPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DateUtils;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class HealthHistory extends BaseActivity<HealthHistoryPre> {


    private RecyclerView recyclerView;
    private HealthHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view stays up until onHistory runs.
        showLoading();
        DateUtils utils = DateUtils.getInstance();
        // The window is 7 × 24 × 3600 × 1000L = 604,800,000 ms; the L suffix makes the last
        // multiplication long.
        String start = utils.formatDate(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd HH:mm:ss");
        String end =utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // The adapter is created in initView, and the response is applied to it only through a
        // posted Runnable.
        mPresenter.getHistory(userId,deviceId,start,end);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter starts with an empty list and is filled later by refresh.
        new BayMaxWrapper(this, recyclerView)
                .adapter(mAdapter = new HealthHistoryAdapter(new ArrayList<HealthHistoryBean>(), this))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemDecoration(LineDecoration.create(this, 2))
                .end();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {

        return new HealthHistoryPre.OnHistoryListener() {
            @Override
            public void onHistory(final List<HealthHistoryBean> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // A null or empty result leaves the list as it was, but the loading view
                        // is still dismissed.
                        if (list != null && list.size() > 0){
                            mAdapter.refresh(list);
                        }
                    }
                });

            }
        };
    }

    @Override
    protected HealthHistoryPre createPresenter() {
        return new HealthHistoryPre();
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_history;
    }
}
