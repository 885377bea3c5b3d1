/*
 * Binds a RepairListActivity's views to its fields and sends clicks from three views to its
 * onClick, then undoes this on unbind. The constructor finds each required view by id under the
 * source view and casts the typed ones into the activity's fields. It keeps the three clickable
 * views so unbind can detach their listeners. unbind works once; a second call throws
 * IllegalStateException because target is already null.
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

public class RepairListActivity_ViewBinding implements Unbinder {
  private RepairListActivity target;

  private View viewAddIconImage;

  private View viewMenuBackButton;

  private View viewMenuAddButton;

  public RepairListActivity_ViewBinding(RepairListActivity target) {
    // Searches the activity's whole window decor view, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public RepairListActivity_ViewBinding(final RepairListActivity target, View source) {
    this.target = target;

    View view;
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    // add_icon_image is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.add_icon_image, "field 'add_icon_image' and method 'onClick'");
    target.add_icon_image = Utils.castView(view, R.id.add_icon_image, "field 'add_icon_image'", ImageButton.class);
    viewAddIconImage = view;
    // The debouncing listener collapses rapid repeated taps into one onClick call on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // This id has no field; it is looked up only to attach the listener, and the quoted
    // description appears in the error if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    viewMenuBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_add_button, "method 'onClick'");
    viewMenuAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RepairListActivity target = this.target;
    // Clearing target before anything else is what lets a repeated unbind be detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_title = null;
    target.add_icon_image = null;
    target.ivCursor = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewAddIconImage.setOnClickListener(null);
    viewAddIconImage = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewMenuAddButton.setOnClickListener(null);
    viewMenuAddButton = null;
  }
}
