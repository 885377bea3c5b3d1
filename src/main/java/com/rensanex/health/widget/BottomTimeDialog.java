/*
 * Concrete BottomDialog that adds no views or behaviour. It uses BottomDialog's default size and
 * offsets, and getLayoutRes returns 0, which the base constructor passes to the inflater.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.view.ViewGroup;

public class BottomTimeDialog extends BottomDialog {
    public BottomTimeDialog(Context context) {
        super(context);
    }

    public BottomTimeDialog(Context context,int resId) {
        super(context,resId);
    }

    protected BottomTimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }
}
