/*
 * Bottom dialog offering two choices. Clicking take_photo reports "TV2" and clicking pic_galary
 * reports "TV1" to the IDialogListener, and the dialog then closes; tv_cancel only closes it.
 * setTV1 relabels the take_photo view and setxvh relabels the pic_galary view.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

public class BottomSelectDialog extends BottomDialog implements View.OnClickListener {
    TextView tvC;
    TextView tvP;
    TextView tvG;

    public BottomSelectDialog(Context context) {
        super(context);
        init();
    }

    public BottomSelectDialog(Context context,int resId) {
        super(context,resId);
        init();
    }

    protected BottomSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Relies on contentView having been inflated by the base constructor, which runs before this.
     */
    private void init() {
        tvC=contentView.findViewById(R.id.tv_cancel);
        tvG=contentView.findViewById(R.id.pic_galary);
        tvP=contentView.findViewById(R.id.take_photo);
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        tvG.setOnClickListener(this);
        tvP.setOnClickListener(this);
    }

    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.health_dialog_select;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

    @Override
    public void onClick(View view) {
           // Clicks on any other id are not reported, but the dialog is still dismissed below.
           switch (view.getId()){
               case R.id.take_photo:
                   if(mListener!=null) {
                       mListener.onValues("TV2");
                   }
                   break;
               case R.id.pic_galary:
                   if(mListener!=null) {
                       mListener.onValues("TV1");
                   }
                   break;
           }
           // Runs after either choice, whether or not a listener is set.
           dismissDialog();
    }

    /**
     * Null or empty text keeps the current label.
     */
    public void setTV1(String string){
        if(TextUtils.isEmpty(string))
        return;
        if(tvP!=null)
        tvP.setText(string);
    }

    public void setxvh(String string){
        if(TextUtils.isEmpty(string))
            return;
        if(tvG!=null)
        tvG.setText(string);
    }
}
