/*
 * Lays out up to nine images in a three-column grid of square cells with a fixed gap, loading each
 * with Glide and showing a placeholder on error. setImageNames rebuilds the child views, onMeasure
 * sizes every cell from the available width, and onLayout places the children row by row. Tapping
 * a cell opens a full-screen zoomable PhotoView that closes on any tap.
 */
package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview.OnOutsidePhotoTapListener;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview.OnPhotoTapListener;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview.PhotoView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 九宫格图片：最多九张，三列排列；点击一张全屏查看（可缩放），点击即关闭。
 * An image name is anything Glide can load, e.g. a URL string.
 */
public class TNinePlaceGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Space between cells in pixels: 4 dp at the screen density.
     */
    private final int gap;

    public TNinePlaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置图片，替换之前的图片；超过九张的只显示前九张。
     */
    public void setImageNames(List<Object> imageNames) {
        removeAllViews();
        // A null list empties the grid; twelve names give nine cells.
        int count = imageNames == null ? 0 : Math.min(imageNames.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // A final copy, so each click listener opens its own image.
            final Object imageName = imageNames.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageName).error(R.drawable.photoalbum).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(imageName);
                }
            });
            addView(imageView);
        }
    }

    private void showBigImage(Object imageName) {
        // A new dialog is made for each tap; taps both on and off the picture dismiss it.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(getContext());
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dialog.dismiss();
            }
        });
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(photoView);
        Glide.with(getContext()).load(imageName).error(R.drawable.photoalbum).into(photoView);
        dialog.show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The cell side is the width minus padding and the two gaps, split three ways; for
        // example, 320 px with no padding and a 4 px gap gives (320 - 8) / 3 = 104.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        int count = getChildCount();
        // Rounds up, so 4 images take 2 rows and 9 take 3.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // Clamped at zero so that a very narrow width cannot make a negative spec.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // For example, 2 rows of 104 px with a 4 px gap give 212, and no children give 0 plus
        // padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Takes the size set in onMeasure, so each cell matches what was measured.
            int cell = child.getMeasuredWidth();
            // The remainder picks the column and the quotient picks the row; for example, child 4
            // goes to column 1, row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
