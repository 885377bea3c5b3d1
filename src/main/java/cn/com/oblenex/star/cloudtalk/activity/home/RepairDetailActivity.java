/*
 * Shows one repair request with its reply thread, and lets the user post a progress reply or mark
 * the repair finished. initData fills the form from the RepairListRet.Items passed in the intent
 * and asks the cloud server for the reply details. Each of the three network callbacks stores its
 * result in a field and posts a code (LIST, PROCESS or FINISH) to the handler field. handleMessage
 * then updates the list, grid and dialogs for that code. onDestroy drops pending messages and
 * nulls the handler, so callbacks that arrive later post nothing.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.BigImageActivity;
import cn.com.oblenex.star.cloudtalk.adapter.ImageListAdapter;
import cn.com.oblenex.star.cloudtalk.adapter.ReplyAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.ButtomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.MyListView;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairListRet;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修详情
 */
public class RepairDetailActivity extends BaseActivity {

    /**
     * Message codes posted by the network callbacks and dispatched by the switch in initHandler.
     */
    private static final int PROCESS = 0;//发送进度回复
    private static final int FINISH = 1;//完成
    private static final int LIST = 2;
    /**
     * Holds the getRepairReplyInfo response. It stays null when the request fails, and the LIST
     * case then changes nothing.
     */
    private RepairInfoRet mRepairInfoRetList;
    TextView menu_title;
    EditText et_xy;
    EditText et_content;
    EditText et_contants;
    EditText et_contants_type;
    EditText et_repaly;
    MyListView listView;
    LinearLayout ll_bottom;
    LinearLayout ll_repaly;
    GridView gridview;
    private ReplyAdapter adapter;
    /**
     * Rows for ReplyAdapter: one built-in "user repair" row first, then the process entries from
     * the server.
     */
    private List<RepairInfoRet.RepairProcessPoList> mList = new ArrayList<>();
    private String communityId;
    private String repairId;
    private String state;
    /**
     * Replaced by items.getPics() in the LIST case, so the grid click position indexes the same
     * list the grid adapter shows.
     */
    private List<RepairInfoRet.Pics> picList = new ArrayList<>();
    /**
     * Shared by the reply and finish requests and set only on success. The handler treats null or
     * a result code other than CODE_OK as a failure.
     */
    private BaseRet mBaseRet;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    protected void initData() {
        // The caller must put a serialized RepairListRet.Items under "repairListRetItem". Without
        // it this is null and the next line throws.
        RepairListRet.Items repairListRetItem = (RepairListRet.Items) getIntent().getSerializableExtra("repairListRetItem");
        communityId = repairListRetItem.getCommunityId();
        repairId = repairListRetItem.getRepairId();
        state = repairListRetItem.getState();
        et_xy.setText(repairListRetItem.getArea());
        et_contants.setText(repairListRetItem.getName());
        et_contants_type.setText(repairListRetItem.getPhoneNumber());
        et_content.setText(repairListRetItem.getInfo());
        // When state is "2", the reply box and the bottom action bar are hidden, so the record can
        // only be read.
        if ("2".equals(state)){
            ll_bottom.setVisibility(View.GONE);
            ll_repaly.setVisibility(View.GONE);
            et_repaly.setVisibility(View.GONE);
        }

        // Asynchronous. The callback posts LIST whether or not the request worked, and the handler
        // checks mRepairInfoRetList to tell the two cases apart.
        CloudServerRequest.getRepairReplyInfo(communityId, repairId, "1", "99", new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean requestOk, BaseRet baseRet) {
                if (requestOk) {
                    mRepairInfoRetList = (RepairInfoRet) baseRet;
                }

                if (handler != null) {
                    handler.sendEmptyMessage(LIST);
                }
            }
        });
    }


    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.details));
        adapter = new ReplyAdapter(context, mList);
        listView.setAdapter(adapter);

        // Creates the handler that the callbacks check for null before they post to it.
        initHandler();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RepairDetailActivity.this, BigImageActivity.class);
                intent.putExtra("type", 2);
                // Opens the tapped picture full size. The position maps straight into picList
                // because the grid adapter was built from that same list.
                intent.putExtra("imageUrl", picList.get(position).getImgPath());
                startActivity(intent);
            }
        });
    }

    /**
     * Wired by the binding class to the reply, confirm and back buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.bt_reply:
                String repaly = et_repaly.getText().toString();
                // An empty reply is refused with a toast before any dialog opens or any request is
                // sent.
                if (TextUtils.isEmpty(repaly)) {
                    ToastUtils.makeText(context, getResources().getString(R.string.please_enter_reply));
                    return;
                }
                // The loading dialog shown here is closed by the PROCESS case in the handler,
                // whatever the result.
                CustomDialog.showLoadingProgressDialog(RepairDetailActivity.this, getResources().getString(R.string.submiting));
                CloudServerRequest.submitRepairProcess(communityId, repairId, repaly, new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean requestOk, BaseRet baseRet) {
                        if (requestOk) {
                            mBaseRet = baseRet;
                        }

                        if (handler != null) {
                            handler.sendEmptyMessage(PROCESS);
                        }
                    }
                });

                break;

            case R.id.bt_confirm:

                // The finish request is sent only after the user confirms in the bottom dialog.
                // Cancelling does nothing.
                ButtomDialog dialog = new ButtomDialog(context, new ButtomDialog.OnSelectListener() {
                    @Override
                    public void OnConfirm() {
                        CustomDialog.showLoadingProgressDialog(RepairDetailActivity.this, getResources().getString(R.string.submiting));
                        CloudServerRequest.submitRepairFinish(communityId, repairId, new ICloudServerRequestCallBack() {
                            @Override
                            public void onResult(boolean requestOk, BaseRet baseRet) {
                                if (requestOk) {
                                    mBaseRet = baseRet;
                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(FINISH);
                                }

                            }
                        });
                    }

                    @Override
                    public void OnCancel() {

                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * 初始化Handler
     */
    private void initHandler() {
        // A Handler built with no Looper argument runs handleMessage on the looper of the thread
        // that creates it. This moves the UI work out of the network callbacks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LIST:
                        // Null means the reply request failed, and the screen stays as it is.
                        if (mRepairInfoRetList != null) {
                            RepairInfoRet.Items items = mRepairInfoRetList.getItems();
                            if (items != null) {
                                // The first row is built locally. It carries the record's creation
                                // time and the localized user-repair text, and sits ahead of the
                                // server's process entries.
                                RepairInfoRet.RepairProcessPoList repairProcessPoList = new RepairInfoRet.RepairProcessPoList();
                                repairProcessPoList.setCreateTime(mRepairInfoRetList.getItems().getCreateTime());
                                repairProcessPoList.setRepairInfo(getResources().getString(R.string.user_repair));
                                mList.add(repairProcessPoList);
                                List<RepairInfoRet.RepairProcessPoList> repairProcessPoList1 = items.getRepairProcessPoList();
                                // Rows are appended to mList, not replaced. Only the single
                                // request in initData posts LIST.
                                mList.addAll(repairProcessPoList1);
                                if("2".equals(state)){

                                }
                                adapter.notifyDataSetChanged();

                                // picList is reassigned along with the new grid adapter, so a
                                // later click position lines up with what the grid shows.
                                picList = items.getPics();
                                ImageListAdapter imageListAdapter = new ImageListAdapter(context,picList);
                                gridview.setAdapter(imageListAdapter);
                            }
                        }
                        break;
                    case PROCESS:
                        CustomDialog.cancelProgressDialog(RepairDetailActivity.this);
                        // Success needs both a stored response and CODE_OK. The screen closes on
                        // success and stays open on failure, so the user can try again.
                        if (mBaseRet != null && AppConstants.CODE_OK.equals(mBaseRet.getResultCode())) {
                            ToastUtils.makeText(context, getResources().getString(R.string.submit_successfully));
                            finish();
                        } else {
                            ToastUtils.makeText(context, getResources().getString(R.string.failure_to_submit));

                        }

                        break;
                    case FINISH:
                        CustomDialog.cancelProgressDialog(RepairDetailActivity.this);
                        // Handled the same way as PROCESS: close the dialog, then finish or show a
                        // toast.
                        if (mBaseRet != null && AppConstants.CODE_OK.equals(mBaseRet.getResultCode())) {
                            ToastUtils.makeText(context, getResources().getString(R.string.submit_successfully));
                            finish();
                        } else {
                            ToastUtils.makeText(context, getResources().getString(R.string.failure_to_submit));
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the handler nulled, any callback that arrives after destruction skips its
        // sendEmptyMessage, because each one checks for null first.
        if (handler != null) {
            handler.removeMessages(LIST);
            handler.removeMessages(PROCESS);
            handler.removeMessages(FINISH);
            handler = null;
        }
    }
}
