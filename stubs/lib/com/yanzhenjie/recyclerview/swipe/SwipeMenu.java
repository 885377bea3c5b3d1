// Stand-in for recyclerview-swipe's SwipeMenu (com.yanzhenjie.recyclerview.swipe): the buttons of
// one side of a row's swipe menu, filled by the SwipeMenuCreator.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
