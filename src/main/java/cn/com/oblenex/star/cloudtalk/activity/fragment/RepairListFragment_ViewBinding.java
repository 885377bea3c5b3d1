/*
 * Assigns RepairListFragment's listview and ll_empty from the inflated layout by id, failing at
 * once if either view is missing or has the wrong type. unbind clears both fields and may run only
 * once.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RepairListFragment_ViewBinding implements Unbinder {
    private RepairListFragment target;

    public RepairListFragment_ViewBinding(RepairListFragment target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", PullToRefreshListView.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        RepairListFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.ll_empty = null;
    }
}
