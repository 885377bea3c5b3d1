/*
 * Lets the user type a voice alarm action and hands it back to the calling screen. Saving
 * non-empty text returns it as RESULT_OK under "extra_date" and finishes, while empty text shows a
 * notice and keeps the screen open. There is no presenter or network listener, since both factory
 * methods return null.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.rensanex.health.presenter.IPresenter;

public class WristAlertActionActivity extends BaseActivity {
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_wrist_alert_action;
    }

    @Override
    protected void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_title_info);
        tv.setText(fitString(R.string.voice_alarm_action));
        tv.setVisibility(View.VISIBLE);
        this.et = (EditText) findViewById(R.id.et);
        ((TextView) findViewById(R.id.save)).setOnClickListener(this);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is wired. isEmpty checks length alone, so whitespace-only text is
        // accepted and returned.
        if (v.getId() == R.id.save) {
            String newAction = this.et.getText().toString();
            if (!TextUtils.isEmpty(newAction)) {
                setResult(RESULT_OK, new Intent().putExtra("extra_date", newAction));
                finish();
                return;
            }
            ToastUtils.makeText(this, fitString(R.string.input_notice));
        }
    }
}
