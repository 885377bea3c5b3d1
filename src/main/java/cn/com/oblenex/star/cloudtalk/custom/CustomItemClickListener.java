/*
 * Wraps a list item click handler so that clicks closer than a set delay after the last accepted
 * one are dropped, passing only the rest on to OnceClickListener.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止列表条目被连续点击：间隔内的第二次点击被忽略
 */
public abstract class CustomItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * In milliseconds; the gap must be strictly greater than this.
     */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 lets the first click always pass. The time is per listener instance, so two
     * lists do not block each other.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks move the time forward: with clicks at t, t+500 and t+1001, the
            // second is dropped and the third passes, because the gap is still measured from t.
            lastClickTime = currentTime;
            OnceClickListener(parent, view, position, id);
        }
    }

    public abstract void OnceClickListener(AdapterView<?> parent, View view, int position, long id);
}
