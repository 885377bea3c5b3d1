/*
 * Binds the fragment's listview and ll_empty fields to views found by id in the inflated layout,
 * failing if either view is missing or has the wrong type; unbind sets both fields back to null.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FreeNoticeFragment_ViewBinding implements Unbinder {
    private FreeNoticeFragment target;

    public FreeNoticeFragment_ViewBinding(FreeNoticeFragment target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", PullToRefreshListView.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FreeNoticeFragment target = this.target;
        // A second unbind throws here instead of touching a target that was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.ll_empty = null;
    }
}
