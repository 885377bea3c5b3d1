/*
 * Finds ShowUpdatePicActivity's title text, image view and edit text view in a root view and
 * stores them in the activity's fields. Clicks on the edit text and on the back button both go to
 * the activity's single onClick, which tells them apart by view id. unbind undoes all of this and
 * can run only once.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class ShowUpdatePicActivity_ViewBinding implements Unbinder {
  private ShowUpdatePicActivity target;

  private View tvEditView;

  private View menuBackButtonView;

  /**
   * With no root view given, the activity window's decor view is searched, so the activity's
   * layout must already be set.
   */
  public ShowUpdatePicActivity_ViewBinding(ShowUpdatePicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowUpdatePicActivity_ViewBinding(final ShowUpdatePicActivity target, View source) {
    this.target = target;

    View view;
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // The edit view is also kept here so unbind can remove its listener after the activity field
    // has been cleared.
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    // The back button has no field on the activity, so this reference is the only one unbind can
    // use to detach its listener.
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
    ShowUpdatePicActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTitle = null;
    target.ivHead = null;
    target.tvEdit = null;

    tvEditView.setOnClickListener(null);
    tvEditView = null;
    menuBackButtonView.setOnClickListener(null);
    menuBackButtonView = null;
  }
}
