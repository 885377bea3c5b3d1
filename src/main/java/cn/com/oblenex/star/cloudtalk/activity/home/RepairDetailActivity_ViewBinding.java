/*
 * Binds RepairDetailActivity's ten view fields by resource id and sends clicks on the reply,
 * confirm and back buttons to its onClick. The one-argument constructor uses the window's decor
 * view as the root to search. Each listener is a DebouncingOnClickListener, which ignores further
 * clicks until a runnable posted to the main thread enables clicks again, so a fast double tap
 * reaches onClick once. unbind nulls the fields, detaches the three listeners and may run only
 * once.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.MyListView;

public class RepairDetailActivity_ViewBinding implements Unbinder {
  private RepairDetailActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View btReplyView;
  private View btConfirmView;
  private View menuBackButtonView;

  public RepairDetailActivity_ViewBinding(RepairDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public RepairDetailActivity_ViewBinding(final RepairDetailActivity target, View source) {
    this.target = target;

    View view;
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    target.et_xy = Utils.findRequiredViewAsType(source, R.id.et_xy, "field 'et_xy'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_contants = Utils.findRequiredViewAsType(source, R.id.et_contants, "field 'et_contants'", EditText.class);
    target.et_contants_type = Utils.findRequiredViewAsType(source, R.id.et_contants_type, "field 'et_contants_type'", EditText.class);
    target.et_repaly = Utils.findRequiredViewAsType(source, R.id.et_repaly, "field 'et_repaly'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MyListView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_repaly = Utils.findRequiredViewAsType(source, R.id.ll_repaly, "field 'll_repaly'", LinearLayout.class);
    // The field gridview is bound from the id gridView, which is spelled with a different case.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridview'", GridView.class);
    view = Utils.findRequiredView(source, R.id.bt_reply, "method 'onClick'");
    btReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClick'");
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    menuBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RepairDetailActivity target = this.target;
    // After the first unbind, target is null and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_title = null;
    target.et_xy = null;
    target.et_content = null;
    target.et_contants = null;
    target.et_contants_type = null;
    target.et_repaly = null;
    target.listView = null;
    target.ll_bottom = null;
    target.ll_repaly = null;
    target.gridview = null;

    // Removing the listeners drops their captured reference to the activity.
    btReplyView.setOnClickListener(null);
    btReplyView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    menuBackButtonView.setOnClickListener(null);
    menuBackButtonView = null;
  }
}
