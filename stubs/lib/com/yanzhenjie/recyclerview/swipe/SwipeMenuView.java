// Stand-in for recyclerview-swipe's SwipeMenuView (com.yanzhenjie.recyclerview.swipe): one side of
// a row's menu; each button is a LinearLayout holding its TextView.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(Context context) {
        super(context);
    }

    /** Shows the menu's buttons; a press goes to the recycler's SwipeMenuItemClickListener. */
    void setMenu(SwipeMenu menu, final SwipeMenuLayout layout) {
        removeAllViews();
        for (SwipeMenuItem item : menu.items) {
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(item.backgroundColor);
            TextView text = new TextView(getContext());
            text.setText(item.text);
            text.setTextColor(item.textColor);
            text.setGravity(Gravity.CENTER);
            button.addView(text);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.onMenuClick();
                }
            });
            addView(button, new LayoutParams(item.width, item.height));
        }
    }
}
