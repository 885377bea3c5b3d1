/*
 * Connects HomeMemberListActivity's title, list, refresh layout and add button from the inflated
 * layout, and sends taps on bt_ok and the back button to the activity's onClick. unbind, which may
 * run only once, clears those fields and detaches the listeners.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class HomeMemberListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. Setting it to null in unbind marks the binding as cleared.
   */
  private HomeMemberListActivity target;

  private View btOkView;
  private View menuBackButtonView;

  @UiThread
  public HomeMemberListActivity_ViewBinding(HomeMemberListActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeMemberListActivity_ViewBinding(final HomeMemberListActivity target, View source) {
    this.target = target;

    View view;
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipeMenuRecyclerView.class);
    target.xSmartRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xSmartRefreshView'", SmartRefreshLayout.class);
    // bt_ok is looked up once and used both as the btOk field, after a type-checked cast, and as a
    // click source.
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    menuBackButtonView = view;
    // Debouncing drops a click that arrives before the previous one is handled, so rapid taps on
    // back call finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMemberListActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTitle = null;
    target.listView = null;
    target.xSmartRefreshView = null;
    target.btOk = null;

    // Detaching the listeners stops the views from holding a reference back to the activity.
    btOkView.setOnClickListener(null);
    btOkView = null;
    menuBackButtonView.setOnClickListener(null);
    menuBackButtonView = null;
  }
}
