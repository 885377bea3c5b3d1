/*
 * Wires fourteen views of a fragment's layout into fields of a UserFragment and later releases
 * them. The constructor finds each view by its resource id under source and stores it in the
 * matching field, and unbind sets those same fields to null so the fragment stops holding the view
 * tree. The two calls go in that order, once each.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; null after unbind marks the bindings as cleared.
   */
  private UserFragment target;

  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent under source or the
    // view is not of the given class, so a layout mismatch shows up here rather than as a later
    // null.
    target.myPhone = Utils.findRequiredViewAsType(source, R.id.main_menu_phone, "field 'myPhone'", TextView.class);
    target.myHouse = Utils.findRequiredViewAsType(source, R.id.main_house, "field 'myHouse'", LinearLayout.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.left_menu_help, "field 'help'", LinearLayout.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.left_menu_about, "field 'about'", LinearLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.menu_cancel_btn, "field 'logout'", LinearLayout.class);
    target.left_menu_set = Utils.findRequiredViewAsType(source, R.id.left_menu_set, "field 'left_menu_set'", LinearLayout.class);
    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.menuBackButton = Utils.findRequiredViewAsType(source, R.id.menu_back_button, "field 'menuBackButton'", LinearLayout.class);
    target.menuAddButton = Utils.findRequiredViewAsType(source, R.id.menu_add_button, "field 'menuAddButton'", LinearLayout.class);
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.ll_message = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'll_message'", LinearLayout.class);
    target.iv_user = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'iv_user'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.llContants = Utils.findRequiredViewAsType(source, R.id.ll_contants, "field 'llContants'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPhone = null;
    target.myHouse = null;
    target.help = null;
    target.about = null;
    target.logout = null;
    target.left_menu_set = null;
    target.ll_record = null;
    target.menuBackButton = null;
    target.menuAddButton = null;
    target.menuTitle = null;
    target.ll_message = null;
    target.iv_user = null;
    target.tv_name = null;
    target.llContants = null;
  }
}
