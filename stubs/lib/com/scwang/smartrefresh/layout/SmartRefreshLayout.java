// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: pulling
// its content down at the top refreshes, pulling up at the bottom loads more; a text line shows the
// state until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final TextView header;
    private final TextView footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /** The line being pulled or busy: header, footer or null. */
    private TextView pulling;
    private boolean busy;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is fixed at 60dp, whereas the library starts a refresh once the pull passes its
        // header's height times a trigger rate.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = line(context);
        footer = line(context);
        addView(header, 0);
        addView(footer);
    }

    private static TextView line(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the footer goes after the children of the layout file
        removeView(footer);
        addView(footer);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** Decides on a move whether the content is pulled past its top or its bottom. */
    private boolean detect(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = content();
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            pulling = header;
        } else if (dy < -touchSlop && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            pulling = footer;
        }
        return pulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return detect(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
            return true;
        }
        if (pulling == null && !detect(ev)) {
            return true;
        }
        boolean far = Math.abs(ev.getY() - downY) >= triggerDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content stays where it is and only this text line appears, whereas the
                // library drags the content down or up together with its header or footer.
                pulling.setVisibility(VISIBLE);
                pulling.setText(pulling == header ? (far ? "Release to refresh" : "Pull down to refresh")
                        : (far ? "Release to load more" : "Pull up to load more"));
                break;
            case MotionEvent.ACTION_UP:
                if (!far) {
                    pulling.setVisibility(GONE);
                } else if (pulling == header) {
                    startRefresh();
                } else {
                    startLoadMore();
                }
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling.setVisibility(GONE);
                pulling = null;
                break;
        }
        return true;
    }

    private void startRefresh() {
        busy = true;
        header.setText("Refreshing...");
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        busy = true;
        footer.setText("Loading...");
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the header hides at once, whereas the library passes the
        // flag to its header, which can show a failed state, and closes it with an animation.
        busy = false;
        header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored and the footer hides at once, whereas the library hands the
        // flag to its footer and animates it closed.
        busy = false;
        footer.setVisibility(GONE);
        return this;
    }

    /**
     * Starts a refresh as if pulled: shows the header and calls the refresh listener. Like the
     * library (which first animates the header), this happens after the caller returns.
     */
    @Override
    public boolean autoRefresh() {
        if (busy || !enableRefresh) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }
}
