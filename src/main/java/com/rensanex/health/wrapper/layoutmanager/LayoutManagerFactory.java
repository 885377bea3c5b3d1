/*
 * Builds RecyclerView layout managers from int type codes. linear and stagger switch on a code and
 * delegate to a config helper, while grid takes only a column count. Each helper creates a new
 * manager and stores it in one static field, which the public method then returns, so every call
 * replaces the last stored manager. Unknown codes throw IllegalArgumentException.
 */
package com.rensanex.health.wrapper.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 构造LayoutManager的工厂类
 */

public class LayoutManagerFactory {

    /**
     * The codes are consecutive from 101: the four linear types are 101 to 104, TYPE_GRID is 105
     * and the stagger types are 106 and 107.
     */
    public static final int TYPE_LINEAR_HORIZAONTAL_ORDER = 101;

    public static final int TYPE_LINEAR_HORIZAONTAL_REVERSE = TYPE_LINEAR_HORIZAONTAL_ORDER + 1;

    public static final int TYPE_LINEAR_VERTICAL_ORDER = TYPE_LINEAR_HORIZAONTAL_REVERSE + 1;

    public static final int TYPE_LINEAR_VERTICAL_REVERSE = TYPE_LINEAR_VERTICAL_ORDER + 1;

    public static final int TYPE_GRID = TYPE_LINEAR_VERTICAL_REVERSE + 1;

    private static final int TYPE_STAGGER_VERTICAL = TYPE_GRID + 1;

    public static final int TYPE_STAGGER_HORIZAONTAL = TYPE_STAGGER_VERTICAL + 1;

    /**
     * Shared by all callers and overwritten by every build call, so it holds only the last manager
     * made.
     */
    private static RecyclerView.LayoutManager manager;

    public static RecyclerView.LayoutManager linear(Context context, int managerType) {
        switch (managerType) {
            case TYPE_LINEAR_HORIZAONTAL_ORDER:
                configLinear(context, LinearLayoutManager.HORIZONTAL, false);
                break;
            case TYPE_LINEAR_HORIZAONTAL_REVERSE:
                configLinear(context, LinearLayoutManager.HORIZONTAL, true);
                break;
            case TYPE_LINEAR_VERTICAL_ORDER:
                configLinear(context, LinearLayoutManager.VERTICAL, false);
                break;
            case TYPE_LINEAR_VERTICAL_REVERSE:
                configLinear(context, LinearLayoutManager.VERTICAL, true);
                break;
            default:
                // Any code outside 101 to 104, including TYPE_GRID and the stagger codes, ends
                // here.
                throw new IllegalArgumentException("Create LinearLayoutManager used invaild type!");
        }
        return manager;
    }

    private static void configLinear(Context context, int orientation, boolean reverseLayout) {
        manager = new LinearLayoutManager(context, orientation, reverseLayout);
    }

    public static RecyclerView.LayoutManager grid(Context context, int column) {
        // column is the span count; no type code is checked here.
        manager = new GridLayoutManager(context, column);
        return manager;
    }

    /**
     * column becomes the span count, and the type code picks the orientation: 106 for vertical,
     * 107 for horizontal.
     */
    public static RecyclerView.LayoutManager stagger(int column, int managerType) {
        switch (managerType) {
            case TYPE_STAGGER_VERTICAL:
                //纵向的StaggeredGridLayoutManager
                configStagger(column, LinearLayoutManager.VERTICAL);
                break;
            case TYPE_STAGGER_HORIZAONTAL:
                //横向的StaggeredGridLayoutManager
                configStagger(column, LinearLayoutManager.HORIZONTAL);
                break;
            default:
                throw new IllegalArgumentException("Create StaggeredGridLayoutManager used invaild type!");
        }
        return manager;
    }

    private static void configStagger(int spanCount, int orientation) {
        manager = new StaggeredGridLayoutManager(spanCount, orientation);
    }
}
