// Stand-in for recyclerview-swipe's SwipeMenuBridge (com.yanzhenjie.recyclerview.swipe): the row
// whose menu button was pressed.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;

    SwipeMenuBridge(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    public void closeMenu() {
        layout.close();
    }
}
