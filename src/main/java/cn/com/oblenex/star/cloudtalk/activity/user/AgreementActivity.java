/*
 * Shows either the user agreement or the privacy policy from a bundled HTML asset in a WebView.
 * The page is chosen by the "type" extra and by whether the locale country is "CN". Each page's
 * WebViewClient reloads that same asset on any link, so the view never leaves it.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    /**
     * Type value for the user agreement; any other type value shows the privacy policy.
     */
    public static final int TYPE_USERPRIVACE = 1;
    private int type;

    private LinearLayout menuBackButton;

    private WebView webView;

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.menu_title);
        // A missing extra defaults to the user agreement.
        type = getIntent().getIntExtra("type", TYPE_USERPRIVACE);
        titleView.setText(type == TYPE_USERPRIVACE ? R.string.user_agreement : R.string.privacy_policy);
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (type == TYPE_USERPRIVACE) {
            // Country "CN" chooses the Chinese asset; every other country gets the English one.
            if ("CN".equals(getResources().getConfiguration().locale.getCountry())) {
                webView.loadUrl("file:////android_asset/userPolicyCN.html");
                // Returning true after reloading the same asset keeps the WebView from following
                // links away from the agreement.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl("file:////android_asset/userPolicyCN.html");
                        return true;
                    }
                });
            } else {
                webView.loadUrl("file:////android_asset/userPolicyEN.html");
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl("file:////android_asset/userPolicyEN.html");
                        return true;
                    }
                });
            }
        } else {
            // Same locale choice and link handling as above, for the privacy policy assets.
            if ("CN".equals(getResources().getConfiguration().locale.getCountry())) {
                webView.loadUrl("file:////android_asset/privacyPolicyCN.html");
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl("file:////android_asset/privacyPolicyCN.html");
                        return true;
                    }
                });
            } else {
                webView.loadUrl("file:////android_asset/privacyPolicyEN.html");
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl("file:////android_asset/privacyPolicyEN.html");
                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }
}
