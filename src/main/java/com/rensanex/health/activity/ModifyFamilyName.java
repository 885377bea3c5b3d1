/*
 * Renames one family. onCreate pre-fills the text box from the family-name extra and keeps the
 * family id. tv_save then sends the typed name and that id to ModifyFamilyNamePre. The reply,
 * posted to handler, either shows a success message and closes the page one second later, or shows
 * the server's message or a generic failure text.
 */
package com.rensanex.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.ModifyFamilyNamePre;

/**
 * 编辑家庭信息页面
 */
public class ModifyFamilyName extends BaseActivity<ModifyFamilyNamePre>{

    private TextView tv_save;
    private EditText edit_family;


    private String fname;
    private String fid;

    /**
     * onCreate writes into edit_family after super.onCreate, so this binding must already be done
     * by then.
     */
    @Override
    protected void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        edit_family = (EditText) findViewById(R.id.edit_family);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty name leaves the box empty.
        fname = getIntent().getStringExtra("extra_family_name");
        if (!TextUtils.isEmpty(fname)){
            edit_family.setText(fname);
        }
        // fid is sent unchanged with the update, and is null when the extra is absent.
        fid = getIntent().getStringExtra("extra_family_id");
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new ModifyFamilyNamePre.OnUpdateFINFOListener() {
            @Override
            public void onUpdate(final ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Only the success result code closes the page; a null bean counts as a
                        // failure.
                        if (bean != null && bean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                            showMessage(fitString(R.string.oprate_success));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);
                        } else {
                            if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                showMessage(bean.getMessage());
                            }else {
                                showMessage(fitString(R.string.oprate_fail));
                            }
                        }
                    }
                });

            }
        };
    }

    @Override
    protected ModifyFamilyNamePre createPresenter() {
        return new ModifyFamilyNamePre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                // fname takes the typed text even when empty. Empty text shows a warning and sends
                // nothing.
                fname = edit_family.getText().toString();
                if (TextUtils.isEmpty(edit_family.getText().toString())){
                    showMessage(fitString(R.string.no_empty));
                } else {
                    // The loading dialog shown here is dismissed in onUpdate.
                    showLoading();
                    mPresenter.updateFNAME(userId, communityId, fid, fname);
                }
                break;
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_editfamily;
    }
}
