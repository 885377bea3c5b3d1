/*
 * Shows contact numbers with name, phone, an SOS marker when dialing is flagged, and a trailing
 * icon. Items are ordered by seqid, highest first. Two flags drive the icon: isEdit swaps between
 * the sort and more images, and isEditEnable hides or shows it. Each setter redraws every row.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.HealthQqhmItem;
import com.rensanex.health.bean.netresult.FamilyNumberBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class HealthQqhmAdapter extends BayMaxBaseAdapter<FamilyNumberBean.ItemsBean, HealthQqhmItem> {

    private boolean isEdit;

    public void setEdit(boolean first) {
        isEdit = first;
        notifyDataSetChanged();
    }

    public HealthQqhmAdapter(List<FamilyNumberBean.ItemsBean> data, Context mContext) {
        super(data, mContext);
        // The constructor sorts the given list in place.
        sort();
    }

    private void sort() {
        TreeSet<FamilyNumberBean.ItemsBean> treeSet = new TreeSet<>(new Comparator<FamilyNumberBean.ItemsBean>() {
            @Override
            public int compare(FamilyNumberBean.ItemsBean o1, FamilyNumberBean.ItemsBean o2) {
                // Never returns 0, so items with equal seqid are both kept rather than dropped as
                // TreeSet duplicates; seqids 3, 1, 2 come out as 3, 2, 1.
                return o2.getSeqid() > o1.getSeqid()?1:-1;
            }
        });
        treeSet.addAll(recordList);
        recordList.clear();
        recordList.addAll(treeSet);
    }

    @Override
    protected int getItemLayout() {

        return R.layout.item_health_qqhm;
    }

    @Override
    public void onBindViewHolder(HealthQqhmItem holder, int position) {
        super.onBindViewHolder(holder, position);
        FamilyNumberBean.ItemsBean itemsBean = recordList.get(position);
        String name = itemsBean.getName();
        if (!TextUtils.isEmpty(name))
            holder.tv_name.setText(name);
        String number = itemsBean.getPhoneNumber();
        if (!TextUtils.isEmpty(number))
            holder.tv_phone.setText(number);
        if (itemsBean.isDialFlag())
            holder.tv_sos.setVisibility(View.VISIBLE);
        else
            holder.tv_sos.setVisibility(View.GONE);

        if (isEdit) {
            holder.iv_next.setImageResource(R.mipmap.health_icon_sort);
        } else {
            holder.iv_next.setImageResource(R.mipmap.icon_health_more);
        }
        if(!isEditEnable){
            holder.iv_next.setVisibility(View.GONE);
        }else {
            holder.iv_next.setVisibility(View.VISIBLE);
        }
    }

    public void setEditEnable(boolean isEditEnable) {
        this.isEditEnable = isEditEnable;
        notifyDataSetChanged();
    }

    /**
     * Defaults to false, so the trailing icon stays hidden until setEditEnable(true) is called.
     */
    private boolean isEditEnable;

    @Override
    public void refresh(List<FamilyNumberBean.ItemsBean> list) {
        sort();
        super.refresh(list);
    }
}
