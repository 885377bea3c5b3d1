/*
 * Wires a SuggestionListActivity to its layout by storing four views in its fields and sending
 * clicks from three views to its onClick. The constructor looks up every required view under the
 * source view and keeps each clickable view so its listener can be removed later. unbind clears
 * the activity's fields and those listeners, and it may run only once; later calls throw
 * IllegalStateException.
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

public class SuggestionListActivity_ViewBinding implements Unbinder {
  private SuggestionListActivity target;

  private View viewAddIconImage;

  private View viewMenuBackButton;

  private View viewMenuAddButton;

  public SuggestionListActivity_ViewBinding(SuggestionListActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have been
    // called.
    this(target, target.getWindow().getDecorView());
  }

  public SuggestionListActivity_ViewBinding(final SuggestionListActivity target, View source) {
    this.target = target;

    View view;
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    // Found as a plain View so that one lookup serves both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.add_icon_image, "field 'add_icon_image' and method 'onClick'");
    target.add_icon_image = Utils.castView(view, R.id.add_icon_image, "field 'add_icon_image'", ImageButton.class);
    viewAddIconImage = view;
    // The debounced listener forwards each accepted click to the activity's onClick, which handles
    // it by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The back button is bound only for its click; a missing id fails at once with the quoted
    // description.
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
    SuggestionListActivity target = this.target;
    // target is nulled first, so a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_title = null;
    target.add_icon_image = null;
    target.ivCursor = null;
    target.viewPager = null;

    // Detaching the listeners releases their references to the activity.
    viewAddIconImage.setOnClickListener(null);
    viewAddIconImage = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewMenuAddButton.setOnClickListener(null);
    viewMenuAddButton = null;
  }
}
