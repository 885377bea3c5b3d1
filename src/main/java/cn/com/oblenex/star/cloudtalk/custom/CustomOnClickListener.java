package cn.com.oblenex.star.cloudtalk.custom;

import android.view.View;

/**
 * 防止按钮被连续点击：间隔内的第二次点击被忽略
 */
public abstract class CustomOnClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            OnClickListener(v);
        }
    }

    public abstract void OnClickListener(View v);
}
