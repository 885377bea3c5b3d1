/*
 * Screen for adding a family by name. The sure button checks that the name is not empty, shows
 * loading and asks BaseFamilyPresenter to add it for the user and community read from the
 * launching intent. The presenter's onAdded reply is handled on the main thread: on the success
 * code it shows a toast, sets result code 200 for the caller and closes; otherwise it shows the
 * server message as a toast.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.BaseFamilyPresenter;
import com.rensanex.health.presenter.IPresenter;

public class AddFamillyActivity extends BaseActivity<BaseFamilyPresenter> {
    private EditText et_Familly;

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_info);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        et_Familly = (EditText) findViewById(R.id.et_phone);
        tv_title.setText(getString(R.string.add_familly));

        Intent intent = getIntent();
        // The intent extras overwrite the inherited userId and communityId, and addFamily sends
        // these values.
        userId = intent.getStringExtra("userId");
        communityId = intent.getStringExtra("communityId");

    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new BaseFamilyPresenter.FamilyLIstener() {
            @Override
            public void onDelete(ResultCodeBean resultCodeBean) {

            }

            @Override
            public void onAdded(final AddFamilyResult addFamilyResult) {
                // Posted to the handler so the dialog, the toasts and finish run on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (addFamilyResult.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            ToastUtils.makeText(AddFamillyActivity.this, getString(R.string.add_success));
                            // 200 is the result code the caller receives after a successful add.
                            setResult(200);
                            finish();
                        } else {
                            ToastUtils.makeText(AddFamillyActivity.this, addFamilyResult.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onGet(FamilyListBean familyListBean) {

            }
        };
    }

    @Override
    protected BaseFamilyPresenter createPresenter() {
        return new BaseFamilyPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            String familly_name = et_Familly.getText().toString();
            // An empty name only shows a prompt; no request is sent.
            if (TextUtils.isEmpty(familly_name)) {
                ToastUtils.makeText(this, getString(R.string.input_name));
            } else {
                showLoading();
                mPresenter.addFamily(userId, communityId, familly_name);
            }
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_add_familly;
    }
}
