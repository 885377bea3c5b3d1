// Stand-in for recyclerview-swipe's SwipeMenuLayout (com.yanzhenjie.recyclerview.swipe): a row of a
// SwipeMenuRecyclerView; children are the row's own view, the left and the right SwipeMenuView.
// Dragging the row to the left, when its menu is enabled, slides the right menu into view.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

    private final View content;
    private final SwipeMenuView left;
    private final SwipeMenuView right;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;

    SwipeMenuLayout(Context context, View content) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.content = content;
        left = new SwipeMenuView(context);
        right = new SwipeMenuView(context);
        int height = content.getLayoutParams() != null ? content.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu) {
        scrollTo(0, 0);
        left.setMenu(leftMenu, this);
        right.setMenu(rightMenu, this);
    }

    private SwipeMenuRecyclerView recycler() {
        return (SwipeMenuRecyclerView) getParent();
    }

    void onMenuClick() {
        recycler().onMenuClick(this);
    }

    void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, content.getMeasuredHeight());
        left.layout(-left.getMeasuredWidth(), 0, 0, height);
        right.layout(width, 0, width + right.getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && right.getChildCount() > 0 && recycler().isSwipeEnabled(this)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!recycler().isSwipeEnabled(this)) {
                    return false;
                }
                int x = getScrollX() + (int) (lastX - ev.getX());
                // The scroll is clamped to between 0 and the right menu's width, so only the right
                // menu can open; the left menu is laid out off-screen and never shown, whereas the
                // library also opens the left menu on a rightward drag.
                scrollTo(Math.max(0, Math.min(right.getWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // opens fully past half the menu's width, else closes
                scrollTo(getScrollX() > right.getWidth() / 2 ? right.getWidth() : 0, 0);
                return true;
        }
        return false;
    }
}
