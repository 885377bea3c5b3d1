package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import cn.com.oblenex.star.cloudtalk.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 九宫格图片：每行三张，按地址加载最多九张图片
 */
public class TNinePlaceGridView extends GridLayout {
    private static final int MAX_COUNT = 9;

    public TNinePlaceGridView(Context context) {
        super(context);
        setColumnCount(3);
    }

    public TNinePlaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    /**
     * @param imageNames 图片地址
     */
    public void setImageNames(List<Object> imageNames) {
        removeAllViews();
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (int i = 0; i < imageNames.size() && i < MAX_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(4, 4, 4, 4);
            addView(imageView, new ViewGroup.LayoutParams(size, size));
            Glide.with(getContext()).load(String.valueOf(imageNames.get(i))).error(R.drawable.photoalbum).into(imageView);
        }
    }
}
