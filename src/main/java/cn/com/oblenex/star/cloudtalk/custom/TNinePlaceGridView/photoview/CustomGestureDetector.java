/*
 * Turns raw touch events into scale, drag and fling callbacks on an OnGestureListener. Each event
 * goes first to a platform ScaleGestureDetector, whose factor is passed on, and is then tracked as
 * the average point of all pointers. A move beyond the touch slop becomes a drag carrying the step
 * since the last point, and a drag released fast enough becomes a fling. A VelocityTracker is
 * obtained on down and recycled on up or cancel.
 */
package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 目的: 把触摸事件转换成缩放, 拖动, 甩动回调 (OnGestureListener)
 */
class CustomGestureDetector {

    private final ScaleGestureDetector mDetector;
    private final OnGestureListener mListener;
    /**
     * Distance in pixels the average point must travel before a drag starts.
     */
    private final float mTouchSlop;
    /**
     * Lowest speed, in pixels per second, that counts as a fling.
     */
    private final float mMinimumVelocity;

    /**
     * Non-null only between a down and the following up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Once the slop is passed, this stays true for the rest of the gesture, so later small moves
     * still drag.
     */
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;

    CustomGestureDetector(Context context, OnGestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mListener = listener;
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Degenerate factors are dropped, so the listener never receives NaN or infinity.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    boolean isScaling() {
        return mDetector.isInProgress();
    }

    /**
     * Scaling gets the event first; dragging and flinging follow the average of the pointers.
     */
    boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, including those that also drive dragging.
        mDetector.onTouchEvent(ev);
        float x = averageX(ev);
        float y = averageY(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = x;
                mLastTouchY = y;
                // Each gesture starts out not dragging.
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The average point jumps when a finger is added or lifted; start again from it.
                mLastTouchX = averageX(ev, ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1);
                // On pointer up the lifted finger is still in the event, so its index is skipped;
                // on pointer down, -1 keeps every pointer.
                mLastTouchY = averageY(ev, ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // Slop is measured as straight-line distance from the last point; for example,
                    // 3 px right and 4 px down is 5 px.
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }
                if (mIsDragging) {
                    // Sends the step since the last reported point, so the listener receives
                    // increments rather than totals.
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // Only moves made while dragging feed the tracker, so the fling speed reflects
                    // the drag.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mVelocityTracker.addMovement(ev);
                    // A unit of 1000 gives velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    // The faster axis decides; for example, vX 50 and vY -300 against a minimum of
                    // 100 is a fling.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        // Negated because PhotoViewAttacher's fling scroller works in scroll
                        // offsets, which run opposite to the picture, so the picture keeps moving
                        // the way the finger went.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private static float averageX(MotionEvent ev) {
        return averageX(ev, -1);
    }

    private static float averageY(MotionEvent ev) {
        return averageY(ev, -1);
    }

    /**
     * Average x of the pointers, leaving out the pointer at index skip (-1 keeps all).
     */
    private static float averageX(MotionEvent ev, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sum += ev.getX(i);
                count++;
            }
        }
        // When every pointer is skipped, as with one pointer and skip 0, this falls back to the
        // first pointer.
        return count == 0 ? ev.getX() : sum / count;
    }

    private static float averageY(MotionEvent ev, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sum += ev.getY(i);
                count++;
            }
        }
        return count == 0 ? ev.getY() : sum / count;
    }
}
