/*
 * Binds one house member per row of a BaseQuickAdapter list, turning the member's type code into a
 * localized identity label and the state code into a pending marker.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 房屋成员列表：每行显示姓名、身份（0 业主, 1 家庭成员, 2 租客）和审核中的状态（state "0"）。
 */
public class HomeMenberListAdapter extends BaseQuickAdapter<ContactsListBean.ObjectBean, BaseViewHolder> {

    public HomeMenberListAdapter(int layoutResId, List<ContactsListBean.ObjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsListBean.ObjectBean item) {
        // The identity starts empty, so a type matching none of the three constants leaves the
        // identity text blank rather than keeping a recycled row's old label.
        helper.setText(R.id.tv_name, item.getName());
        String identity = "";
        if (AppConstants.System.HOUSE_TYPE_OWN_ID.equals(item.getType())) {
            identity = mContext.getString(R.string.house_own);
        } else if (AppConstants.System.HOUSE_TYPE_MEMBER_ID.equals(item.getType())) {
            identity = mContext.getString(R.string.family_member);
        } else if (AppConstants.System.HOUSE_TYPE_MEMBER_EXT_ID.equals(item.getType())) {
            identity = mContext.getString(R.string.house_tenant);
        }
        helper.setText(R.id.tv_identity, identity);
        // Only the exact string "0" shows the pending label; any other state, null included, sets
        // an empty string, which also clears text left on a reused row.
        helper.setText(R.id.tv_state, "0".equals(item.getState()) ? mContext.getString(R.string.in_the_process) : "");
    }
}
