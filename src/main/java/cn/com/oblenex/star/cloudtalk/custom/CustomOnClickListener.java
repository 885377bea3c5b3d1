/*
 * Forwards every click to the abstract OnClickListener(View), so subclasses implement that method
 * rather than onClick.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.view.View;

/**
 * 点击监听：子类实现 OnClickListener(View)
 */
public abstract class CustomOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        OnClickListener(v);
    }

    public abstract void OnClickListener(View v);
}
