/*
 * Adds pinch zoom, drag, fling, double-tap zoom and tap callbacks to an ImageView by driving its
 * image matrix. It registers as the view's touch and layout-change listener. Touches go to
 * CustomGestureDetector, which calls back here for scale, drag and fling, and to a platform
 * GestureDetector for taps. Each change goes into mSuppMatrix, and then checkAndDisplayMatrix
 * centres or clamps the picture and draws base followed by supp. update must run after the
 * drawable or the view size changes; it refits the base matrix and resets the zoom.
 */
package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 目的: 给ImageView加上缩放, 拖动, 甩动和点击。
 * The picture is first fitted into the view (base matrix); gestures change a second matrix on
 * top of it, kept so that the picture never leaves gaps at its edges.
 */
class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    /**
     * Scales are relative to the fitted picture: 1 is fitted, 2 is the double-tap zoom and 3 is
     * the pinch limit.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    /**
     * Fits the drawable into the view; rebuilt by update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Zoom and pan from gestures, applied after the base matrix.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused holder, overwritten on each getDrawMatrix call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so an earlier result changes on the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final CustomGestureDetector mScaleDragDetector;
    private final GestureDetector mGestureDetector;
    /**
     * The fling in progress, or null; a touch down or update cancels it.
     */
    private FlingRunnable mCurrentFlingRunnable;

    private OnPhotoTapListener mPhotoTapListener;
    private OnOutsidePhotoTapListener mOutsidePhotoTapListener;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDragDetector = new CustomGestureDetector(imageView.getContext(), this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF displayRect = getDisplayRect();
                float x = e.getX();
                float y = e.getY();
                // Uses the picture's on-screen bounds, so taps in the letterbox margins count as
                // outside.
                if (displayRect != null && displayRect.contains(x, y)) {
                    // Reported as fractions of the picture's width and height.
                    if (mPhotoTapListener != null) {
                        // For example, a tap at x 150 on a picture spanning 100 to 300 gives 0.25.
                        mPhotoTapListener.onPhotoTap(mImageView, (x - displayRect.left) / displayRect.width(),
                                (y - displayRect.top) / displayRect.height());
                    }
                } else if (mOutsidePhotoTapListener != null) {
                    mOutsidePhotoTapListener.onOutsidePhotoTap(mImageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap zooms in to the middle scale, or back to fit when already zoomed.
                float scale = getScale();
                // For example, at scale 1.5 a double tap goes to 2, and at 2 or above it goes back
                // to 1, around the tap point.
                setScale(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false lets the view's own touch handling run when there is no drawable.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling so that the finger takes over.
            cancelFling();
        }
        // Both detectors see every event; onDrag drops drags while a pinch is in progress.
        mScaleDragDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // A pinch that ends below the fitted size springs back to it.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
            // Centres the spring-back on the view.
            setScale(MIN_SCALE, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
        }
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed only below 3 and zooming out only above 0.5, so a pinch can shrink
        // the picture to half before the release springs it back. For example, at 3.2 a factor of
        // 1.1 is ignored but 0.9 applies.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are dropped while the scale detector reports a gesture, so two-finger moves only
        // zoom.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Any earlier fling was already cancelled by this gesture's touch down.
        mCurrentFlingRunnable = new FlingRunnable();
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the bounds change, so a relayout with the same bounds keeps the zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /**
     * 图片或视图尺寸改变后重新适配
     */
    void update() {
        Drawable drawable = mImageView.getDrawable();
        // Fits into the content area inside the padding.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, an unlaid view or a drawable without intrinsic size, the base matrix
        // stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the picture; for example, 2000x1000 in a
            // 1000x1000 view becomes 1000x500 with 250 px above and below.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Drops any zoom or pan, so a new picture starts fitted.
        mSuppMatrix.reset();
        cancelFling();
        checkAndDisplayMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Reads the zoom from supp alone, so 1 means fitted whatever the base scale.
        return (float) Math.sqrt(Math.pow(mMatrixValues[Matrix.MSCALE_X], 2) + Math.pow(mMatrixValues[Matrix.MSKEW_Y], 2));
    }

    private void setScale(float scale, float focusX, float focusY) {
        // The factor is relative to the current zoom; for example, going from 1.5 to 2 scales by
        // about 1.33 around the focus.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies supp after base, so gestures act in view coordinates on the fitted
        // picture.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds through the full matrix to get its on-screen rectangle.
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before drawing, so each matrix set here is already corrected.
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Centres the picture along an axis where it is smaller than the view, otherwise pulls its
     * edges back to the view's edges.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = mImageView.getWidth();
        float viewHeight = mImageView.getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= viewHeight) {
            // Centres on an axis where the picture fits; for example, 500 px tall at top 100 in a
            // 1000 px view moves by (1000 - 500) / 2 - 100 = 150.
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // The correction goes into supp, so later gestures start from the corrected position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancel();
            mCurrentFlingRunnable = null;
        }
    }

    /**
     * Keeps moving the picture after a fling until the scroller stops or it reaches an edge.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX;
        private int mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            // Scroll offsets are the negatives of the picture's edges; for example, left -200
            // gives start 200.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // The range is how far the picture overhangs the view; for example, 1500 wide in 1000
            // gives 0 to 500.
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            mCurrentX = startX;
            mCurrentY = startY;
            // When the picture fits both ways the scroller is never started, and the first run
            // finds it finished and stops.
            if (maxX > 0 || maxY > 0) {
                mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY);
            }
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Stops once the scroller ends or cancel forces it finished, and then posts no further
            // frame.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            // The offset grows as the picture moves left, so the step is applied with the opposite
            // sign.
            mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            checkAndDisplayMatrix();
            mCurrentX = newX;
            mCurrentY = newY;
            // Runs again on the next animation frame until the scroller finishes.
            mImageView.postOnAnimation(this);
        }
    }
}
