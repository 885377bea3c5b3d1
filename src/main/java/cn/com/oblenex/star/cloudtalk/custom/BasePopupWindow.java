package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的PopupWindow基类：子类给出布局并初始化其中的控件
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(bindLayout(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        initView(view);
        initData();
        initListener();
    }

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract int bindLayout();

    /**
     * 显示时是否将背景调暗一半
     */
    public boolean isNeedBackgroundHalfTransition() {
        return false;
    }

    /**
     * 在当前界面底部显示
     *
     * @param layoutId 当前界面的布局（弹窗盖在该界面上，挂在界面的内容视图上）
     */
    public void showAtLocation(int layoutId) {
        View parent = ((Activity) mContext).findViewById(android.R.id.content);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (isNeedBackgroundHalfTransition()) {
            setBackgroundAlpha(0.5f);
        }
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
