// Stand-in for recyclerview-swipe's SwipeMenuItemClickListener (com.yanzhenjie.recyclerview.swipe):
// told which row's menu button was pressed.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
