/*
 * Shows a selectable list of families by name, with a check mark on each family whose isCheck flag
 * is set. The selection state lives in the beans, and this adapter only reads it, never changes
 * it.
 */
package com.rensanex.health.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanex.health.bean.netresult.FamilyListBean;

import java.util.List;

public class FamilyListAdapter extends BaseQuickAdapter<FamilyListBean.ObjectBean, BaseViewHolder> {

    public FamilyListAdapter(int layoutResId, List<FamilyListBean.ObjectBean> listBeans) {
        super(layoutResId,listBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyListBean.ObjectBean item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getFamilyName());
        ImageView iv_cheak = helper.getView(R.id.iv_choice);
        // The check mark uses GONE rather than INVISIBLE, so unchecked rows give up its space.
        boolean check = item.isCheck();
        if(check){
            iv_cheak.setVisibility(View.VISIBLE);
        }else{
            iv_cheak.setVisibility(View.GONE);
        }
    }

}
