/*
 * Uses ButterKnife to bind the two agreement text views of a PermissionsDialog to its toUserPolicy
 * method, and removes those bindings on unbind. The one-argument constructor searches the dialog's
 * decor view, so the content must already be set, which PermissionsDialog does in its constructor.
 * These debouncing listeners replace the click listeners initDialog put on the same views.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.oblenex.star.cloudtalk.R;

public class PermissionsDialog_ViewBinding implements Unbinder {
    private PermissionsDialog target;

    /**
     * The bound views are held here so unbind can clear their listeners.
     */
    private View viewTvRegistPrivacy;
    private View viewTvUseragreement;

    public PermissionsDialog_ViewBinding(PermissionsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionsDialog_ViewBinding(final PermissionsDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source; the description string
        // names this binding in that error.
        view = Utils.findRequiredView(source, R.id.tv_regist_privacy, "method 'toUserPolicy'");
        viewTvRegistPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toUserPolicy(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_useragreement, "method 'toUserPolicy'");
        viewTvUseragreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toUserPolicy(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind works only once: a second call finds target null and throws before any view is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewTvRegistPrivacy.setOnClickListener(null);
        viewTvRegistPrivacy = null;
        viewTvUseragreement.setOnClickListener(null);
        viewTvUseragreement = null;
    }
}
