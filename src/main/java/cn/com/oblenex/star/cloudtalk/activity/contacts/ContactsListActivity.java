/*
 * Shows the user's saved contacts in a swipeable, pull-to-refresh list, and either returns a
 * picked contact to the caller or opens it for viewing. Every reload takes the same path. The list
 * is cleared, initData fetches the contacts, and the callback refills the shared items list on the
 * UI thread, hands it to the adapter and switches between the list and the empty view. A swipe
 * delete, a pull to refresh and a 2000/2000 result from AddContactsActivity all reload this way.
 * The isAddHouse extra decides whether tapping a row returns the contact or opens its details.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.ContacesListAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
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

public class ContactsListActivity extends BaseActivity{

    TextView menuTitle;
    SwipeMenuRecyclerView listView;
    SmartRefreshLayout xSmartRefreshView;
    private ContacesListAdapter adapter;
    LinearLayout llEmpty;
    Button btOk;
    /**
     * One list shared by the adapter, the tap and swipe handlers and the load callback, so
     * positions passed to the handlers index it directly. Every reload clears it first because the
     * callback appends with addAll, and skipping the clear would duplicate rows.
     */
    private List<ContactsListBean.ObjectBean> items = new ArrayList<ContactsListBean.ObjectBean>();
    /**
     * Read from the launching intent at the end of initView. It is true when this screen was
     * opened to pick a contact rather than to manage them.
     */
    boolean isAddHouse;
    @Override
    protected void initData() {

        // The blocking progress dialog stays up until the load callback cancels it, whatever the
        // reply.
        CustomDialog.showLoadingProgressDialog(this, this.getResources().getString(R.string.loading_process_tip));
        // The callback's success flag is never read, and a null reply is treated as an empty load.
        // The reply uses the adapter, so initView must already have created it.
        CloudServerRequest.getContactsList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean b, BaseRet baseRet) {
                final ContactsListBean ret = (ContactsListBean) baseRet;
                // Posting to the UI thread keeps every change to items and to the views on the
                // main thread, which is where the tap and swipe handlers also run.
                ContactsListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ret != null) {
                            items.addAll(ret.getObject());
                        }
                        // Ends any refresh or load-more animation in progress, so the spinner
                        // stops once any reply arrives.
                        stopRefresh(true);

                        CustomDialog.cancelProgressDialog(ContactsListActivity.this);
                        adapter.setNewData(items);
                        // When nothing is loaded, the refresh layout is hidden and the empty
                        // placeholder is shown. Any non-empty load reverses this.
                        if (items==null || items.size()==0) {
                            xSmartRefreshView.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);

                        } else {
                            xSmartRefreshView.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);

                        }

                    }
                });

            }
        });
    }

    /**
     * Runs when the swipe menu action is confirmed. The position is read from items, so it must
     * match the adapter's current rows.
     */
    private SwipeMenuHelper.OnSwipMenuClickListener listener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem menuItem, SwipeMenuBridge swipeMenuBridge, int position) {
            // The menu is closed before the request, so the row slides back while the delete is
            // pending.
            swipeMenuBridge.closeMenu();
            ContactsListBean.ObjectBean objectBean = items.get(position);
            CloudServerRequest.deleteCommonPeople(objectBean.getPeopleId(), new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean b, BaseRet baseRet) {

                    ContactsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and reloaded whether or not the delete
                            // succeeded, so the screen shows the server's current list. Only the
                            // toast depends on the success flag.
                            items.clear();
                            if (b) {
                                ToastUtils.makeText(ContactsListActivity.this, getString(R.string.detele_success));
                            }
                            initData();
                        }
                    });


                }
            });
        }
    };

    /**
     * Sets up the swipe-delete menu, binds the adapter to the shared items list, installs the tap
     * and pull-to-refresh handlers, and reads the picker flag.
     */
    @Override
    protected void initView() {

        menuTitle.setText(this.getResources().getString(R.string.user_contants));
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
        // The adapter is built over the same items object that the load callback fills, so later
        // setNewData calls hand it that same list.
        adapter = new ContacesListAdapter(R.layout.item_contact_layout, items);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // In picker mode, the tapped contact goes back to the caller under result code
                // 3000, and this screen closes.
                if(isAddHouse){
                    ContactsListBean.ObjectBean objectBean=items.get(position);
                    Intent intent=new Intent();
                    intent.putExtra("ContactsInfoBean",objectBean);

                    setResult(3000,intent);
                    finish();
                }else {
                    // In manage mode, the contact opens in AddContactsActivity in detail mode.
                    // Request code 2000 lets onActivityResult reload when that screen finishes
                    // with result 2000.
                    ContactsListBean.ObjectBean objectBean=items.get(position);
                    Intent intent=new Intent(ContactsListActivity.this, AddContactsActivity.class);
                    intent.putExtra("ContactsInfoBean",objectBean);
                    intent.putExtra("isDetail",true);
                    startActivityForResult(intent,2000);
                }




            }
        });


         // Load-more is enabled here, and this is why stopRefresh finishes a load-more animation
         // as well as a refresh.
         xSmartRefreshView.setEnableLoadMore(true);
        xSmartRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list must be cleared before reloading because initData appends, and a
                // refresh would otherwise double every row.
                items.clear();
                initData();
            }
        });


        // Picker mode hides the add button, so the only action left is choosing an existing
        // contact.
        isAddHouse=getIntent().getBooleanExtra("isAddHouse",false);
        if (isAddHouse){
            btOk.setVisibility(View.GONE);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    /**
     * Handles the back button and bt_ok. bt_ok opens an empty AddContactsActivity with the same
     * request code 2000 as the detail view, so adding and editing share one reload path in
     * onActivityResult.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                ContactsListActivity.this.finish();
                break;

            case R.id.bt_ok:
                startActivityForResult(new Intent(ContactsListActivity.this,AddContactsActivity.class),2000);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2000. Any other outcome, including a cancelled screen, leaves the
        // current list untouched.
        if(requestCode==2000 && resultCode==2000){

            items.clear();
            initData();
        }
    }

    /**
     * Ends both the refresh and the load-more animation, either as successful or, when given
     * false, as failed. initData always passes true.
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
