/*
 * Shows a device's alarm notices as a paged list with pull-to-refresh and load-more. The
 * community, device and user ids come from the launching intent and go unchanged into every page
 * request. A refresh or load-more gesture asks the presenter for one page, and the answer comes
 * back through the listener from getNetCallBack. That answer either replaces or extends the
 * adapter's data, depending on the page number. Tapping an item either calls the stored health
 * number or opens AlarmDetailActivity with that item's location JSON, text and time.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.adapter.AlarmListAdapter;
import com.rensanex.health.bean.AlarmRoot;
import com.rensanex.health.presenter.AlarmPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.CallUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends BaseActivity<AlarmPresenter> {

    private SmartRefreshLayout xSmartRefreshView;
    private AlarmListAdapter adapter;
    /**
     * Reassigned to each response's page, so it only seeds the adapter at construction and never
     * accumulates pages itself.
     */
    private List<AlarmRoot.Items> items = new ArrayList<>();
    /**
     * 1-based page number shared by both gesture listeners and the result callback, which uses it
     * to choose between replacing and appending data.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String deviceId;
    private String communityId;
    private String userId;
    /**
     * Shown in place of the list when a request comes back without the OK result code.
     */
    private RelativeLayout rl_nodate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        communityId = intent.getStringExtra("community_id");
        deviceId = intent.getStringExtra("device_id");
        userId = intent.getStringExtra("extra_userid");
    }

    @Override
    protected void initView() {
        rl_nodate = (RelativeLayout) findViewById(R.id.rl_nodate);
        xSmartRefreshView = (SmartRefreshLayout) findViewById(R.id.xrefreshview);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmListAdapter(R.layout.item_alarm_list, items);
        recyclerView.setAdapter(adapter);
        // Child clicks are handled per view id, so iv_go and ll_content on the same row can act
        // differently.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // the adapter holds every loaded page, the items field only the last one
                AlarmRoot.Items item = (AlarmRoot.Items) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_go:
                        // On the iv_go icon, notice type "3" starts a call to the number saved
                        // under health_call_number (empty string if none), and type "4" opens the
                        // detail screen; other types do nothing.
                        if ("3".equals(item.getNoticeType())) {
                            CallUtils.getInstance(AlarmActivity.this).startCall(SharedPreferencesTool.getString("health_call_number", ""));
                        } else if ("4".equals(item.getNoticeType())) {
                            startActivity(new Intent(AlarmActivity.this, AlarmDetailActivity.class)
                                    .putExtra("location", item.getLocation())
                                    .putExtra("noticeText", item.getNoticeText())
                                    .putExtra("createTime", item.getCreateTime())
                                    .putExtra("string_title_extra", fitString(R.string.alarm_detail)));
                        }
                        break;
                    case R.id.ll_content:
                        // Tapping the row content opens the detail screen for both types "3" and
                        // "4", so a type "3" notice reaches its detail only this way.
                        if ("3".equals(item.getNoticeType()) || "4".equals(item.getNoticeType())) {
                            startActivity(new Intent(AlarmActivity.this, AlarmDetailActivity.class)
                                    .putExtra("location", item.getLocation())
                                    .putExtra("noticeText", item.getNoticeText())
                                    .putExtra("createTime", item.getCreateTime())
                                    .putExtra("string_title_extra", fitString(R.string.alarm_detail)));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Both gestures are enabled here; load-more is later switched off on the last page and
        // back on by a refresh.
        xSmartRefreshView.setEnableRefresh(true);
        xSmartRefreshView.setEnableLoadMore(true);
        xSmartRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and re-enables load-more, because a previous run
                // may have disabled it after reaching the last page.
                pageIndex = 1;
                xSmartRefreshView.setEnableLoadMore(true);
                mPresenter.getWristNotice(pageIndex, pageSize, userId, deviceId, communityId);
            }
        });
        xSmartRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request, so the callback sees the page
                // being loaded when it compares against pageTotal.
                pageIndex++;
                mPresenter.getWristNotice(pageIndex, pageSize, userId, deviceId, communityId);
            }
        });
        // Triggers the refresh listener once at startup, so the first page loads without a user
        // gesture.
        xSmartRefreshView.autoRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_alarm;
    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new AlarmPresenter();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new AlarmPresenter.AlarmListener() {
            @Override
            public void onList(final AlarmRoot bean) {
                // UI changes are posted to the activity handler rather than made directly in the
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getResultCode().equals(AppConstants.CODE_OK)) {
                            rl_nodate.setVisibility(View.GONE);
                            xSmartRefreshView.setVisibility(View.VISIBLE);
                            // Ends whichever gesture is running, since the same callback answers
                            // both refresh and load-more.
                            stopRefresh(true);
                            items = bean.getItems();
                            // Page 1 replaces all rows and later pages append, e.g. three
                            // load-mores after a refresh leave pages 1 to 4 in the adapter.
                            if (pageIndex == 1) {
                                adapter.setNewData(items);
                            } else {
                                adapter.addData(items);
                            }
                            // With pageTotal 3, the response for page 3 disables load-more, and
                            // only a refresh turns it back on.
                            if (pageIndex == bean.getPageTotal()) {
                                xSmartRefreshView.setEnableLoadMore(false);
                            }
                        } else {
                            // A failed result hides the whole list, including rows already loaded,
                            // and marks the running gesture as failed.
                            rl_nodate.setVisibility(View.VISIBLE);
                            xSmartRefreshView.setVisibility(View.GONE);
                            stopRefresh(false);
                        }
                    }
                });
            }
        };
    }

    /**
     * Both finish calls are made because the caller does not track which gesture started the
     * request; passing false marks the gesture as failed.
     */
    public void stopRefresh(boolean isSuccess) {
        if (isSuccess) {
            xSmartRefreshView.finishRefresh();
            xSmartRefreshView.finishLoadMore();
        } else {
            xSmartRefreshView.finishRefresh(false);
            xSmartRefreshView.finishLoadMore(false);
        }
    }
}
