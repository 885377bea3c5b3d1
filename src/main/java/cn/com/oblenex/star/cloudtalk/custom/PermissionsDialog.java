/*
 * Builds a consent dialog that shows the privacy policy in a WebView, links to the agreement
 * screen and treats ticking a checkbox as acceptance. All views are inflated and wired in the
 * constructor through initDialog. The window gets a transparent background and a width 40 dp short
 * of the screen width. The listener from setListener is null-checked when acceptance fires.
 * PermissionsDialog_ViewBinding can also route the two link views to toUserPolicy.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.user.AgreementActivity;

/**
 * 权限申请的对话框
 */

public class PermissionsDialog extends AppCompatDialog {
    /**
     * Assigned only after initDialog returns. The click handlers read it when tapped, by which
     * time it is set; initDialog itself uses its parameter instead.
     */
    private Context context;
    /**
     * Package-visible, so same-package code can set it without setListener.
     */
    OnClickListenr listener;
    /**
     * Kept as a field so setClickVisiable can show or hide the consent checkbox later. It stays
     * null if inflation throws.
     */
    private CheckBox tvEnsure;

    public PermissionsDialog(Context context) {
        super(context);
        initDialog(context);
        this.context = context;
    }

    private void initDialog(Context context) {
        try {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_permissons_layout, null, false);
            tvEnsure = (CheckBox) dialogView.findViewById(R.id.device_checkBox);
            TextView tvRegistPrivacy = (TextView) dialogView.findViewById(R.id.tv_regist_privacy);
            TextView tvUseragreement = (TextView) dialogView.findViewById(R.id.tv_useragreement);
            WebView webView = (WebView) dialogView.findViewById(R.id.webView);
            // Only the country code picks the page: "CN" gets the Chinese asset and every other
            // country gets the English one.
            String country = context.getResources().getConfiguration().locale.getCountry();
            if("CN".equals(country)){
                webView.loadUrl("file:////android_asset/privacyPolicyCN.html");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Any navigation the page attempts is cancelled by returning true, and the
                        // same policy asset is reloaded, so the WebView never leaves the policy.
                        webView.loadUrl("file:////android_asset/privacyPolicyCN.html");
                        return true;
                    }
                });
            }else{
                webView.loadUrl("file:////android_asset/privacyPolicyEN.html");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl("file:////android_asset/privacyPolicyEN.html");
                        return true;
                    }
                });
            }

            // Checking the box counts as acceptance. After 300 ms the listener's ensure() runs on the
            // main thread, then the dialog closes. Unchecking does nothing, and every check posts anew.
            tvEnsure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.ensure();
                                }
                                dismiss();
                            }
                        }, 300);
                    }
                }
            });

            tvRegistPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    // The "type" extra tells AgreementActivity what to show: the privacy link
                    // sends 2 and the user agreement link sends 1, the same values toUserPolicy
                    // uses.
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });
            tvUseragreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });

            Window window1 = getWindow();
            // A transparent window background lets the inflated layout's own background show. The
            // view goes straight onto the window.
            window1.setBackgroundDrawableResource(android.R.color.transparent);
            window1.setContentView(dialogView);

            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Leaves a 40 dp margin in total across the width. For example, a 1080 px screen at
            // density 3 gives 1080 - 120 = 960 px.
            attributes.width = context.getResources().getDisplayMetrics().widthPixels - dip2px(context, 40f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setClickVisiable(int visiable) {
        tvEnsure.setVisibility(visiable);
    }

    public void setListener(OnClickListenr listener) {
        this.listener = listener;
    }

    /**
     * Click target for PermissionsDialog_ViewBinding. An id other than the two listed cases starts
     * AgreementActivity with no "type" extra.
     */
    public void toUserPolicy(View view){
        Intent intent = new Intent(context, AgreementActivity.class);
        switch (view.getId()){
            case R.id.tv_regist_privacy:
                intent.putExtra("type", 2);
                break;
            case R.id.tv_useragreement:
                intent.putExtra("type", 1);
                break;
        }
        context.startActivity(intent);
    }

    public interface OnClickListenr {
        void ensure();
    }

    /**
     * Converts dp to whole pixels by adding 0.5 before truncating, which rounds to the nearest
     * pixel. With density 2.75 and 40 dp, 110 + 0.5 truncates to 110.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }
}
