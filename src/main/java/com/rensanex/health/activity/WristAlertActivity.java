/*
 * Shows a bracelet's voice alarms in a swipeable list and lets the user add, edit or delete them.
 * onCreate reads the bracelet data and asks the presenter for the alarms. The presenter's replies
 * come back through the listener from getNetCallBack, which refreshes the rows and the count
 * label. Tapping a row or the add icon opens WristAlertDetailActivity for a result. A RESULT_OK
 * reply reloads the list. Swiping a row and confirming the dialog sends a delete keyed by the
 * row's seqId.
 */
package com.rensanex.health.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.adapter.WristAlertAdapter;
import com.rensanex.health.bean.WristAlertBean;
import com.rensanex.health.bean.netresult.HealthBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.WristAlertPresenter;
import com.rensanex.health.utils.SwipeMenuHelper;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WristAlertActivity extends BaseActivity<WristAlertPresenter> implements View.OnClickListener {
    public static final String EXTRA_BRACELET_DATA = "extra_bracelet_data";
    public static final String EXTRA_SEQID = "seqId";
    public static final String EXTRA_WRIST_ALERT_DATA = "extra_wrist_alert_data";
    /**
     * Request code shared by add and edit. onActivityResult does not check it, so any RESULT_OK
     * reply triggers a reload.
     */
    private static final int TO_DETAIL = 101;
    private HealthBean.ObjectBean mBraceletData;
    private SwipeMenuRecyclerView mRecyclerView;
    private WristAlertAdapter mAdapter;
    private TextView tvNum;
    private String familyId;
    /**
     * Candidate alarm slots. It is rebuilt as [1, 2, 3] before use, and onClick then strips the
     * ids already taken by existing rows.
     */
    private ArrayList<Integer> seqIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mBraceletData = (HealthBean.ObjectBean) intent.getSerializableExtra(EXTRA_BRACELET_DATA);
        // The bracelet extra is a precondition: getFamilyId is called on it without a null check.
        familyId = mBraceletData.getFamilyId();
        deviceId = intent.getStringExtra("device_id");
        // The reply arrives in onRefresh of the listener from getNetCallBack, which fills the
        // adapter.
        mPresenter.getWristAlert(deviceId, familyId);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_wrist_alert;
    }

    @Override
    protected void initView() {
        TextView tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);
        tvTitleInfo.setText(fitString(R.string.voice_alarm));
        tvTitleInfo.setVisibility(View.VISIBLE);

        ImageView ivTitleMenu = (ImageView) findViewById(R.id.iv_title_menu);
        ivTitleMenu.setVisibility(View.VISIBLE);
        ivTitleMenu.setImageDrawable(getResources().getDrawable(R.mipmap.health_icon_add));
        ivTitleMenu.setOnClickListener(this);

        tvNum = (TextView) findViewById(R.id.num);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        // listener is a field initializer, so it is already assigned when initView hands it to the
        // swipe helper.
        SwipeMenuHelper.getInstance().initMenu(this, mRecyclerView, 70, getResources().getColor(R.color.F64041), 0, fitString(R.string.health_delete), fitString(R.string.health_ensure_delete), listener);
        new BayMaxWrapper(this, mRecyclerView)
                .adapter(mAdapter = new WristAlertAdapter(null, this))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // position indexes the adapter's current rows. The whole bean is passed,
                        // so the detail screen edits this alarm rather than creating one.
                        WristAlertBean wristAlertBean = mAdapter.getAllDatas().get(position);
                        Intent intent = new Intent(WristAlertActivity.this, WristAlertDetailActivity.class);
                        intent.putExtra(EXTRA_WRIST_ALERT_DATA, wristAlertBean);
                        intent.putExtra("device_id", deviceId);
                        intent.putExtra(EXTRA_BRACELET_DATA, mBraceletData);
                        startActivityForResult(intent, TO_DETAIL);
                    }
                }).removeItemDecoration().end();
    }

    @Override
    protected WristAlertPresenter createPresenter() {
        return new WristAlertPresenter();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new WristAlertPresenter.OnRefreshListener() {
            @Override
            public void deleteWristAlertSuccess(final int position) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // position carries the seqId sent with the delete request, so the row is
                        // looked up by that id. The count label is recomputed from the list after
                        // the row is removed.
                        List<WristAlertBean> rows = mAdapter.getAllDatas();
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i).getSeqId() == position) {
                                mAdapter.deletePos(i);
                                break;
                            }
                        }
                        // The swipe menu is closed after the row is removed, so the next swipe
                        // starts from a closed row.
                        mRecyclerView.smoothCloseMenu();
                        String num = String.format(getResources().getString(R.string.notice_title2), mAdapter.getAllDatas().size());
                        tvNum.setText(num);
                    }
                });
            }

            @Override
            public void deleteWristAlertFail() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeText(WristAlertActivity.this, fitString(R.string.delete_fail));
                        mRecyclerView.smoothCloseMenu();
                    }
                });
            }

            @Override
            public void onRefresh(final List<WristAlertBean> wristAlertBeans) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The slot list is rebuilt whenever fresh data arrives, whether or not any
                        // rows came back.
                        resetSeqIdList();
                        // A null or empty reply only shows a toast; the adapter and the count
                        // label keep whatever they showed before.
                        if (wristAlertBeans != null && wristAlertBeans.size() > 0) {
                            mAdapter.refresh(wristAlertBeans);
                            String num = String.format(getResources().getString(R.string.notice_title2), wristAlertBeans.size());
                            tvNum.setText(num);
                        } else {
                            ToastUtils.makeText(WristAlertActivity.this, fitString(R.string.data_is_empty));
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a new list rather than clearing the old one. The three ids are the only slots the add
     * path hands out.
     */
    private void resetSeqIdList(){
        seqIdList = new ArrayList<>();
        seqIdList.add(1);
        seqIdList.add(2);
        seqIdList.add(3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_menu:
                List<WristAlertBean> allDatas = mAdapter.getAllDatas();
                // The list holds at most three alarms, matching the three slots. At three rows the
                // add icon only shows a notice.
                if (allDatas.size() >= 3) {
                    ToastUtils.makeText(this, fitString(R.string.notice_title));
                    return;
                }
                resetSeqIdList();
                // keep only the sequence ids not yet taken by an existing alert
                for (Iterator<Integer> it = seqIdList.iterator(); it.hasNext();){
                    int seqId = it.next();
                    for (WristAlertBean wristAlertBean : allDatas) {
                        if (wristAlertBean.getSeqId() == seqId){
                            it.remove();
                            break;
                        }
                    }
                }
                // Example: rows with seqIds 1 and 3 leave [2], so the new alarm gets seqId 2. If
                // every slot is taken, nothing is launched.
                if (seqIdList.size() > 0){
                    Intent intent = new Intent(this, WristAlertDetailActivity.class);
                    intent.putExtra(EXTRA_BRACELET_DATA, mBraceletData);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra(EXTRA_SEQID, seqIdList.get(0));
                    startActivityForResult(intent, TO_DETAIL);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save on the detail screen reloads the list, and it reloads from the
        // server rather than patching rows locally.
        if (resultCode == RESULT_OK) {
            mPresenter.getWristAlert(deviceId, familyId);
        }
    }

    /**
     * Called when the delete item of a swiped row is tapped. It only asks for confirmation and
     * does not touch the list itself.
     */
    private SwipeMenuHelper.OnSwipMenuClickListener listener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem menuItem, SwipeMenuBridge bridge, final int position) {

            // Cancelling dismisses the dialog and leaves the row and its open swipe menu
            // unchanged.
            new AlertDialog.Builder(WristAlertActivity.this).setTitle(fitString(R.string.delete_notice_title1))
                    .setMessage(fitString(R.string.delete_notice_title2))
                    .setPositiveButton(fitString(R.string.delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The seqId is read when the delete is confirmed, from the row at the
                            // swiped position. The seqId is passed along in place of the position
                            // so the success callback can find and remove that row.
                            int seqId = mAdapter.getAllDatas().get(position).getSeqId();
                            mPresenter.deleteWristAlert(deviceId, seqId, seqId);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(fitString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    };
}
