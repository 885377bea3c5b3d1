/*
 * Binds AddSuggestionActivity's five form views and routes clicks on the back button, the category
 * row and the submit button to its onClick(View), all through ButterKnife helpers. Construction
 * throws IllegalStateException if any id is missing or has an unexpected type. unbind() clears the
 * fields and listeners once and throws if called again.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class AddSuggestionActivity_ViewBinding implements Unbinder {
  private AddSuggestionActivity target;

  private View viewMenuBackButton;

  private View viewLlContent;

  private View viewBtOk;

  /**
   * Searches from the window's decor view, so the content view must be set before this runs.
   */
  public AddSuggestionActivity_ViewBinding(AddSuggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddSuggestionActivity_ViewBinding(final AddSuggestionActivity target, View source) {
    this.target = target;

    View view;
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_contants = Utils.findRequiredViewAsType(source, R.id.et_contants, "field 'et_contants'", EditText.class);
    target.et_contants_type = Utils.findRequiredViewAsType(source, R.id.et_contants_type, "field 'et_contants_type'", EditText.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    // These three views get listeners but have no field on the activity. They are kept here only
    // so unbind() can detach them.
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onClick'");
    viewMenuBackButton = view;
    // While one click is being handled, further clicks on any debounced view are ignored until a
    // re-enable posted to the main thread runs. Every click ends in the one onClick(View), which
    // switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_content, "method 'onClick'");
    viewLlContent = view;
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
  }

  @Override
  public void unbind() {
    // Nulling target before anything else is what makes a repeat call throw.
    AddSuggestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_title = null;
    target.et_content = null;
    target.et_contants = null;
    target.et_contants_type = null;
    target.tv_type = null;

    // Detaching the listeners releases the anonymous classes that hold a reference to the
    // activity.
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewLlContent.setOnClickListener(null);
    viewLlContent = null;
    viewBtOk.setOnClickListener(null);
    viewBtOk = null;
  }
}
