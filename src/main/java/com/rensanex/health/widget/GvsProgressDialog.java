/*
 * Plain BaseDialog that shows the dialog_waitting layout and adds no behaviour. Showing and hiding
 * go through BaseDialog's showDialog and dismissDialog, which dim and restore the activity window.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.oblenex.star.cloudtalk.R;

public class GvsProgressDialog extends BaseDialog {

    public GvsProgressDialog(Context context) {
        super(context);
    }

    public GvsProgressDialog(Context context,int resId) {
        super(context,resId);

    }

    protected GvsProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_waitting;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }
}
