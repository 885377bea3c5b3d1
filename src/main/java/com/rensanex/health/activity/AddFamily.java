/*
 * Adds a family by the name typed in. Save checks that the name is not empty, shows loading and
 * sends it through AddFamilyPre with the inherited userId and communityId. The reply is handled on
 * the main thread: on success it shows a message and closes the screen a second later; otherwise
 * it shows the server's message, or a generic failure text if there is none.
 */
package com.rensanex.health.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.presenter.AddFamilyPre;
import com.rensanex.health.presenter.IPresenter;

public class AddFamily extends BaseActivity<AddFamilyPre> {
    private EditText edit_family;
    private TextView tv;

    @Override
    protected void initView() {
        edit_family = (EditText) findViewById(R.id.edit_family);
        tv = (TextView)findViewById(R.id.tv_save);
        tv.setOnClickListener(this);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new AddFamilyPre.OnFamAddListener() {
            @Override
            public void onAdded(final AddFamilyResult resultCodeBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply counts as failure and falls through to the generic failure
                        // text.
                        if (resultCodeBean != null && resultCodeBean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            showMessage(fitString(R.string.oprate_success));
                            // Finishing after 1000 ms keeps the success message visible before the
                            // screen closes.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                            return;
                        }
                        if (resultCodeBean != null && !TextUtils.isEmpty(resultCodeBean.getMessage())) {
                            showMessage(resultCodeBean.getMessage());
                            return;
                        }
                        showMessage(fitString(R.string.oprate_fail));
                    }
                });
            }

        };
    }

    @Override
    protected AddFamilyPre createPresenter() {
        return new AddFamilyPre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // checkeParams shows its own prompt when the name is empty, so returning here
                // sends nothing.
                if (!checkeParams()) {
                    return;
                }
                showLoading();
                mPresenter.addFamily(userId, communityId, edit_family.getText().toString());
                break;
        }
    }

    /**
     * Returns false and prompts for a name only when the field is empty; whitespace-only text
     * passes, since TextUtils.isEmpty checks just for null or zero length.
     */
    private boolean checkeParams() {
        if (TextUtils.isEmpty(edit_family.getText().toString())) {
            showMessage(fitString(R.string.enter_family_name));
            return false;
        }
        return true;
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_addfamily;
    }
}
