/*
 * Auto-scrolls a RecyclerView one item at a time: start posts a repeating task on the view that
 * advances position and scrolls to it every three seconds, wrapping to the first item after the
 * last. stop and detaching from the window remove the task, and running gates each tick in case
 * one is already queued.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动滚动的消息栏：start后每隔一段时间滚动到下一条，stop后停止
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * In milliseconds, used both for the first delay after start and between later steps.
     */
    private static final long TIME_AUTO_POLL = 3000;
    private boolean running;
    private int position = 0;

    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && getAdapter() != null && getAdapter().getItemCount() > 1) {
                // For example, with 3 items and position 2 the next step is (2 + 1) % 3 = 0, so
                // the list smoothly scrolls back to the top.
                position = (position + 1) % getAdapter().getItemCount();
                smoothScrollToPosition(position);
            }
            // Rescheduling does not depend on the item count, so a list with one item or none
            // keeps polling and starts moving once it has more.
            if (running) {
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Stopping first removes any queued task, so calling start twice does not leave two tasks
        // posting in parallel and doubling the speed.
        stop();
        running = true;
        position = 0;
        // The jump to the top is immediate, without animation, so each start begins from the first
        // item.
        scrollToPosition(0);
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the task once detached keeps it from reposting itself on a view that is no
        // longer shown.
        stop();
    }
}
