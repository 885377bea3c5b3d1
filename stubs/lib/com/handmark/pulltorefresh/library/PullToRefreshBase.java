// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh), which no
// registry serves: pulling the wrapped view down at its top (or up at its bottom in Mode.BOTH)
// shows a text line and calls the refresh listener; onRefreshComplete hides the line again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks a hidden text line, the wrapped view and a second hidden line in a vertical layout. A
 * move is taken over only once the drag passes the touch slop while the wrapped view cannot scroll
 * further that way. The line then shows the pull or release text. Lifting 60 dp or more from the
 * down point calls refresh, and no new pull starts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only two modes here; the library also has DISABLED, PULL_FROM_END and
         * MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** One pull line (above or below the view) with its three texts. */
    private static class LoadingLayout implements ILoadingLayout {
        final TextView view;
        CharSequence pull = "Pull to refresh";
        CharSequence release = "Release to refresh";
        CharSequence refreshing = "Loading...";

        LoadingLayout(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setVisibility(GONE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }
    }

    private final T refreshableView;
    private final LoadingLayout start;
    private final LoadingLayout end;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private LoadingLayout pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        start = new LoadingLayout(context);
        end = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(start.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(end.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Views nested in the layout file go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Each setter keeps the other kind of listener, so both can fire on one refresh; the library's
     * setters clear the other kind, so only one is called.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) start.setPullLabel(label);
                if (includeEnd) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) start.setRefreshingLabel(label);
                if (includeEnd) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) start.setReleaseLabel(label);
                if (includeEnd) end.setReleaseLabel(label);
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        start.view.setVisibility(GONE);
        end.view.setVisibility(GONE);
    }

    /** Decides on a move whether the wrapped view is pulled past its top or its bottom. */
    private boolean detect(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = start;
        } else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            pulling = end;
        }
        return pulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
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
        if (refreshing) {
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
                pulling.view.setVisibility(VISIBLE);
                pulling.view.setText(far ? pulling.release : pulling.pull);
                break;
            case MotionEvent.ACTION_UP:
                if (far) {
                    refresh(pulling == start);
                } else {
                    pulling.view.setVisibility(GONE);
                }
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling.view.setVisibility(GONE);
                pulling = null;
                break;
        }
        return true;
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        LoadingLayout line = fromStart ? start : end;
        line.view.setText(line.refreshing);
        line.view.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
        if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }
}
