/*
 * Shows a checklist of medical-history items, each with a name and a tick icon driven by the
 * item's selected flag. Taps go through setSelc, which keeps the item named by R.string.wgwbs
 * mutually exclusive with every other item. getSelected collects the ticked items in list order.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.MedicalItem;
import com.rensanex.health.bean.MedicalHistorBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MedicalHisAdapter extends BayMaxBaseAdapter<MedicalHistorBean,MedicalItem> {
    public MedicalHisAdapter(List<MedicalHistorBean> recordList, Context context) {
        super(recordList, context);
    }



    @Override
    protected int getItemLayout() {
        return R.layout.item_health_left_choice;
    }

    @Override
    public void onBindViewHolder(MedicalItem holder, int position) {
        super.onBindViewHolder(holder, position);
        MedicalHistorBean medicalHistorBean=recordList.get(position);
        holder.tv_content.setText(medicalHistorBean.getName());
        if (medicalHistorBean.isSelected()){
            holder.iv_choise.setVisibility(View.VISIBLE);
        }else {
            holder.iv_choise.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the tapped item, then walks the whole list. If the tapped item is the wgwbs one and
     * is now selected, every other item is cleared. If some other item became selected, the wgwbs
     * item is cleared. Deselecting changes nothing else. Example: with A and B ticked, tapping
     * wgwbs leaves only wgwbs ticked; tapping A afterwards ticks A and clears wgwbs.
     */
    public void setSelc(int position){
        MedicalHistorBean bean = getItem(position);
        bean.setSelected(!bean.isSelected());
        List<MedicalHistorBean> allDatas = getAllDatas();
        for (int i = 0; i <allDatas.size(); i++) {
            MedicalHistorBean medicalHistorBean = allDatas.get(i);
            if (bean.getName().equals(mContext.getResources().getString(R.string.wgwbs))){
                if (bean.isSelected()){
                    medicalHistorBean.setSelected(position==i?true:false);
                }
            }else {
                if (bean.isSelected()&& medicalHistorBean.getName().equals(mContext.getResources().getString(R.string.wgwbs))){
                    medicalHistorBean.setSelected(false);
                }
            }

        }
        notifyDataSetChanged();

    }

    /**
     * Builds a new list on each call, and returns an empty one when nothing is ticked.
     */
    public List<MedicalHistorBean> getSelected(){
        List<MedicalHistorBean> timeList=new ArrayList<>();
        for (MedicalHistorBean timeBean : recordList) {
            if (timeBean.isSelected()){
                timeList.add(timeBean);
            }
        }
        return timeList;
    }
}
