package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 建议/投诉类型选择PopupWindow：与SelectorPopupWindow相同，第一项为建议，第二项为投诉。
 */
public class CustomPopupWindow extends SelectorPopupWindow {

    public CustomPopupWindow(Context mContext, OnSelectListener onSelectListener) {
        super(mContext, onSelectListener);
    }

    @Override
    protected int bindLayout() {
        return R.layout.popup_window_type;
    }
}
