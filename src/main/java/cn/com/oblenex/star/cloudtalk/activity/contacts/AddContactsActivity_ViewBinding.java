/*
 * Wires AddContactsActivity's annotated fields and click handling. The constructor finds each
 * required view under the source root, stores the typed views in the activity's fields, and sends
 * clicks from eight views to onViewClicked through DebouncingOnClickListener. It keeps references
 * to the clickable views so unbind can remove their listeners and clear the activity's fields.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddContactsActivity_ViewBinding implements Unbinder {
  private AddContactsActivity target;

  private View viewEtIdentity;

  private View viewTvSex;

  private View viewIbUser;

  private View viewIbIdentity;

  private View viewIbSex;

  private View viewBtSave;

  private View viewIvUser;

  private View viewMenuBackButton;

  public AddContactsActivity_ViewBinding(AddContactsActivity target) {
    // Uses the activity's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddContactsActivity_ViewBinding(final AddContactsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onViewClicked'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    viewTvSex = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing a click on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'etIdNum'", EditText.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onViewClicked'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", CircleImageView.class);
    viewIvUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_identity, "field 'etIdentity' and method 'onViewClicked'");
    target.etIdentity = Utils.castView(view, R.id.et_identity, "field 'etIdentity'", TextView.class);
    viewEtIdentity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button and image buttons are bound for clicks only; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onViewClicked'");
    viewMenuBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_sex, "method 'onViewClicked'");
    viewIbSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_user, "method 'onViewClicked'");
    viewIbUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_identity, "method 'onViewClicked'");
    viewIbIdentity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "method 'onViewClicked'");
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddContactsActivity target = this.target;
    // The first unbind sets target to null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTitle = null;
    target.etName = null;
    target.tvSex = null;
    target.etIdNum = null;
    target.etPhoneNum = null;
    target.etEmail = null;
    target.ivUser = null;
    target.etIdentity = null;

    // Clearing each listener drops the anonymous listener that holds a reference to the activity.
    viewTvSex.setOnClickListener(null);
    viewTvSex = null;
    viewIvUser.setOnClickListener(null);
    viewIvUser = null;
    viewEtIdentity.setOnClickListener(null);
    viewEtIdentity = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewIbSex.setOnClickListener(null);
    viewIbSex = null;
    viewIbUser.setOnClickListener(null);
    viewIbUser = null;
    viewIbIdentity.setOnClickListener(null);
    viewIbIdentity = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
  }
}
