/*
 * Shows contacts to pick from as house members, one row per contact with name and phone number.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 选择房屋成员时的联系人列表：每行显示姓名和电话。
 */
public class MenberListAdapter extends BaseQuickAdapter<ContactsListBean.ObjectBean, BaseViewHolder> {

    public MenberListAdapter(int layoutResId, List<ContactsListBean.ObjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsListBean.ObjectBean item) {
        // Values go straight to the views, so a null name or phone shows as empty text.
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getPhoneNo());
    }
}
