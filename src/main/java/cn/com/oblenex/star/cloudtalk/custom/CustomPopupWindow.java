/*
 * Reuses the parent popup unchanged except for the labels of its two buttons, which become
 * suggestion and complaint.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 投诉建议类型选择PopupWindow：第一项为建议（OnSelectCamera），第二项为投诉（OnSelectAlbum）
 */
public class CustomPopupWindow extends SelectorPopupWindow {

    public CustomPopupWindow(Context mContext, OnSelectListener onSelectListener) {
        super(mContext, onSelectListener);
    }

    @Override
    protected void initView(View view) {
        // The parent's setup runs first, so these labels replace any it set.
        super.initView(view);
        ((Button) view.findViewById(R.id.btnCamera)).setText(R.string.suggestion);
        ((Button) view.findViewById(R.id.btnAlbum)).setText(R.string.complaint);
    }
}
