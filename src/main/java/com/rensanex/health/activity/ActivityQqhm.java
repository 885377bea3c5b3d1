/*
 * Lists and manages a device's family phone numbers. Each onResume reloads the list from the
 * presenter, and the callback fills the adapter and shows the count out of 10. Managers can open
 * the add or edit screen, and in edit mode can delete with a two-tap swipe menu or drag rows to
 * reorder them. Leaving edit mode uploads every item in turn: update sends one item, each onUpdate
 * reply posts DEAL_REQ to send the next, and DEAL_OVER hides the loading dialog once currentCount
 * reaches dataCount.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.HealthQqhmAdapter;
import com.rensanex.health.bean.netresult.FamilyNumberBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.BaseQqhmPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.QqhmPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.utils.SwipeMenuHelper;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.SpaceDecoration;
import com.rensanex.health.wrapper.itemtouchcallback.LinearTouchCallBack;
import com.rensanex.health.wrapper.itemtouchhelper.BayMaxItemTouchHelper;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityQqhm extends BaseActivity<QqhmPresenter> {
    public static final String MANAGER_EXTAR = "MANAGER_EXTAR";
    private TextView tv_addedcount;
    private SwipeMenuRecyclerView recycler;
    private TextView tv_add;
    private HealthQqhmAdapter mAdapter;
    /**
     * Row index of the pending delete, set when the delete is confirmed and read when the removal
     * result arrives; -1 means none yet.
     */
    private int position = -1;
    /**
     * Handler message codes: DEAL_OVER ends the upload chain and DEAL_REQ sends the next item.
     */
    private final int DEAL_OVER = 1;
    private final int DEAL_REQ = 2;
    private boolean isEditing;
    /**
     * currentCount is the index of the next item to upload; dataCount is the number of items in
     * one upload pass.
     */
    private int currentCount;
    private int dataCount;
    private BayMaxWrapper wrapper;
    private boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This handler replaces the inherited one so the two message codes are handled on the main
        // thread; the network callbacks below send them.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DEAL_OVER:
                        dismissLoading();
                        break;
                    case DEAL_REQ:
                        update();
                        break;
                }
            }
        };
        isManager = getIntent().getBooleanExtra(MANAGER_EXTAR, false);
        // mAdapter is only created in initView, so the manager flag is applied here only if the
        // list has already been built.
        if (mAdapter != null) {
            mAdapter.setEditEnable(isManager);
        }
        initPage();
    }

    private void initPage() {
        // Non-managers get no add button, and their item clicks are ignored as well.
        if (!isManager) {
            tv_add.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also brings back changes made in the add or edit screen.
        showLoading();
        mPresenter.getFamilyMenber(communityId, deviceId);
    }

    @Override
    protected void initView() {
        tv_addedcount = (TextView) findViewById(R.id.tv_addedcount);
        recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        // Sets up the swipe delete menu, then turns swiping off until edit mode is entered.
        SwipeMenuHelper.getInstance().initMenu(this, recycler, 70, getResources().getColor(R.color.F64041), 0, fitString(R.string.health_delete), fitString(R.string.health_ensure_delete), swipeClickListener);
        recycler.setSwipeItemMenuEnabled(false);

        wrapper = new BayMaxWrapper(this, recycler);

        // Drag starts disabled and is only turned on in edit mode.
        wrapper.adapter(mAdapter = new HealthQqhmAdapter(new ArrayList<>(), this))
                .itemDecoration(new SpaceDecoration(this, 10))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemClickListener(itemClickListener)
                .itemTouchHelper(new BayMaxItemTouchHelper(new LinearTouchCallBack(new LinearTouchCallBack.SwipedListener() {
                    @Override
                    public void onSwiped(int formPos, int toPos) {
                        // Swaps the two items' seqid values before swapping their places, so
                        // seqids stay in position order. Example: A (seqid 1) at 0 and B (seqid 2)
                        // at 1, moved from 0 to 1: A gets 2, B gets 1, and the list becomes B(1),
                        // A(2). These seqids are what the upload after editing sends.
                        List<FamilyNumberBean.ItemsBean> allDatas = mAdapter.getAllDatas();
                        int seqid = allDatas.get(formPos).getSeqid();
                        allDatas.get(formPos).setSeqid(allDatas.get(toPos).getSeqid());
                        allDatas.get(toPos).setSeqid(seqid);

                        Collections.swap(allDatas, formPos, toPos);
                    }
                }))).itemDragEnable(false)
                .end();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new BaseQqhmPresenter.CallFamilyMenberListener() {
            @Override
            public void onGetFamilyMenber(final FamilyNumberBean bean) {
                // Loading is dismissed before the null check, so the dialog closes even when no
                // data came back.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
                if (bean == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<FamilyNumberBean.ItemsBean> items = bean.getItems();
                        mAdapter.refresh(items);
                        // The count label is left unchanged when the item list is null.
                        if (items != null)
                            tv_addedcount.setText(items.size() + "/10");
                    }
                });
            }

            @Override
            public void onUpdate(ResultCodeBean bean) {
                // Example with 3 items: update sends item 0 and sets currentCount to 1. The
                // replies at 1 and 2 post DEAL_REQ, which sends items 1 and 2. After the third
                // reply currentCount is 3, equal to dataCount, so DEAL_OVER hides the loading
                // dialog.
                if (currentCount == dataCount) {
                    handler.sendEmptyMessage(DEAL_OVER);
                    return;
                }
                handler.sendEmptyMessage(DEAL_REQ);
            }

            @Override
            public void onRemoveUser(final ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // On success the row saved in position is removed from the data and the
                        // list animates its removal; otherwise the server message is shown if
                        // there is one, else a generic failure text.
                        if (bean != null && AppConstants.HEALTH_RQ_SUC_INT == bean.getResultCode()) {
                            mAdapter.getAllDatas().remove(position);
                            if (position != -1) {
                                mAdapter.notifyItemRemoved(position);
                            }
                            showMessage(fitString(R.string.oprate_success));
                        } else {
                            if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                showMessage(bean.getMessage());
                                return;
                            }
                            showMessage(fitString(R.string.oprate_fail));
                        }
                    }
                });
            }
        };
    }

    @Override
    protected QqhmPresenter createPresenter() {
        return new QqhmPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Opens the add screen with the device and community ids and its title.
                startActivity(new Intent(this, ActivityAddQqhm.class)
                        .putExtra("device_id", deviceId)
                        .putExtra("community_id", communityId)
                        .putExtra("string_title_extra", fitString(R.string.add_qqhm)));
                break;
        }
    }

    @Override
    protected void onMenuClick(View v) {
        super.onMenuClick(v);
        // Each menu tap toggles edit mode and switches the menu label between edit and complete.
        isEditing = !isEditing;
        rightMenuText.setText(fitString(isEditing ? R.string.complete : R.string.edit));
        if (isEditing) {
            // Entering edit mode closes any open swipe menu before swiping and dragging are
            // enabled.
            recycler.smoothCloseMenu();
        }
        mAdapter.setEdit(isEditing);
        recycler.setSwipeItemMenuEnabled(isEditing);
        wrapper.itemDragEnable(isEditing);
        // Leaving edit mode starts the upload chain from the first item, with dataCount fixed at
        // the item count at this moment.
        if (!isEditing) {
            dataCount = mAdapter.getItemCount();
            showLoading();
            currentCount = 0;
            update();
        }
    }

    private void update() {
        List<FamilyNumberBean.ItemsBean> allDatas = mAdapter.getAllDatas();
        // With no items there is nothing to upload, so the loading dialog is closed at once.
        if (allDatas == null || allDatas.size() < 1) {
            dismissLoading();
            return;
        }
        FamilyNumberBean.ItemsBean itemsBean = allDatas.get(currentCount);
        // This upload passes "false"; the confirmed delete calls the same presenter method with
        // "true".
        mPresenter.update(itemsBean, communityId, deviceId, "false");
        currentCount++;
    }

    private BayMaxBaseAdapter.OnItemClickListener itemClickListener = new BayMaxBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            // Only managers can open the edit screen.
            if (!isManager) {
                return;
            }
            FamilyNumberBean.ItemsBean item = mAdapter.getItem(pos);
            // Opens the add screen in edit mode with the member's seqid, dial flag, phone and name
            // filled in.
            startActivity(new Intent(ActivityQqhm.this, ActivityAddQqhm.class)
                    .putExtra("string_title_extra", fitString(R.string.edit_qqhm))
                    .putExtra("device_id", deviceId)
                    .putExtra("community_id", communityId)
                    .putExtra("is_edit", true)
                    .putExtra("menber_seq", item.getSeqid())
                    .putExtra("is_sos", item.isDialFlag())
                    .putExtra("phone", item.getPhoneNumber())
                    .putExtra("menber_name", item.getName()));
        }
    };

    private SwipeMenuHelper.OnSwipMenuClickListener swipeClickListener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem item, SwipeMenuBridge bridge, int menuId) {
            TextView textView = SwipeMenuHelper.getInstance().getTextView(menuId, recycler);
            int width_total = DimenUtils.getInstance(ActivityQqhm.this).dip2px(ActivityQqhm.this, 35 + 70);
            // The first tap on a row's delete button only relabels it to the confirm text; a
            // second tap, when the label no longer reads delete, sends the delete.
            if (item != null && item.getText().equals(fitString(R.string.health_delete))) {
                if (textView != null) {
                    textView.setText(fitString(R.string.health_ensure_delete));
                    textView.requestLayout();
                }
                item.setText(fitString(R.string.health_ensure_delete));
            } else {
                if (textView != null) {
                    int dp = DimenUtils.getInstance(ActivityQqhm.this).dip2px(ActivityQqhm.this, 70);
                    textView.setText(fitString(R.string.health_delete));
                }
                // Resets the label so the menu shows delete again next time.
                item.setText(fitString(R.string.health_delete));
                FamilyNumberBean.ItemsBean itemsBean = mAdapter.getItem(menuId);
                if (itemsBean == null) return;
                // position is kept so onRemoveUser knows which row to drop.
                position = menuId;
                showLoading();
                // The confirmed delete goes through the same update call with "true"; then the
                // menu is closed and the row redrawn.
                mPresenter.update(itemsBean, communityId, deviceId, "true");
                recycler.smoothCloseMenu();
                item.setText(fitString(R.string.health_delete));
                mAdapter.notifyItemChanged(menuId);
            }
        }
    };

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_qqhm;
    }
}
