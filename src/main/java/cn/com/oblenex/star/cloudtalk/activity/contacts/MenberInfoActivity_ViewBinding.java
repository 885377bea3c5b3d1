/*
 * Connects MenberInfoActivity to its layout. The constructor finds each view by id, stores it in
 * the activity's fields, and attaches a debouncing click listener that forwards to onViewClicked.
 * unbind reverses this: it clears the fields, detaches every listener, and can run only once.
 */
package cn.com.oblenex.star.cloudtalk.activity.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenberInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MenberInfoActivity target;

  /**
   * Each view-with-listener field is kept so unbind can detach the listener even where the
   * activity has no field for that view.
   */
  private View viewTvSex;

  private View viewIbSex;

  private View viewIbIdentity;

  private View viewIvUser;

  private View viewEtIdentity;

  private View viewBtSave;

  private View viewMenuBackButton;

  private View viewIbUser;

  public MenberInfoActivity_ViewBinding(MenberInfoActivity target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MenberInfoActivity_ViewBinding(final MenberInfoActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view has the wrong type. The quoted text names
    // the field in that error.
    target.menuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'menuTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onViewClicked'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    viewTvSex = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a fast
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_sex, "field 'ibSex' and method 'onViewClicked'");
    target.ibSex = Utils.castView(view, R.id.ib_sex, "field 'ibSex'", ImageButton.class);
    viewIbSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_identity, "field 'ibIdentity' and method 'onViewClicked'");
    target.ibIdentity = Utils.castView(view, R.id.ib_identity, "field 'ibIdentity'", ImageButton.class);
    viewIbIdentity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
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
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_identity, "field 'etIdentity' and method 'onViewClicked'");
    target.etIdentity = Utils.castView(view, R.id.et_identity, "field 'etIdentity'", TextView.class);
    viewEtIdentity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // menu_back_button and ib_user only need click handling, so no activity field is assigned for
    // them.
    view = Utils.findRequiredView(source, R.id.menu_back_button, "method 'onViewClicked'");
    viewMenuBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_user, "method 'onViewClicked'");
    viewIbUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MenberInfoActivity target = this.target;
    // A second call fails here instead of calling methods on listener fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so no code may touch them once unbind has
    // run.
    target.menuTitle = null;
    target.etName = null;
    target.tvSex = null;
    target.ibSex = null;
    target.ibIdentity = null;
    target.etIdNum = null;
    target.etPhoneNum = null;
    target.etEmail = null;
    target.ivUser = null;
    target.etIdentity = null;
    target.btSave = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // click callbacks.
    viewTvSex.setOnClickListener(null);
    viewTvSex = null;
    viewIbSex.setOnClickListener(null);
    viewIbSex = null;
    viewIbIdentity.setOnClickListener(null);
    viewIbIdentity = null;
    viewIvUser.setOnClickListener(null);
    viewIvUser = null;
    viewEtIdentity.setOnClickListener(null);
    viewEtIdentity = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewMenuBackButton.setOnClickListener(null);
    viewMenuBackButton = null;
    viewIbUser.setOnClickListener(null);
    viewIbUser = null;
  }
}
