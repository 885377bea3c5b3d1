/*
 * Builds one right-side swipe menu item for each row of a SwipeMenuRecyclerView, forwards taps on
 * it to a caller's listener, and lets callers restyle a row's menu text afterwards. initMenu
 * registers a creator that fills in defaults for width, colours and texts each time a menu is
 * built. That creator stores the new item in the shared editItem field, and the click listener
 * passes on whatever editItem holds at tap time. getTextView walks a row's view tree down to the
 * menu's first TextView, and setTvParams then resizes that view and its parent. The helper is one
 * lazily created instance, so its fields are shared by every list that calls initMenu.
 */
package com.rensanex.health.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

public class SwipeMenuHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SwipeMenuHelper sInstance;
    /**
     * Set from confirmText each time a menu is built, or from the health_ensure_delete string when
     * confirmText is null or empty.
     */
    private String deleteText;
    /**
     * Overwritten by every onCreateMenu call, so it holds the item of the most recently built
     * menu, which need not be the row that was tapped.
     */
    private SwipeMenuItem editItem;

    /**
     * The inner null check stops two threads that both saw null from each creating an instance.
     */
    public static SwipeMenuHelper getInstance() {
        if (sInstance == null) {
            synchronized (SwipeMenuHelper.class) {
                if (sInstance == null) {
                    sInstance = new SwipeMenuHelper();
                }
            }
        }
        return sInstance;
    }

    private SwipeMenuHelper() {

    }

    /**
     * Zero for size, bg or tc selects the default, and a null or empty text gives a blank label;
     * the creator and click listener set here replace any set before on the same view.
     */
    public void initMenu(final Context context, SwipeMenuRecyclerView mSwipeRecyclerView, final int size, final int bg, final int tc, final String text, final String confirmText, final OnSwipMenuClickListener listener) {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // size is in dp, so 0 means a 70 dp wide item before conversion below.
                int width = size != 0 ? size : 70;
                int bgColor = bg != 0 ? bg : context.getResources().getColor(R.color.F64041);
                int textColor = tc != 0 ? tc : context.getResources().getColor(R.color.white);
                String menuText = text;
                deleteText = confirmText;
                if(TextUtils.isEmpty(menuText)) {
                    menuText = "";
                }
                if(TextUtils.isEmpty(deleteText)) {
                    deleteText = context.getResources().getString(R.string.health_ensure_delete);
                }
                // Conversion happens after the default is chosen, so both a caller's size and the
                // 70 fallback are treated as dp.
                width = DimenUtils.getInstance(context).dip2px(context, width);
                // MATCH_PARENT height makes the item as tall as the row.
                editItem = new SwipeMenuItem(context).setBackgroundColor(bgColor).setText(menuText).setTextColor(textColor).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Only the right menu gets an item; leftMenu is left empty.
                rightMenu.addMenuItem(editItem);
            }
        };
        mSwipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // With a null listener, taps on the menu item are ignored.
                if (listener != null) {
                    listener.onSwipClicked(editItem, menuBridge, position);
                }
            }
        };
        mSwipeRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener); // 菜单项被点击的事件。
    }

    public void setTvParams(TextView tv, float height, Context context) {

        // Expects tv's parent to be a LinearLayout inside a SwipeMenuView, the chain getTextView
        // walks; any other parent types make these casts throw ClassCastException.
        LinearLayout linearLayout = (LinearLayout) tv.getParent();
        SwipeMenuView swipeMenuView = (SwipeMenuView) linearLayout.getParent();
        swipeMenuView.setBackgroundColor(context.getResources().getColor(R.color.color_F8F8F8));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The height argument is multiplied by DimenUtils' scaleY, e.g. 40 with scaleY 1.5 gives
        // 60 px after the int cast.
        float tempHeight = DimenUtils.getInstance(context).scaleY * height;
        if(layoutParams != null) {
            layoutParams.height = (int) tempHeight;
        } else {
            // Without existing params, new ones fill the parent's width.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)tempHeight);
        }
        // Bottom gravity pins the shortened item to the bottom of the menu area.
        layoutParams.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tv.getLayoutParams();
        if(layoutParams1 != null) {
            // Same value as tempHeight, so the TextView and its LinearLayout get equal heights.
            layoutParams1.height = (int) (DimenUtils.getInstance(context).scaleY * height);
        } else {
            layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (tempHeight));
        }
        layoutParams1.gravity = Gravity.BOTTOM;
        tv.setLayoutParams(layoutParams1);
        // Both views request layout so the new heights take effect without waiting for another
        // pass.
        linearLayout.requestLayout();
        tv.requestLayout();
    }

    /**
     * Returns null when the row is not laid out (no view holder) or when any step of the path row,
     * SwipeMenuLayout child 2, SwipeMenuView child 0, its child 0 does not have the expected type.
     */
    public TextView getTextView(int position, SwipeMenuRecyclerView swipeMenuRecyclerView) {
        RecyclerView.ViewHolder viewHolder = swipeMenuRecyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView == null) {
                return null;
            }

            if(!(itemView instanceof SwipeMenuLayout)) {
                return null;
            }
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) itemView;
            // Fewer than three children means index 2 does not exist.
            if(swipeMenuLayout.getChildCount() < 3) {
                return null;
            }
            View swipeMenuViewTemp = swipeMenuLayout.getChildAt(2);
            if(swipeMenuViewTemp == null || !(swipeMenuViewTemp instanceof SwipeMenuView)) {
                return null;
            }
            SwipeMenuView swipeMenuView = (SwipeMenuView) swipeMenuViewTemp;
            if(swipeMenuView.getChildCount() < 1) {
                return null;
            }
            ViewGroup viewGroup = (ViewGroup) swipeMenuView.getChildAt(0);
            if(viewGroup == null || viewGroup.getChildCount() < 1) {
                return null;
            }
            View tv = viewGroup.getChildAt(0);
            if(tv == null || !(tv instanceof TextView)) {
                return null;
            }
            return (TextView) tv;
        }
        return null;
    }

    /**
     * Receives the shared editItem, the library's bridge for the tapped menu, and the adapter
     * position.
     */
    public interface OnSwipMenuClickListener {

        void onSwipClicked(SwipeMenuItem editItem, SwipeMenuBridge menuBridge, int position);

    }
}
