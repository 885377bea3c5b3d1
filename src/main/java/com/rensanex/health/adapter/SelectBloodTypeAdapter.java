/*
 * Shows a sectioned list where type 1 rows are plain labels and types 2 and 3 are two independent
 * single-choice groups drawn with the same layout. setSelect keeps one selected row per group, and
 * getSelected gathers the chosen rows from both groups in data order.
 */
package com.rensanex.health.adapter;

import cn.com.oblenex.star.cloudtalk.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanex.health.bean.BloodTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SelectBloodTypeAdapter extends BaseMultiItemQuickAdapter<BloodTypeBean, BaseViewHolder> {
    public SelectBloodTypeAdapter(List<BloodTypeBean> data) {
        super(data);
        // 1: label, 2 and 3: selectable choices
        addItemType(1, R.layout.item_select_blood_type_label);
        addItemType(2, R.layout.item_health_left_choice);
        addItemType(3, R.layout.item_health_left_choice);
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodTypeBean item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 1:
                helper.setText(R.id.tv_label, item.getName());
                break;
            case 2:
            case 3:
                helper.setText(R.id.tv_content, item.getName())
                        .setVisible(R.id.iv_choice, item.isSelected());
                break;
        }
    }

    public List<BloodTypeBean> getSelected(){
        List<BloodTypeBean> timeList=new ArrayList<>();
        for (BloodTypeBean timeBean : getData()) {
            if (timeBean.isSelected()){
                timeList.add(timeBean);
            }
        }
        return timeList;
    }

    /**
     * Label rows are ignored. Otherwise every row of the same item type is cleared before the
     * tapped one is set. A tap in group 2 therefore replaces the group-2 choice but keeps the
     * group-3 choice. Tapping the already chosen row keeps it selected rather than toggling it
     * off.
     */
    public void setSelect(int position) {
        List<BloodTypeBean> data = getData();
        BloodTypeBean bean = data.get(position);
        int type = bean.getItemType();
        if (type == 1)
            return;
        for (BloodTypeBean datum : data) {
            if (type == datum.getItemType()) {
                datum.setSelected(false);
            }
        }
        bean.setSelected(true);
        notifyDataSetChanged();
    }
}
