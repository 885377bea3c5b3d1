/*
 * Collects a complaint or suggestion from the user, submits it to the cloud server and reports the
 * outcome. A popup supplies the category by setting type. The submit button validates the binding
 * ids, the type and the text before calling CloudServerRequest.addSuggestion. The callback hands
 * the result code to a Handler through the shared retCode field. The Handler, created on the
 * thread running initView, closes the progress dialog and shows a toast; on success it posts "0"
 * or "1" on the default EventBus and finishes. onDestroy drops pending messages and nulls the
 * handler, so a late server reply posts nothing.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomPopupWindow;
import cn.com.oblenex.star.cloudtalk.custom.TextDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;

import org.greenrobot.eventbus.EventBus;

public class AddSuggestionActivity extends BaseActivity {

    /**
     * Popup for picking the category. Its listener, defined at the bottom of the class, writes
     * type and the tv_type label.
     */
    private CustomPopupWindow mCustomPopupWindow;

    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_contants)
    EditText et_contants;
    @BindView(R.id.et_contants_type)
    EditText et_contants_type;
    @BindView(R.id.menu_title)
    TextView menu_title;
    @BindView(R.id.tv_type)
    TextView tv_type;

    /**
     * Read from the launching Intent, and null when the extra is absent. A null value here or in
     * houseId blocks submission with the bind prompt.
     */
    private String communityId;
    private String houseId;
    /**
     * -1 means no category has been chosen yet, and the popup sets 0 or 1. The same value is sent
     * as the request's type string and decides which EventBus string is posted.
     */
    private int type = -1;

    /**
     * Written by the server callback and read later in handleMessage. It is not reset between
     * submissions, so a reply with no result object leaves the earlier value in place.
     */
    private String retCode = null;
    private Handler handler;
    private static final int RESULT = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_suggestion;
    }

    @Override
    protected void initData() {
        mCustomPopupWindow = new CustomPopupWindow(this, mOnSelectListener);
        Intent intent = getIntent();
        communityId = intent.getStringExtra("communityId");
        houseId = intent.getStringExtra("houseId");
    }

    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.complaint_suggestion));
        initHandler();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESULT:
                        CustomDialog.cancelProgressDialog(AddSuggestionActivity.this);
                        // CODE_OK is the receiver of equals, so a null retCode falls through to
                        // the failure toast instead of throwing.
                        if (AppConstants.CODE_OK.equals(retCode)) {
                            Toast.makeText(context, getResources().getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
                            // Only 0 and 1 can reach here, since submission is refused while type
                            // is -1. A type of 0 posts "0" and 1 posts "1".
                            if (type == 0) {
                                EventBus.getDefault().post("0");
                            } else {
                                EventBus.getDefault().post("1");
                            }
                            finish();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.failure_to_submit), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
    }

    @OnClick({R.id.menu_back_button, R.id.bt_ok, R.id.ll_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.ll_content:
                // The isShowing guard stops a second tap from opening the popup again while it is
                // already open.
                if (mCustomPopupWindow != null && !mCustomPopupWindow.isShowing()) {
                    mCustomPopupWindow.showAtLocation(R.layout.activity_suggestion_list);
                }
                break;
            case R.id.bt_ok:
                // The checks run in this order: missing binding, then missing category, then empty
                // text, and only the first failing one is reported. For example, with both ids
                // set, type still -1 and empty text, the user sees only the choose-type toast.
                if (communityId == null || houseId == null) {
                    showDialog(getResources().getString(R.string.please_bind));
                    return;
                }
                String content = et_content.getText().toString();
                if (type == -1) {
                    Toast.makeText(context, getResources().getString(R.string.please_choose_type), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, getResources().getString(R.string.please_input_content), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog opened here is closed only in the handler's RESULT branch.
                CustomDialog.showLoadingProgressDialog(AddSuggestionActivity.this, getResources().getString(R.string.submiting));
                // The contact fields are optional, so an empty field is sent as an empty string.
                String contants = et_contants.getText().toString();
                String contants_type = et_contants_type.getText().toString();
                // type + "" turns 0 or 1 into "0" or "1" for the request.
                CloudServerRequest.addSuggestion(communityId, houseId, contants, contants_type, type + "", content, new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, BaseRet retObj) {
                        if (retObj!=null){
                            retCode=retObj.getResultCode();
                        }
                        // Copying the field first means onDestroy cannot null it between the check
                        // and the send.
                        Handler resultHandler = handler;
                        if (resultHandler != null) {
                            resultHandler.sendEmptyMessage(RESULT);
                        }
                    }
                });
                break;

        }
    }

    private void showDialog(String message) {
        TextDialog textDialog = new TextDialog(this, message);
        textDialog.show();
    }

    /**
     * OnSelectCamera maps to type 0 with the suggestion label, and OnSelectAlbum maps to type 1
     * with the complaint label. Choosing again overwrites the earlier choice.
     */
    private CustomPopupWindow.OnSelectListener mOnSelectListener = new CustomPopupWindow.OnSelectListener() {
        @Override
        public void OnSelectCamera() {
            type = 0;
            tv_type.setText(getResources().getString(R.string.suggestion));
        }

        @Override
        public void OnSelectAlbum() {
            type = 1;
            tv_type.setText(getResources().getString(R.string.complaint));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RESULT is removed before the field is nulled, so a reply already queued at destruction
        // is never handled.
        if (handler != null) {
            handler.removeMessages(RESULT);
            handler = null;
        }
    }
}
