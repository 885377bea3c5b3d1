/*
 * Connects SelectorMenberListActivity's view fields and click handling to its layout. The
 * constructor looks up the title, list and refresh views by id and sends clicks from the OK and
 * back buttons to the activity's onClick through ButterKnife's debouncing listeners. unbind undoes
 * all of this and works only once.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class SelectorMenberListActivity_ViewBinding implements Unbinder {
  private SelectorMenberListActivity target;

  private View viewBtOk;

  private View viewMenuBackButton;

  /**
   * Uses the window's decor view as the root for every id lookup.
   */
  @UiThread
  public SelectorMenberListActivity_ViewBinding(SelectorMenberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectorMenberListActivity_ViewBinding(final SelectorMenberListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field or method in the error ButterKnife raises when a
    // required view cannot be found.
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipeMenuRecyclerView.class);
    target.xSmartRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'xSmartRefreshView'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onClick'");
    viewBtOk = view;
    // The debouncing listener from ButterKnife drops a repeat click that comes too close after the
    // previous one, so a double tap does not start the member screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    viewMenuBackButton = view;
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
    SelectorMenberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTitle = null;
    target.listView = null;
    target.xSmartRefreshView = null;

    viewBtOk.setOnClickListener(null);
    viewBtOk = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
  }
}
