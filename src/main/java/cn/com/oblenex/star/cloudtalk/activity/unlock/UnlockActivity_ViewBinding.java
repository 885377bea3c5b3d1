/*
 * Connects UnlockActivity's annotated fields and its back-button handler to the views in a layout,
 * and undoes that link on unbind. Each lookup throws an exception if the id is absent or the view
 * has the wrong type.
 */
package cn.com.oblenex.star.cloudtalk.activity.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class UnlockActivity_ViewBinding implements Unbinder {
    private UnlockActivity target;

    private View menuBackButtonView;

    @UiThread
    public UnlockActivity_ViewBinding(UnlockActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnlockActivity_ViewBinding(final UnlockActivity target, View source) {
        this.target = target;

        View view;
        target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
        target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
        menuBackButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one has been handled, so
        // a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UnlockActivity target = this.target;
        // target also serves as the bound flag: a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menu_title = null;
        target.ivCursor = null;
        target.viewPager = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        menuBackButtonView.setOnClickListener(null);
        menuBackButtonView = null;
    }
}
