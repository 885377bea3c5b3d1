/*
 * Fills FreeNoticeActivity's bound view fields from the layout and sends clicks on the back button
 * to the activity's onClick. unbind later clears those fields and removes the listener.
 * findRequiredViewAsType throws if an id is missing or of the wrong type, so a layout without
 * these ids fails at bind time.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class FreeNoticeActivity_ViewBinding implements Unbinder {
    private FreeNoticeActivity target;

    private View menuBackButton;

    public FreeNoticeActivity_ViewBinding(FreeNoticeActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    public FreeNoticeActivity_ViewBinding(FreeNoticeActivity target, View source) {
        this.target = target;

        target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
        target.add_icon_image = Utils.findRequiredViewAsType(source, R.id.add_icon_image, "field 'add_icon_image'", ImageButton.class);
        target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
        menuBackButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls finish only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FreeNoticeActivity target = this.target;
        // Unbinding is allowed once. A second call throws, because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menu_title = null;
        target.add_icon_image = null;
        target.ivCursor = null;
        target.viewPager = null;

        // Removing the listener drops the anonymous class, which still refers to the activity.
        menuBackButton.setOnClickListener(null);
        menuBackButton = null;
    }
}
