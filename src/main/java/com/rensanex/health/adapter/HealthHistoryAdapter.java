/*
 * Shows a history of pressure readings in mmHg, newest first and grouped by date. refresh sorts
 * incoming records by their parsed timestamps in descending order, then records each position
 * where a new date begins. onBindViewHolder shows the date title only at those positions, so each
 * date appears once, above its newest reading. Until refresh has run, indexList is null and every
 * title is hidden.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.HealthHistoryItem;
import com.rensanex.health.bean.HealthHistoryBean;
import com.rensanex.health.utils.DateUtils;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class HealthHistoryAdapter extends BayMaxBaseAdapter<HealthHistoryBean, HealthHistoryItem> {

    public HealthHistoryAdapter(List<HealthHistoryBean> data, Context mContext) {
        super(data, mContext);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_xy_history;
    }

    @Override
    public void onBindViewHolder(HealthHistoryItem holder, int position) {
        super.onBindViewHolder(holder, position);
        HealthHistoryBean historyBean = recordList.get(position);
        if (!TextUtils.isEmpty(historyBean.getValue()))
            holder.tv_count.setText(historyBean.getValue() + "  " + "mmHg");
        if (!TextUtils.isEmpty(historyBean.getDate()))
            holder.tv_title.setText(historyBean.getDate());
        // Only the part after the first space is shown, e.g. a value of the form "yyyy-MM-dd
        // HH:mm:ss" shows its HH:mm:ss part; a time with no space leaves the view unchanged.
        if (!TextUtils.isEmpty(historyBean.getTime())) {
            String time1 = historyBean.getTime();
            if(time1 != null){
                String[] split = time1.split(" ");
                if(split != null && split.length > 1){
                    holder.tv_time.setText(split[1]);
                }
            }

        }
        // Status 2 uses the xy_invail string with the F64041 colour; every other status value uses
        // xy_normal with color_999999.
        if (historyBean.getStaus()==2){
            holder.tvStatus.setText(mContext.getResources().getString(R.string.xy_invail));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.F64041));
        }else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.xy_normal));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

        // Positions are stored as strings, so the lookup converts position the same way.
        if (indexList != null && indexList.contains("" + position)) {
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Last date seen during a scan; reset at the start of each scan so it never carries over
     * between refreshes.
     */
    private String dateStr;
    private List<String> indexList;

    // Collects the positions where a new date starts, so only those rows show the date header.
    private void fitchIndex() {
        indexList = new ArrayList<String>();
        dateStr = null;
        for (int i = 0; i < recordList.size(); i++) {
            HealthHistoryBean bean = recordList.get(i);
            String date = bean.getDate();
            if (TextUtils.isEmpty(date))
                continue;
            if (date.equals(dateStr))
                continue;
            dateStr = date;
            indexList.add(i + "");
        }
    }

    /**
     * Sorting and indexing happen before the base refresh, which receives a fresh copy of the
     * sorted list, so the header positions match the order that is displayed.
     */
    @Override
    public void refresh(List<HealthHistoryBean> list) {
        recordList = list;
        sortByTime();
        fitchIndex();
        super.refresh(new ArrayList<>(recordList));
    }

    /**
     * A TreeMap keyed by parsed time with a reversed comparator iterates from latest to earliest.
     * Records whose times parse to the same value share one key, and only the one put last stays.
     */
    private void sortByTime() {
        TreeMap<Long,HealthHistoryBean> treeMap = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                return rhs.compareTo(lhs);
            }
        });
        DateUtils dateUtils = DateUtils.getInstance();
        for(HealthHistoryBean healthHistoryBean: recordList){
            long l = dateUtils.unformateDate(healthHistoryBean.getTime(), "yyyy-MM-dd HH:mm:ss");
            treeMap.put(l,healthHistoryBean);
        }
        List<HealthHistoryBean> recordList2 = new ArrayList<>();
        Set<Long> times = treeMap.keySet();
        for(Long time: times){
            recordList2.add(treeMap.get(time));
        }
        recordList = recordList2;
    }
}
