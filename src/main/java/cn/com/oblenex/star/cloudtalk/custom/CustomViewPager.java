/*
 * Plain ViewPager subclass with no added behaviour, so layouts can declare it by this name through
 * the standard constructors.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面的ViewPager（布局中声明）
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
