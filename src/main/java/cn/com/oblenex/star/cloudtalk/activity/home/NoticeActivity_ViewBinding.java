/*
 * Fills NoticeActivity's four bound view fields (list, title, back button and empty view) from the
 * layout, and clears them on unbind. findRequiredViewAsType throws at bind time if an id is
 * missing or has the wrong view type.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoticeActivity_ViewBinding implements Unbinder {
    private NoticeActivity target;

    public NoticeActivity_ViewBinding(NoticeActivity target) {
        // The decor view is the root, so the ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", PullToRefreshListView.class);
        target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
        target.menu_back_button = Utils.findRequiredViewAsType(source, R.id.menu_back_button, "field 'menu_back_button'", LinearLayout.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NoticeActivity target = this.target;
        // Unbinding is allowed once. A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.menu_title = null;
        target.menu_back_button = null;
        target.ll_empty = null;
    }
}
