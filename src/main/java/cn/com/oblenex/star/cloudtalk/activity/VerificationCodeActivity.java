/*
 * Verification-code screen whose view fields are assigned by VerificationCodeActivity_ViewBinding,
 * which routes back and next clicks to onViewClicked.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomTextDel;

public class VerificationCodeActivity extends BaseActivity{

    ImageView ivBack;
    TextView tvAccount;
    CustomTextDel ctVerification;
    TextView tvVerification;
    Button btNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    /**
     * Only the back button has a case here, and it finishes the screen; a next click matches
     * nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void register() {
    }

    private void resetPassword() {
    }
}
