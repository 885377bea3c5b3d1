/*
 * Lists families as a single-choice checklist and ticks only the row at selectPos; setSelect moves
 * the tick and getSelectPos reports it.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.SelectFamilyItem;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class SelectFamiyAdfter extends BayMaxBaseAdapter<FamilyListBean.ObjectBean, SelectFamilyItem> {

    /**
     * Starts at 0, so the first family is ticked by default; a value of -1 shows no tick at all.
     */
    private int selectPos = 0;

    public SelectFamiyAdfter(List<FamilyListBean.ObjectBean> recordList, Context context) {
        super(recordList, context);
    }

    @Override
    public void onBindViewHolder(SelectFamilyItem holder, int position) {
        super.onBindViewHolder(holder, position);
        FamilyListBean.ObjectBean objectBean = recordList.get(position);
        // A null name is skipped, so the text view is not set for that row.
        if (objectBean.getFamilyName() != null) {
            holder.tv_content.setText(objectBean.getFamilyName());
        }
        if (selectPos != -1 && position == selectPos) {
            holder.iv_choice.setVisibility(View.VISIBLE);
        } else {
            holder.iv_choice.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_left_choice;
    }

    public void setSelect(int pos) {
        this.selectPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }
}
