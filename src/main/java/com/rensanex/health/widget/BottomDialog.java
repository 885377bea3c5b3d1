/*
 * Places a BaseDialog as a fixed-size box, centred horizontally and offset down from the top of
 * the screen. Size and offsets are kept in design units. After each showDialog they are multiplied
 * by the DimenUtils scale factors and written to the dialog window's attributes, so values given
 * to setLayoutParams take effect at the next showDialog.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rensanex.health.activity.BaseActivity;
import com.rensanex.health.utils.DimenUtils;

public abstract class BottomDialog extends BaseDialog{

    private int x=0;  //水平偏移
    /**
     * Measured from the top, because gravity is TOP; it is the only value scaled by scaleY.
     */
    private int y=905; //垂直偏移
    private int w=660; //dialog宽度
    private int h=610;   //dialog高度
    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context,int resId) {
        super(context,resId);
    }

    protected BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void showDialog() {
        BaseActivity mBaseActivity= activity.get();
        if(mBaseActivity==null)
            return;
        super.showDialog();
        setAttribute();
    }

    private void setAttribute() {
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.width= (int) (DimenUtils.getInstance(activity.get()).scaleX * w);
        // Height scales by scaleX, the same as width, which keeps the aspect ratio; with scaleX
        // 1.5 the default 660 by 610 box becomes 990 by 915.
        params.height= (int) (DimenUtils.getInstance(activity.get()).scaleX * h);
        params.x= (int) (DimenUtils.getInstance(activity.get()).scaleX*x);
        params.y= (int) (DimenUtils.getInstance(activity.get()).scaleY*y);
        params.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }


    /**
     *
     * @param w  弹窗的宽度
     * @param h  弹窗的高度
     * @param x  弹窗相对于屏幕水平中间的偏移量
     * @param y  弹窗相对于屏幕顶部的偏移量
     */
    public void setLayoutParams(int w,int h,int x,int y){
        this.x=x;
        this.y=y;
        this.w=w;
        this.h=h;
    }
}
