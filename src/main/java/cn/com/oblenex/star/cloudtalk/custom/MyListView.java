/*
 * Inherits CustomListView's fully expanded measuring unchanged and only adds the two constructors
 * used from code and layouts.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页中与其他内容一起滚动的ListView，高度展开显示全部条目（同CustomListView）
 */
public class MyListView extends CustomListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
