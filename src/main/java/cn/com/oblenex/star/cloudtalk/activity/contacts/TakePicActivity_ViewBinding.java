/*
 * Finds TakePicActivity's title, preview image view, chooser layout and preview layout in a root
 * view and assigns them to the activity's fields. The four buttons (bt_ok, back, bt_cancel and
 * bt_confirm) all send clicks to the activity's single onClick, which chooses its action by view
 * id. Each lookup is required, so a missing id or a view of the wrong type throws. unbind clears
 * the fields and listeners and can run only once.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class TakePicActivity_ViewBinding implements Unbinder {
  private TakePicActivity target;

  /**
   * None of the button views is stored on the activity; these references exist only so unbind can
   * detach their listeners.
   */
  private View btOkView;

  private View menuBackButtonView;

  private View btCancelView;

  private View btConfirmView;

  public TakePicActivity_ViewBinding(TakePicActivity target) {
    // With no root view given, the activity window's decor view is searched, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TakePicActivity_ViewBinding(final TakePicActivity target, View source) {
    this.target = target;

    View view;
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    // The preview image field is bound to the iv_head id, so the layout must contain a view with
    // that id.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.rlShow = Utils.findRequiredViewAsType(source, R.id.rl_show, "field 'rlShow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onClick'");
    btOkView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, which keeps rapid taps from opening several dialogs or uploads.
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
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onClick'");
    btCancelView = view;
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
  }

  @Override
  public void unbind() {
    TakePicActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTitle = null;
    target.ivHead = null;
    target.llContent = null;
    target.rlShow = null;

    // Removing the listeners releases the anonymous classes that hold the activity.
    btOkView.setOnClickListener(null);
    btOkView = null;
    menuBackButtonView.setOnClickListener(null);
    menuBackButtonView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
  }
}
