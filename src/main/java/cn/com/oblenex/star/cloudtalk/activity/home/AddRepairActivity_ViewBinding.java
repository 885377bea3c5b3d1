/*
 * Binds the views of the repair form to fields of AddRepairActivity and sends clicks on eleven
 * views to its single onClick(View) method, using ButterKnife's lookup and debouncing helpers. The
 * constructor does every lookup at once against a root view. Each listed id must therefore exist
 * in the inflated layout with the expected widget type, or construction throws. Each view that
 * gets a listener is also kept in a field here, which lets unbind() detach those listeners later.
 * unbind() works only once: it clears the activity's fields and listeners, and a second call
 * throws.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class AddRepairActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that null value marks the
   * bindings as already cleared.
   */
  private AddRepairActivity target;

  /**
   * The three delete views have no matching field on the activity, so this reference is the only
   * one kept. unbind() needs it to remove the listener.
   */
  private View viewIvDetele1;

  private View viewIvDetele2;

  private View viewIvDetele3;

  /**
   * image1 to image3 are held both here and in the activity's fields. The copy here exists so
   * unbind() can still reach the view after the activity field is nulled.
   */
  private View viewImage1;

  private View viewImage2;

  private View viewImage3;

  private View viewMenuBackButton;

  private View viewBtOk;

  private View viewLlSelect1;

  private View viewLlSelect2;

  private View viewLlSelect3;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise the required lookups fail.
   */
  public AddRepairActivity_ViewBinding(AddRepairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written. The first id that is missing or has the wrong widget type
   * throws IllegalStateException naming the field or method from the description string. Fields
   * bound before that point stay assigned on the target.
   */
  public AddRepairActivity_ViewBinding(final AddRepairActivity target, View source) {
    this.target = target;

    View view;
    target.et_xy = Utils.findRequiredViewAsType(source, R.id.et_xy, "field 'et_xy'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_contants = Utils.findRequiredViewAsType(source, R.id.et_contants, "field 'et_contants'", EditText.class);
    target.et_contants_type = Utils.findRequiredViewAsType(source, R.id.et_contants_type, "field 'et_contants_type'", EditText.class);
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    // A view that is both a field and a click source is found once as a plain View and then cast
    // with castView. The same instance then serves as the listener holder and the typed activity
    // field.
    view = Utils.findRequiredView(source, R.id.image1, "field 'image1' and method 'onClick'");
    target.image1 = Utils.castView(view, R.id.image1, "field 'image1'", ImageView.class);
    viewImage1 = view;
    // Every listener forwards to the same target.onClick(View), so that method must tell views
    // apart by id. The debouncing wrapper ignores further clicks on any debounced view until a
    // re-enable posted to the main thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image2, "field 'image2' and method 'onClick'");
    target.image2 = Utils.castView(view, R.id.image2, "field 'image2'", ImageView.class);
    viewImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image3, "field 'image3' and method 'onClick'");
    target.image3 = Utils.castView(view, R.id.image3, "field 'image3'", ImageView.class);
    viewImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ll_item and rl_item containers are bound as fields only. They get no listener, so they
    // appear only in the field-nulling part of unbind().
    target.ll_item1 = Utils.findRequiredViewAsType(source, R.id.ll_item1, "field 'll_item1'", LinearLayout.class);
    target.ll_item2 = Utils.findRequiredViewAsType(source, R.id.ll_item2, "field 'll_item2'", LinearLayout.class);
    target.ll_item3 = Utils.findRequiredViewAsType(source, R.id.ll_item3, "field 'll_item3'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_select1, "field 'll_select1' and method 'onClick'");
    target.ll_select1 = Utils.castView(view, R.id.ll_select1, "field 'll_select1'", LinearLayout.class);
    viewLlSelect1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select2, "field 'll_select2' and method 'onClick'");
    target.ll_select2 = Utils.castView(view, R.id.ll_select2, "field 'll_select2'", LinearLayout.class);
    viewLlSelect2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select3, "field 'll_select3' and method 'onClick'");
    target.ll_select3 = Utils.castView(view, R.id.ll_select3, "field 'll_select3'", LinearLayout.class);
    viewLlSelect3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_item1 = Utils.findRequiredViewAsType(source, R.id.rl_item1, "field 'rl_item1'", FrameLayout.class);
    target.rl_item2 = Utils.findRequiredViewAsType(source, R.id.rl_item2, "field 'rl_item2'", FrameLayout.class);
    target.rl_item3 = Utils.findRequiredViewAsType(source, R.id.rl_item3, "field 'rl_item3'", FrameLayout.class);
    // From here on the views get a listener but no activity field, so the binding's own field is
    // their only reference.
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    viewMenuBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onClick'");
    viewBtOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_detele1, "method 'onClick'");
    viewIvDetele1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_detele2, "method 'onClick'");
    viewIvDetele2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_detele3, "method 'onClick'");
    viewIvDetele3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target and then nulling it before any other work makes a second unbind() throw
    // instead of calling setOnClickListener on views that were already released.
    AddRepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are nulled so the activity drops its view references. Code that reads
    // these fields after unbinding sees null.
    target.et_xy = null;
    target.et_content = null;
    target.et_contants = null;
    target.et_contants_type = null;
    target.menu_title = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.ll_item1 = null;
    target.ll_item2 = null;
    target.ll_item3 = null;
    target.ll_select1 = null;
    target.ll_select2 = null;
    target.ll_select3 = null;
    target.rl_item1 = null;
    target.rl_item2 = null;
    target.rl_item3 = null;

    // Removing each listener drops the anonymous class that captures target. Views that outlive
    // the binding then no longer keep the activity reachable.
    viewImage1.setOnClickListener(null);
    viewImage1 = null;
    viewImage2.setOnClickListener(null);
    viewImage2 = null;
    viewImage3.setOnClickListener(null);
    viewImage3 = null;
    viewLlSelect1.setOnClickListener(null);
    viewLlSelect1 = null;
    viewLlSelect2.setOnClickListener(null);
    viewLlSelect2 = null;
    viewLlSelect3.setOnClickListener(null);
    viewLlSelect3 = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewBtOk.setOnClickListener(null);
    viewBtOk = null;
    viewIvDetele1.setOnClickListener(null);
    viewIvDetele1 = null;
    viewIvDetele2.setOnClickListener(null);
    viewIvDetele2 = null;
    viewIvDetele3.setOnClickListener(null);
    viewIvDetele3 = null;
  }
}
