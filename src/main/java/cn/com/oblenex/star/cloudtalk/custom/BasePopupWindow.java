/*
 * Bottom-anchored PopupWindow base: the constructor inflates the subclass layout, sets full-width,
 * wrap-height, focusable and outside-touchable, then calls initData, initView and initListener in
 * that order. The context is cast to Activity both for the anchor view and for dimming, so the
 * cast fails if any other context is given. Dimming is opt-in through
 * isNeedBackgroundHalfTransition, and dismiss undoes it.
 */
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
 * 底部弹出的 PopupWindow 基类：子类给出布局（bindLayout）并在 initView/initListener 中取控件、设监听。
 * The context must be an Activity, the popup is shown over its window.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        // bindLayout is called from the super constructor, before subclass field initializers run,
        // so it and the three init methods must not rely on subclass fields set in declarations or
        // constructors.
        View view = LayoutInflater.from(context).inflate(bindLayout(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, with focus and outside touch, lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        initData();
        initView(view);
        initListener();
    }

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract int bindLayout();

    /**
     * 显示时是否把背景调暗一半
     */
    public boolean isNeedBackgroundHalfTransition() {
        return false;
    }

    /**
     * 在底部显示
     *
     * @param layoutId 所在界面的布局（弹窗显示在该 Activity 的窗口上）
     */
    public void showAtLocation(int layoutId) {
        View parent = ((Activity) mContext).getWindow().getDecorView();
        // The popup anchors to the Activity's decor view at the bottom with no offset; the
        // layoutId argument is not read.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (isNeedBackgroundHalfTransition()) {
            backgroundAlpha(0.5f);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restoring alpha to 1 here means the window is undimmed however the popup closes, as long
        // as the override keeps returning the same value.
        if (isNeedBackgroundHalfTransition()) {
            backgroundAlpha(1f);
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole Activity window, so everything behind the popup fades,
        // for example to half opacity at 0.5.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
