/*
 * Lists houses by the localized display name from LocalShowUtils, with a check mark on each house
 * whose state is "1000".
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HouseListAdapter extends BaseQuickAdapter<HouseInfo, BaseViewHolder> {

    /**
     * Kept for the LocalShowUtils name lookup on each bind.
     */
    private final Context context;

    public HouseListAdapter(Context context, int layoutResId, List<HouseInfo> data) {
        super(layoutResId, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseInfo item) {
        String houseLocalName = LocalShowUtils.getHouseLocalName(context, item);
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(houseLocalName);
        ImageView iv_cheak = helper.getView(R.id.iv_choice);
        // Only the exact string "1000" shows the check mark; every other state hides it.
        if(item.getState().equals("1000")){
            iv_cheak.setVisibility(View.VISIBLE);
        }else{
            iv_cheak.setVisibility(View.GONE);
        }
    }

}
