/*
 * Fills list rows from alarm notice items: the creation time, the notice text, an address parsed
 * from the item's location JSON, and icons chosen by notice type. Clicks on the go icon and on the
 * content area are registered as child clicks for the list's owner to handle.
 */
package com.rensanex.health.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rensanex.health.bean.AddressBean;
import com.rensanex.health.bean.AlarmRoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmListAdapter extends BaseQuickAdapter<AlarmRoot.Items,BaseViewHolder> {
    /**
     * One formatter is shared by every bind. The same pattern both parses createTime and prints it
     * again, so the shown time always has exactly this layout.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public AlarmListAdapter(int layoutResId, List<AlarmRoot.Items> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmRoot.Items item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_address = helper.getView(R.id.tv_address);
        ImageView iv_sos = helper.getView(R.id.iv_sos);
        ImageView iv_go = helper.getView(R.id.iv_go);
        helper.addOnClickListener(R.id.iv_go);
        helper.addOnClickListener(R.id.ll_content);
        // A createTime that does not match the pattern is logged, and the time view is not set for
        // this row.
        try {
            Date date = dateFormat1.parse(item.getCreateTime());
            tv_time.setText(dateFormat1.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_content.setText(item.getNoticeText());
        Gson gson = new Gson();
        // When the parsed bean is null or its address is blank, the address is set to empty rather
        // than keeping text from an earlier bind.
        AddressBean bean = gson.fromJson(item.getLocation(),AddressBean.class);
        if(bean != null && !TextUtils.isEmpty(bean.getAddress())) {
            tv_address.setText(bean.getAddress());
        } else {
            tv_address.setText("");
        }
        String noticeType = item.getNoticeType();
        // Type "3" shows the SOS icon, the address and a call icon on the go button. Type "4"
        // shows only the go button, with a more icon. Any other type hides all three.
        if("3".equals(noticeType)){
            iv_sos.setVisibility(View.VISIBLE);
            iv_go.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            iv_go.setImageResource(R.mipmap.icon_alarm_hujiao);
        }else if("4".equals(noticeType)){
            iv_sos.setVisibility(View.GONE);
            iv_go.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.GONE);
            iv_go.setImageResource(R.mipmap.icon_health_more);
        }else {
            iv_sos.setVisibility(View.GONE);
            iv_go.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
        }
    }
}
