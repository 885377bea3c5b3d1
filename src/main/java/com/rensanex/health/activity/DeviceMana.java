/*
 * Lists the user's health watches, lets a row open the device detail screen, and lets the family
 * creator delete a watch from a swipe menu. Loading is a chain: onResume shows a spinner and asks
 * the presenter for the device list, onQuery keeps that list in watchList and asks for the family
 * list, and onGet maps each family to its creator before refreshRecycler fills the adapter.
 * refreshRecycler turns each row's swipe menu on only when the family's creator is the current
 * user. A delete takes two taps on the menu, and onUnbind reports the result and reloads the list.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.adapter.DeviceAdapter;
import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.presenter.DeviceManaPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.utils.SwipeMenuHelper;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * userId, communityId, handler, mPresenter, showLoading and fitString are used but not declared
 * here, so they come from BaseActivity or a class above it.
 */
public class DeviceMana extends BaseActivity<DeviceManaPre> {

    private SwipeMenuRecyclerView recycler;
    private DeviceAdapter mAdapter;
    /**
     * Row index of the last delete request. When the server confirms, onUnbind loads the list
     * again.
     */
    private int position = 0;
    /**
     * Maps a family id to that family's creator id. onGet fills it, and this class only adds
     * entries.
     */
    private HashMap<String, String> fmMap = new HashMap<>();
    /**
     * Holds the last non-null device list from onQuery until the family list arrives, so that
     * refreshRecycler can show it.
     */
    private List<WatchListBean.ObjectBean> watchList;

    @Override
    protected void initView() {

        recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);

        SwipeMenuHelper.getInstance()
                .initMenu(this, recycler, 70, getResources().getColor(R.color.F64041), 0,
                        fitString(R.string.health_delete), fitString(R.string.health_ensure_delete), swipeClickListener);

        BayMaxWrapper wrapper = new BayMaxWrapper(this, recycler);
        // The adapter starts empty, and rows appear only after refreshRecycler runs.
        wrapper.adapter(mAdapter = new DeviceAdapter(new ArrayList<>(), this))
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Inside this callback, position is the parameter for the tapped row, not
                        // the field of the same name.
                        String familyId = mAdapter.getItem(position).getFamilyId();
                        boolean ismanager = false;

                        // This is the same creator test that refreshRecycler uses. With fmMap
                        // {"f1"→"u7"} and userId "u7", a row in family f1 opens as manager. A row
                        // in a family missing from fmMap opens as non-manager.
                        if (fmMap.get(familyId) != null && userId.equals(fmMap.get(familyId))) {

                            ismanager = true;
                        }

                        // Passes the detail screen its title, the ids, the manager flag, and the
                        // watch's version, model and device id.
                        startActivity(new Intent(DeviceMana.this, DeviceDetail.class)
                                .putExtra("string_title_extra", fitString(R.string.dev_setting_))
                                .putExtra("community_id", communityId)
                                .putExtra("extra_userid", userId)
                                .putExtra("extra_ismanager", ismanager)
                                .putExtra("extra_version", mAdapter.getItem(position).getWristDevice().getDeviceVersion())
                                .putExtra("extra_xinghao", mAdapter.getItem(position).getWristDevice().getDeviceModel())
                                .putExtra("device_id", mAdapter.getItem(position).getWristDevice().getDeviceId())
                        );
                    }
                })
                .itemDecoration(LineDecoration.create(this, DimenUtils.getInstance(this).dip2px(this, 1.0F)))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER)).end();


    }

    SwipeMenuHelper.OnSwipMenuClickListener swipeClickListener = new SwipeMenuHelper.OnSwipMenuClickListener() {
        @Override
        public void onSwipClicked(SwipeMenuItem item, SwipeMenuBridge menuBridge, int pos) {

            // The row's menu text view can be null, so it is checked before each label change. The
            // menu item's own text is changed as well.
            TextView textView = SwipeMenuHelper.getInstance().getTextView(pos, recycler);

            // First tap asks for confirmation, second tap deletes
            if (item != null && item.getText().equals(fitString(R.string.health_delete))) {

                if (textView != null) {
                    textView.setText(fitString(R.string.health_ensure_delete));
                }

                item.setText(fitString(R.string.health_ensure_delete));

            } else {
                if (textView != null) {
                    textView.setText(fitString(R.string.health_delete));
                }

                item.setText(fitString(R.string.health_delete));

                // A null row returns before the loading spinner or the request. By this point the
                // label has already been set back to the first-step text.
                WatchListBean.ObjectBean.MembersBean itemBean = mAdapter.getItem(pos);
                if (itemBean == null) {
                    return;
                }

                // The row is stored before the request so that initSwipPArams can later find this
                // row's menu.
                position = pos;
                showLoading();
                mPresenter.deleteDevice(userId, communityId, itemBean.getWristDevice().getDeviceId(), itemBean.getFamilyId(), itemBean.getMemberId());

                // The menu closes right after the request. Resetting the label again means the
                // next swipe starts at the first tap.
                recycler.smoothCloseMenu();

                item.setText(fitString(R.string.health_delete));
            }
        }
    };

    /**
     * Sets the menu label at the stored row back to the delete text and applies setTvParams to it.
     * If that row has no text view yet, it returns and changes nothing.
     */
    private void initSwipPArams() {
        SwipeMenuHelper swipeMenuHelper = SwipeMenuHelper.getInstance();

        TextView textView = swipeMenuHelper.getTextView(position, recycler);
        if (textView == null) {
            return;
        }

        textView.setText(fitString(R.string.health_delete));
        swipeMenuHelper.setTvParams(textView, 118.7f, this);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new DeviceManaPre.WtchLIstener() {
            @Override
            public void onQuery(final WatchListBean bean) {

                // A null result or null object only hides the spinner. In that case watchList
                // keeps its old value and the family list is not requested.
                if (bean != null && bean.getObject() != null) {
                    watchList = bean.getObject();
                    mPresenter.getFamilyList(userId, communityId);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            }

            @Override
            public void onGet(final FamilyListBean beanList) {

                // UI work in these callbacks is posted through handler. In this method, that
                // covers hiding the spinner, filling fmMap and refreshing the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (beanList != null && beanList.getObject() != null) {

                            List<FamilyListBean.ObjectBean> object = beanList.getObject();

                            // Later entries for the same family id overwrite earlier ones. For
                            // example, {f1→u7, f2→u3} makes only rows of family f1 deletable for
                            // user u7.
                            for (int i = 0; i < object.size(); i++) {
                                FamilyListBean.ObjectBean listBean = object.get(i);
                                fmMap.put(listBean.getFamilyId(), listBean.getCreateBy());
                            }

                            refreshRecycler();

                        } else {
                            refreshRecycler();
                        }
                    }
                });

            }

            // Delete results arrive in onUnbind, so onDelete and onAdded do nothing on this
            // screen.
            @Override
            public void onDelete(ResultCodeBean resultCodeBean) {

            }

            @Override
            public void onAdded(AddFamilyResult resultCodeBean) {

            }

            @Override
            public void onUnbind(final ResultCodeBean bean) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        // Success is judged only by the result code matching
                        // AppConstants.HEALTH_RQ_SUC_INT.
                        if (bean != null && bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            showMessage(fitString(R.string.oprate_success));

                            // The list is loaded again, so the rows' positions, family titles
                            // and swipe menus match the remaining watches.
                            if (position != -1) {
                                // Sends the same request as onResume, so onQuery and onGet run
                                // again and rebuild the rows.
                                mPresenter.getDeviceList(userId, communityId, "", "0", "10");
                            }

                            // Clears the stored device id and call number, and turns off the
                            // report flag, after a successful delete.
                            SharedPreferencesTool.putString("health_deviceId", "");
                            SharedPreferencesTool.putString("health_call_number", "");
                            SharedPreferencesTool.putBoolean("report_on", false);

                        } else {

                            // A server message is preferred. The generic failure text is shown
                            // only when the bean or its message is empty.
                            if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                showMessage(bean.getMessage());
                            } else {
                                showMessage(fitString(R.string.oprate_fail));
                            }
                        }
                    }
                });

            }

        };
    }

    /**
     * Gives the adapter watchList, which is null if onQuery has not yet stored a list, and then
     * sets each row's swipe menu from fmMap.
     */
    private void refreshRecycler() {

        mAdapter.setFamilyList(watchList);

        // Only the family creator may swipe to delete a device
        for (int i = 0; i < mAdapter.getItemCount(); i++) {

            String familyId = mAdapter.getItem(i).getFamilyId();
            boolean manager = false;
            if (fmMap.get(familyId) != null && userId.equals(fmMap.get(familyId))) {
                manager = true;
            }

            // Each row's menu follows its family, also after the list is loaded again.
            recycler.setSwipeItemMenuEnabled(i, manager);
        }

        // initSwipPArams runs 500 ms later, after the new rows have had time to lay out their menu
        // views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSwipPArams();
            }
        }, 500);
    }

    @Override
    protected DeviceManaPre createPresenter() {
        return new DeviceManaPre();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onMenuClick(View view) {
        super.onMenuClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list loads on each resume, including the return from DeviceDetail, so changes made
        // there show up here.
        showLoading();
        mPresenter.getDeviceList(userId, communityId, "", "0", "10");
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_devicemanage;
    }
}
