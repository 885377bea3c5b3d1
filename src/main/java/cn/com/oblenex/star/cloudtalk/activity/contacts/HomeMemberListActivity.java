/*
 * Lists the people registered to one house, named by the houseId and communityId extras, and lets
 * the user view, add or remove them. initData loads the list, refills the shared items list on the
 * UI thread, and decides whether the logged-in user is listed with type "0". That decision shows
 * the add button and allows that user to delete anyone. A swipe delete, a pull to refresh and
 * onRestart all clear items and call initData again, so returning from the detail or selector
 * screens shows fresh data. Tapping a row first fetches that member's details and then opens
 * MenberInfoActivity with them.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.HomeMenberListAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.utils.SwipeMenuHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class HomeMemberListActivity extends BaseActivity {

    TextView menuTitle;
    SwipeMenuRecyclerView listView;
    SmartRefreshLayout xSmartRefreshView;
    private HomeMenberListAdapter adapter;
    /**
     * Shared by the adapter, the handlers and the load callback. Each reload clears it first
     * because the callback appends.
     */
    private List<ContactsListBean.ObjectBean> items = new ArrayList<ContactsListBean.ObjectBean>();
    Button btOk;
    /**
     * houseId and communityId come from the intent at the end of initView and go into every house
     * request. userId is read again from the login info on each load.
     */
    private String houseId,communityId,userId;
    /**
     * Set again by every load. It is true only when the logged-in user appears in the list with
     * type "0". It controls both the add button's visibility and which rows the swipe delete
     * accepts.
     */
    private boolean isShowOk;


    @Override
    protected void initData() {
        // The id is read before the request, so the membership check in the callback compares rows
        // against the current login.
        userId= CloudServerManage.getInstance().getLoginInfoBean().getUserId();
        LogUtil.e("---------userId------------"+userId);
        CustomDialog.showLoadingProgressDialog(this, this.getResources().getString(R.string.loading_process_tip));
        // Sends communityId and houseId, which initView reads from the intent, so those values
        // must already be set when a load starts.
        CloudServerRequest.getHousePersonList(communityId,houseId, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean b, BaseRet baseRet) {
                final ContactsListBean ret = (ContactsListBean) baseRet;
                HomeMemberListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is cancelled before the list is touched, and the callback's
                        // success flag is never read.
                        CustomDialog.cancelProgressDialog(HomeMemberListActivity.this);
                        items.addAll(ret.getObject());
                        adapter.setNewData(items);
                        stopRefresh(true);

                        // the ok button is shown when the current user is listed with type "0"
                        isShowOk=false;
                        // Scans every row, and several matches still just leave the flag true. For
                        // example, with userId "u1" and rows (u2, "0") and (u1, "1"), no row
                        // matches, so the button is hidden. An empty list also hides it.
                        for (int i=0;i<items.size();i++){

                            if(userId.equals(items.get(i).getAppUserId()) && "0".equals(items.get(i).getType())){
                                // isShowOk is reset before each check, so it reflects the
                                // latest load.
                                isShowOk=true;
                            }


                        }
                        if(isShowOk){
                            btOk.setVisibility(View.VISIBLE);
                        }else {
                            btOk.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });
    }

    /**
     * Runs when a swipe delete is confirmed. The position indexes items, so it must match the
     * adapter's rows.
     */
    private SwipeMenuHelper.OnSwipMenuClickListener listener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem menuItem, SwipeMenuBridge swipeMenuBridge, int position) {
            swipeMenuBridge.closeMenu();
            final ContactsListBean.ObjectBean objectBean = items.get(position);

            // A row whose state is "0" is refused before any request, and an in-process toast is
            // shown instead.
            if("0".equals(objectBean.getState())){
                ToastUtils.makeText(HomeMemberListActivity.this,getString(R.string.in_the_process));
                return;
            }

            // A type "0" user may remove any member. Other users fall through to the branch that
            // allows removing only their own row.
            if(isShowOk){
                // Identifies the member by person id and house-user id within the current
                // community and house.
                CloudServerRequest.deleteHousePerson(communityId,objectBean.getPersonId(),houseId, objectBean.getHouseUserId(), new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean b, final BaseRet baseRet) {
                        HomeMemberListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success is judged by the result code, not by the callback flag.
                                // On failure, the list is left as it was and only a toast is
                                // shown.
                                if(AppConstants.CODE_OK.equals(baseRet.getResultCode())){
                                    items.clear();
                                    ToastUtils.makeText(HomeMemberListActivity.this, getString(R.string.detele_success));
                                    initData();

                                }else {
                                    ToastUtils.makeText(HomeMemberListActivity.this,getString(R.string.detele_fail));
                                }
                            }
                        });

                    }
                });
            }else if(userId.equals(objectBean.getAppUserId())){
                // Reached only when the user is not type "0" and the row's app user id matches the
                // logged-in user, so users can remove themselves. The reply is handled exactly as
                // in the branch above.
                CloudServerRequest.deleteHousePerson(communityId,objectBean.getPersonId(),houseId,objectBean.getHouseUserId(), new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean b, final BaseRet baseRet) {
                        HomeMemberListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(AppConstants.CODE_OK.equals(baseRet.getResultCode())){
                                    items.clear();
                                    ToastUtils.makeText(HomeMemberListActivity.this, getString(R.string.detele_success));
                                    initData();

                                }else {
                                    ToastUtils.makeText(HomeMemberListActivity.this,getString(R.string.detele_fail));
                                }
                            }
                        });

                    }
                });
            }else {
                // Any other row belongs to someone else, so the delete is refused without a
                // request.
                ToastUtils.makeText(HomeMemberListActivity.this, getString(R.string.no_delete));
            }
        }


    }
            ;

    /**
     * Reloads each time the activity returns to the foreground. This class has no onActivityResult
     * override, so changes made in MenberInfoActivity or SelectorMenberListActivity appear only
     * through this reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The list must be cleared first because initData appends to it.
        if (items != null)
            items.clear();
        initData();
    }

    @Override
    protected void initView() {
        menuTitle.setText(this.getResources().getString(R.string.home_membeuser_contants));
        SwipeMenuHelper.getInstance().initMenu(this,
                (SwipeMenuRecyclerView) listView,
                70,
                getResources().getColor(R.color.F64041),
                0,
                getString(R.string.delete),
                getString(R.string.sure),
                listener);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        adapter = new HomeMenberListAdapter(R.layout.item_menber_layout, items);
        listView.setAdapter(adapter);


        // Load-more is switched off, so only the pull-down gesture triggers a reload.
        xSmartRefreshView.setEnableLoadMore(false);
        xSmartRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                items.clear();
                initData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Skips the tap when the list is empty, so items.get is never called on an empty
                // list.
                if(items!=null && items.size()>0){
                     // Kept as final so the row's state can still be passed on after the detail
                     // request returns.
                     final ContactsListBean.ObjectBean adapterItem=items.get(position);
                    CustomDialog.showLoadingProgressDialog(HomeMemberListActivity.this, HomeMemberListActivity.this.getResources().getString(R.string.loading_process_tip));
                    // Fetches the member's full details by house-user id before opening the detail
                    // screen. The progress dialog stays up until the reply arrives.
                    CloudServerRequest.getHousePersonInfo(adapterItem.getHouseUserId(), new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean b, BaseRet baseRet) {

                            final ContactsInfoBean contactsInfoBean=(ContactsInfoBean) baseRet;
                            HomeMemberListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    CustomDialog.cancelProgressDialog(HomeMemberListActivity.this);
                                    Intent intent=new Intent(HomeMemberListActivity.this,MenberInfoActivity.class);
                                    intent.putExtra("houseId",houseId);
                                    intent.putExtra("isDetail",true);
                                    intent.putExtra("isMenber",true);

                                    intent.putExtra("state",adapterItem.getState());

                                    // If the detail reply is null, this extra is null, and the
                                    // detail screen still receives houseId, both flags and the
                                    // row's state.
                                    intent.putExtra("ContactsInfoBean",contactsInfoBean!=null?contactsInfoBean.getObject():null);

                                    // Request code 2000 has no handler in this class, so onRestart
                                    // is what refreshes the list when this screen becomes visible
                                    // again.
                                    startActivityForResult(intent,2000);
                                }
                            });
                        }
                    });
                }
            }
        });

        // Read last in initView. The handlers and initData use these values only when they run
        // later.
        Intent intent=getIntent();
        houseId=intent.getStringExtra("houseId");
        communityId=intent.getStringExtra("communityId");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_menber_list;
    }

    /**
     * bt_ok, which is visible only to type "0" users, opens the member selector for this house
     * with a plain startActivity. The list refreshes on return through onRestart.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                HomeMemberListActivity.this.finish();
                break;

            case R.id.bt_ok:
                Intent intent=new Intent(HomeMemberListActivity.this, SelectorMenberListActivity.class);
                intent.putExtra("houseId",houseId);

                startActivity(intent);


                break;
        }
    }


    /**
     * Finishes the refresh and load-more animations, either as successful or, when given false, as
     * failed. initData always passes true.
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
