/*
 * Binds the views of a fragment layout to fields of a HomeFragment and sends clicks on thirteen
 * views to its single onClick method. The constructor looks up each view by resource id inside the
 * given source view and casts it where the field has a concrete type. For each clickable view it
 * installs a debouncing click listener and keeps its own reference to that view. unbind reverses
 * all of this: it clears the fragment's view fields, detaches every listener it installed and
 * drops its own references, and it can run only once per binding.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.AutoPollRecyclerView;

/**
 * Keeps the bound fragment plus a private reference to each view that got a click listener,
 * because several of those views (ll_one to ll_six, ll_notice, iv_scan, ll_health) have no field
 * on the fragment and would otherwise be out of reach in unbind.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private HomeFragment target;

  private View tvSpinnerView;
  private View ivSpinnerView;
  private View llSelectView;
  private View llNoticeContentView;
  private View llOneView;
  private View llTwoView;
  private View llThreeView;
  private View llFourView;
  private View llFiveView;
  private View llSixView;
  private View llNoticeView;
  private View ivScanView;
  private View llHealthView;

  /**
   * Every lookup here is required. A missing id in source throws IllegalStateException, with the
   * description string naming the field or method. A view of the wrong class fails the cast. So a
   * layout change that drops or retypes any of these views fails at binding time rather than later
   * as a null field.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.home_bg = Utils.findRequiredViewAsType(source, R.id.home_bg, "field 'home_bg'", ImageView.class);
    View view;
    // A view that is both a field and a click target is found once, cast for the field, then
    // stored locally so unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_spinner, "field 'tv_spinner' and method 'onClick'");
    target.tv_spinner = Utils.castView(view, R.id.tv_spinner, "field 'tv_spinner'", TextView.class);
    tvSpinnerView = view;
    // Every listener forwards to the same target.onClick, so that method has to tell the sources
    // apart by the clicked view, for example by its id. The debouncing base class drops repeat
    // clicks that arrive too close together, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_spinner, "field 'iv_spinner' and method 'onClick'");
    target.iv_spinner = Utils.castView(view, R.id.iv_spinner, "field 'iv_spinner'", ImageView.class);
    ivSpinnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select' and method 'onClick'");
    target.ll_select = Utils.castView(view, R.id.ll_select, "field 'll_select'", LinearLayout.class);
    llSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // myView and mFLayout are bound as plain View, so no class check is made for them.
    target.myView = Utils.findRequiredView(source, R.id.view, "field 'myView'");
    target.ll_scan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'll_scan'", LinearLayout.class);
    target.iv_announcement_notice = Utils.findRequiredViewAsType(source, R.id.iv_announcement_notice, "field 'iv_announcement_notice'", TextView.class);
    target.iv_advise_notice = Utils.findRequiredViewAsType(source, R.id.iv_advise_notice, "field 'iv_advise_notice'", TextView.class);
    target.iv_repairs_notice = Utils.findRequiredViewAsType(source, R.id.iv_repairs_notice, "field 'iv_repairs_notice'", TextView.class);
    target.iv_pay_notice = Utils.findRequiredViewAsType(source, R.id.iv_pay_notice, "field 'iv_pay_notice'", TextView.class);
    target.mFLayout = Utils.findRequiredView(source, R.id.fl_layout, "field 'mFLayout'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ap_recyclerView = Utils.findRequiredViewAsType(source, R.id.ap_recyclerView, "field 'ap_recyclerView'", AutoPollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_notice_content, "field 'll_notice_content' and method 'onClick'");
    target.ll_notice_content = Utils.castView(view, R.id.ll_notice_content, "field 'll_notice_content'", LinearLayout.class);
    llNoticeContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // ll_one through ll_six, ll_notice, iv_scan and ll_health serve only as click targets: the
    // fragment gets no field for them, only the onClick callback.
    view = Utils.findRequiredView(source, R.id.ll_one, "method 'onClick'");
    llOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_two, "method 'onClick'");
    llTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_three, "method 'onClick'");
    llThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_four, "method 'onClick'");
    llFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_five, "method 'onClick'");
    llFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_six, "method 'onClick'");
    llSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notice, "method 'onClick'");
    llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_health, "method 'onClick'");
    llHealthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local first, then nulls the field before clearing, so a second unbind
    // call hits the null check and throws instead of touching the views again.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it drop its references to the view hierarchy once the
    // views are gone. Any fragment code that reads these fields after unbind sees null.
    target.home_bg = null;
    target.tv_spinner = null;
    target.iv_spinner = null;
    target.ll_select = null;
    target.myView = null;
    target.ll_scan = null;
    target.iv_announcement_notice = null;
    target.iv_advise_notice = null;
    target.iv_repairs_notice = null;
    target.iv_pay_notice = null;
    target.mFLayout = null;
    target.mAppBarLayout = null;
    target.mSwipeRefreshLayout = null;
    target.ap_recyclerView = null;
    target.ll_notice_content = null;
    target.tv_title = null;
    target.tv_time = null;
    target.tv_content = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // anonymous listener, which captures target. The stored view reference is then nulled as well.
    tvSpinnerView.setOnClickListener(null);
    tvSpinnerView = null;
    ivSpinnerView.setOnClickListener(null);
    ivSpinnerView = null;
    llSelectView.setOnClickListener(null);
    llSelectView = null;
    llNoticeContentView.setOnClickListener(null);
    llNoticeContentView = null;
    llOneView.setOnClickListener(null);
    llOneView = null;
    llTwoView.setOnClickListener(null);
    llTwoView = null;
    llThreeView.setOnClickListener(null);
    llThreeView = null;
    llFourView.setOnClickListener(null);
    llFourView = null;
    llFiveView.setOnClickListener(null);
    llFiveView = null;
    llSixView.setOnClickListener(null);
    llSixView = null;
    llNoticeView.setOnClickListener(null);
    llNoticeView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    // llHealthView is the last listener cleared. Any new clickable view added to the constructor
    // needs a matching pair of lines here, or its listener keeps the fragment reachable from the
    // view.
    llHealthView.setOnClickListener(null);
    llHealthView = null;
  }
}
