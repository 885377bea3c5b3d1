/*
 * Binds CsDetailActivity's header fields, reply list and reply input, and sends clicks on the
 * reply and back buttons to its onClick(View) through ButterKnife helpers. Construction throws
 * IllegalStateException if any id is missing or has the wrong type. unbind() clears everything
 * once and throws on a second call.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.MyListView;

public class CsDetailActivity_ViewBinding implements Unbinder {
  private CsDetailActivity target;

  private View viewBtReply;

  private View viewMenuBackButton;

  /**
   * Uses the decor view as the search root, so the layout must already be set.
   */
  public CsDetailActivity_ViewBinding(CsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CsDetailActivity_ViewBinding(final CsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.menu_title = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menu_title'", TextView.class);
    target.et_xy = Utils.findRequiredViewAsType(source, R.id.et_xy, "field 'et_xy'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    // Bound as MyListView, so the layout's listView element must be that class or a subclass, or
    // the type check throws.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MyListView.class);
    target.et_reply_content = Utils.findRequiredViewAsType(source, R.id.et_reply_content, "field 'et_reply_content'", EditText.class);
    // The activity has no field for the reply or back buttons, so they are kept here only for
    // unbind(). Each click is debounced and forwarded to onClick(View).
    view = Utils.findRequiredView(source, R.id.bt_reply, "method 'onClick'");
    viewBtReply = view;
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
  public void unbind() {
    // Target is read and nulled first, so a repeat call throws instead of reaching listener fields
    // that were already nulled.
    CsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_title = null;
    target.et_xy = null;
    target.et_content = null;
    target.listView = null;
    target.et_reply_content = null;

    viewBtReply.setOnClickListener(null);
    viewBtReply = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
  }
}
