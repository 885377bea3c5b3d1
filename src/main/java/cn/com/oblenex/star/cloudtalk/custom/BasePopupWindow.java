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
 * 底部弹出的PopupWindow基类。The content is bindLayout(); initView, initListener and initData run
 * once, in that order, when the popup is built.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;

    /**
     * The context must be an Activity: the popup is shown over its window, and the half-dim
     * background changes that window's alpha.
     */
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
        initView(view);
        initListener();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract int bindLayout();

    /**
     * 显示时是否半透明背景
     */
    public boolean isNeedBackgroundHalfTransition() {
        return false;
    }

    /**
     * 在屏幕底部显示
     *
     * @param layoutResId 宿主界面的布局；its inflated root only serves as the parent, the popup
     *                    goes over the host Activity's window.
     */
    public void showAtLocation(int layoutResId) {
        View parent = LayoutInflater.from(mContext).inflate(layoutResId, null);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (isNeedBackgroundHalfTransition()) {
            backgroundAlpha(0.5f);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (isNeedBackgroundHalfTransition()) {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置窗口以上的背景色的alpha值
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
