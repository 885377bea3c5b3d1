/*
 * Shows the contacts list fetched from the cloud server in a swipe-menu list and lets the user
 * open a contact, open the member screen from the OK button, or delete a contact by swiping. The
 * fetch callback in initData uses the adapter created in initView, so that setup has to have run
 * before any fetch result arrives. Pull-to-refresh and every finished swipe delete clear items and
 * call initData again. Both the row tap and the OK button start MenberInfoActivity with request
 * code 2000, and a 2000 result closes this screen as well.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.MenberListAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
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

public class SelectorMenberListActivity extends BaseActivity {

    TextView menuTitle;
    SwipeMenuRecyclerView listView;
    SmartRefreshLayout xSmartRefreshView;

    /**
     * Backing list handed to the adapter and read by the row click and swipe handlers, so adapter
     * positions index straight into it.
     */
    private List<ContactsListBean.ObjectBean> items = new ArrayList<>();
    private MenberListAdapter adapter;
    /**
     * Taken from the launching intent in initView and forwarded as the houseId extra whenever
     * MenberInfoActivity is opened.
     */
    private String houseId;
    private String communityId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menber_list;
    }

    @Override
    protected void initData() {
        CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.loading_process_tip));
        CloudServerRequest.getContactsList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet ret) {
                // The success flag is not consulted; only a null result is skipped, and then the
                // dialog is still closed and the refresh is still finished as successful.
                final ContactsListBean bean = (ContactsListBean) ret;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null) {
                            items.addAll(bean.getObject());
                        }
                        CustomDialog.cancelProgressDialog(SelectorMenberListActivity.this);
                        adapter.setNewData(items);
                        stopRefresh(true);
                    }
                });

            }
        });
    }

    @Override
    protected void initView() {
        menuTitle.setText(getResources().getString(R.string.home_membeuser_selector));

        SwipeMenuHelper.getInstance().initMenu(this, listView, 70, getResources().getColor(R.color.F64041), 0, getString(R.string.delete), getString(R.string.sure), listener);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);

        adapter = new MenberListAdapter(R.layout.item_contact_layout, items);

        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Copies the tapped row into a ContactsInfoBean so the member screen gets it as an
                // extra in detail mode; the row's phone number fills both phoneNo and telephone.
                ContactsListBean.ObjectBean bean = items.get(i);

                ContactsInfoBean.ObjectBean contactsInfoBean = new ContactsInfoBean.ObjectBean();
                contactsInfoBean.setAppUserId(bean.getAppUserId());
                contactsInfoBean.setEmail(bean.getEmail());
                contactsInfoBean.setFacePath(bean.getFacePath());
                contactsInfoBean.setPersonId(bean.getPersonId());
                contactsInfoBean.setName(bean.getName());
                contactsInfoBean.setSex(bean.getSex());
                contactsInfoBean.setIdCard(bean.getIdCard());
                contactsInfoBean.setType(bean.getType());
                contactsInfoBean.setPeopleId(bean.getPeopleId());
                contactsInfoBean.setPhoneNo(bean.getPhoneNo());
                contactsInfoBean.setTelephone(bean.getPhoneNo());

                Intent intent = new Intent(SelectorMenberListActivity.this, MenberInfoActivity.class);
                intent.putExtra("houseId", houseId);
                intent.putExtra("isDetail", true);
                intent.putExtra("ContactsInfoBean", contactsInfoBean);
                // Request code 2000 is the one onActivityResult checks before closing this screen.
                startActivityForResult(intent, 2000);
            }
        });

        // Load-more is enabled but no load-more listener is set here; stopRefresh finishes both
        // the refresh and the load-more states.
        xSmartRefreshView.setEnableLoadMore(true);
        xSmartRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing first makes the refetch replace the list instead of adding duplicates
                // to it.
                items.clear();
                initData();
            }
        });

        // The ids are read at the end of setup; houseId is only used later, when a row or the OK
        // button is clicked.
        Intent intent = getIntent();
        houseId = intent.getStringExtra("houseId");
        communityId = intent.getStringExtra("communityId");

    }

    /**
     * Wired by the view binding to the back and OK buttons. OK opens the member screen with only
     * houseId, without the isDetail flag or a contact extra.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.bt_ok:
                Intent intent = new Intent(this, MenberInfoActivity.class);
                intent.putExtra("houseId", houseId);
                startActivityForResult(intent, 2000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 2000 result for request 2000 closes this screen; any other result leaves the list
        // showing.
        if (requestCode == 2000 && resultCode == 2000) {
            finish();
        }
    }

    /**
     * Ends both the refresh and the load-more animations; false marks them as failed. Only true is
     * passed anywhere in this file.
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

    /**
     * Closes the swiped row's menu and deletes that contact on the server by its peopleId.
     */
    private SwipeMenuHelper.OnSwipMenuClickListener listener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem item, SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            // The bean is read before the asynchronous call, so the request uses the contact that
            // was on screen when it was swiped.
            final ContactsListBean.ObjectBean objectBean = items.get(adapterPosition);
            CloudServerRequest.deleteCommonPeople(objectBean.getPeopleId(), new ICloudServerRequestCallBack() {
                @Override
                public void onResult(final boolean success, BaseRet baseRet) {
                    // The list is cleared and reloaded on the UI thread whatever success says;
                    // only a success is announced.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                ToastUtils.makeText(SelectorMenberListActivity.this, getString(R.string.detele_success));
                            }
                            items.clear();
                            initData();
                        }
                    });
                }
            });
        }
    };
}
