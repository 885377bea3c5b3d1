/*
 * Dialog that offers the wrist devices of member groups in a three-column grid. setData hands the
 * groups to the adapter, and a tap marks that cell as selected. The confirm button reads the
 * adapter's selected item and passes its device id and SIM to mListener before dismissing. The
 * back icon in the title bar dismisses without reporting anything.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.adapter.SelectDeviceDialogAdapter;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.SpaceDecoration;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.List;

/**
 * 选择设备对话框
 */

public class SelectDeviceDialog extends BaseDialog {
    private ViewGroup titleView;
    private RecyclerView mRecyclerView;
    private SelectDeviceDialogAdapter adapter;
    private TextView tv_sure;


    public SelectDeviceDialog(Context context) {
        super(context);
        init();
    }

    public SelectDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SelectDeviceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();

    }

    /**
     * Does nothing if the content view or host activity is missing, in which case neither button
     * is wired.
     */
    private void init() {
        if (contentView == null || activity == null || activity.get() == null) {
            return;
        }
        mRecyclerView = contentView.findViewById(R.id.recycler);
        tv_sure = contentView.findViewById(R.id.tv_sure);
        titleView = (ViewGroup) contentView.findViewById(R.id.title_layout);
        titleView.setBackgroundColor(activity.get().getResources().getColor(R.color.white));
        ((TextView) titleView.findViewById(R.id.tvtitle)).setText(activity.get().fitString(R.string.health_select_device));
        titleView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while reading the selection, such as a failed cast in the adapter,
                // is printed, and the dialog stays open because dismissDialog sits inside the try.
                // A member without a wrist device reports nothing but the dialog still dismisses.
                try {
                    if (mListener != null) {
                        WatchListBean.ObjectBean.MembersBean itemData = (WatchListBean.ObjectBean.MembersBean) adapter.getItem(adapter.getPosition());
                        WatchListBean.ObjectBean.MembersBean.WristDeviceBean wristDevice = itemData.getWristDevice();
                        if (wristDevice != null) {
                            mListener.onValues(wristDevice.getDeviceId(), wristDevice.getSim());
                        }
                    }
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter is created with a null list and receives its data only through setFamilyList.
     * Each call replaces the adapter and configures the recycler again.
     */
    public void setData(List<WatchListBean.ObjectBean> loginBeanList) {
        adapter = new SelectDeviceDialogAdapter(null, activity.get());
        adapter.setFamilyList(loginBeanList);
        new BayMaxWrapper(activity.get(), mRecyclerView)
                .adapter(adapter)
                .layoutManager(LayoutManagerFactory.grid(activity.get(), 3))
                .itemClickListener(itemClickListener)
                .itemDecoration(SpaceDecoration.create(activity.get(), 10))
                .end();
    }


    /**
     * This is a field initializer, so the listener exists before setData attaches it. It reads the
     * adapter field at tap time, and taps only arrive after setData has assigned that field.
     */
    private BayMaxBaseAdapter.OnItemClickListener itemClickListener = new BayMaxBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Marks the tapped cell as selected, and the confirm button later reads this same
            // position through adapter.getPosition().
            adapter.setSlect(position);
            WatchListBean.ObjectBean.MembersBean.WristDeviceBean wristDevice = ((WatchListBean.ObjectBean.MembersBean) adapter.getItem(position)).getWristDevice();
            if (wristDevice != null) {
                SharedPreferencesTool.getString("health_deviceId", wristDevice.getDeviceId());
            }
        }
    };


    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_selectdevice;
    }
}
