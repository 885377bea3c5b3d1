/*
 * Wires BigImageActivity's image field and its click handler to the inflated layout, and undoes
 * both links in unbind.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class BigImageActivity_ViewBinding implements Unbinder {
  private BigImageActivity target;

  private View ivBigImageView;

  public BigImageActivity_ViewBinding(BigImageActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BigImageActivity_ViewBinding(final BigImageActivity target, View source) {
    this.target = target;

    View view;
    // The view must exist, so a missing id fails here rather than later.
    view = Utils.findRequiredView(source, R.id.iv_big_image, "field 'ivBigImage' and method 'onViewClicked'");
    target.ivBigImage = Utils.castView(view, R.id.iv_big_image, "field 'ivBigImage'", ImageView.class);
    ivBigImageView = view;
    // Clicks go through the debouncing listener to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BigImageActivity target = this.target;
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBigImage = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    ivBigImageView.setOnClickListener(null);
    ivBigImageView = null;
  }
}
