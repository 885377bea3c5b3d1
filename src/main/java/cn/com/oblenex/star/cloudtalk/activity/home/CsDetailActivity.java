/*
 * Shows one complaint or suggestion with its reply thread and lets the user post a reply. The
 * details arrive through the Intent. initData fills the header fields and requests the replies,
 * and the server callback stores the result in a field and posts LIST to the Handler. On LIST, the
 * handler puts a row for the original entry first and appends the server replies to the list the
 * adapter already holds. Sending a reply goes through submitSuggestionReply, whose callback posts
 * RESULT. The handler then closes the progress dialog and toasts; on success it posts "0" or "1"
 * on the default EventBus and finishes.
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
import cn.com.oblenex.star.cloudtalk.adapter.SuggestionReplyAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.MyListView;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.SuggestionReplyInfoRet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CsDetailActivity extends BaseActivity {

    @BindView(R.id.menu_title)
    TextView menu_title;
    @BindView(R.id.et_xy)
    EditText et_xy;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.listView)
    MyListView listView;

    @BindView(R.id.et_reply_content)
    EditText et_reply_content;
    /**
     * The adapter holds suggestionReplyPoList itself, so new rows appear by appending to that list
     * and calling notifyDataSetChanged.
     */
    private SuggestionReplyAdapter adapter;

    private String communityId;
    private String suggestionId;
    /**
     * Both callbacks write this field, the list fetch as well as the reply submission. A reply
     * whose result object is null is therefore judged by whatever code was stored last.
     */
    private String retCode=null;

    /**
     * Backing list for the adapter. Rows are only ever appended to it, never removed.
     */
    private List<SuggestionReplyInfoRet.SuggestionReplyPoList> suggestionReplyPoList = new ArrayList<>();

    /**
     * A value of 0 is shown and posted as a suggestion; any other value is shown and posted as a
     * complaint.
     */
    private int type = -1;
    private static final int RESULT = 1;
    private static final int LIST = 2;

    private SuggestionReplyInfoRet suggestionReplyInfoRet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cs_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, so the screen then treats the entry as a
        // suggestion.
        type = intent.getIntExtra("type", 0);
        String info = intent.getStringExtra("info");
        communityId = intent.getStringExtra("communityId");
        suggestionId = intent.getStringExtra("suggestionId");

        if (type == 0) {
            et_xy.setText(getResources().getString(R.string.suggestion));
        } else {
            et_xy.setText(getResources().getString(R.string.complaint));
        }
        et_content.setText(info);

        getSuggestionReplyInfo();
    }

    private void getSuggestionReplyInfo() {
        // Runs asynchronously. The reply list stays empty until the LIST message is handled.
        CloudServerRequest.getSuggestionReplyInfo(communityId, suggestionId, "1", "99", new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet retObj) {
                // The cast passes null through unchanged. A non-null result of any class other
                // than SuggestionReplyInfoRet would throw ClassCastException here.
                suggestionReplyInfoRet = (SuggestionReplyInfoRet) retObj;
                if (retObj!=null){
                    retCode=retObj.getResultCode();
                }
                // If the handler field is null at this point, the message is not sent and the list
                // stays empty.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(LIST);
                }
            }
        });
    }

    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.details));
        initHandler();
        adapter = new SuggestionReplyAdapter(context, suggestionReplyPoList);
        listView.setAdapter(adapter);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESULT:
                        CustomDialog.cancelProgressDialog(CsDetailActivity.this);
                        if (AppConstants.CODE_OK.equals(retCode)) {
                            Toast.makeText(context, getResources().getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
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
                    case LIST:
                        // Nothing is added when the response or its items are missing, so the list
                        // is left empty.
                        if (suggestionReplyInfoRet != null) {
                            SuggestionReplyInfoRet.Items items = suggestionReplyInfoRet.getItems();
                            if (items != null) {
                                // The first row is built here from the item's creation time and a
                                // label marking it as the user's own suggestion or complaint. It
                                // goes ahead of the server replies, so two replies from the server
                                // give three rows with this one first.
                                SuggestionReplyInfoRet.SuggestionReplyPoList list1 = new SuggestionReplyInfoRet.SuggestionReplyPoList();
                                list1.setTime(suggestionReplyInfoRet.getItems().getCreateTime());
                                if (type == 0) {
                                    list1.setInfo(getResources().getString(R.string.user_suggestion));
                                } else {
                                    list1.setInfo(getResources().getString(R.string.user_complaint));
                                }
                                suggestionReplyPoList.add(list1);

                                List<SuggestionReplyInfoRet.SuggestionReplyPoList> suggestionReplyPoList1 = items.getSuggestionReplyPoList();
                                suggestionReplyPoList.addAll(suggestionReplyPoList1);

                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
    }

    @OnClick({R.id.menu_back_button, R.id.bt_reply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.bt_reply:
                String content = et_reply_content.getText().toString();
                // An empty reply is refused before any dialog opens or request is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, getResources().getString(R.string.please_enter_reply), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This progress dialog is closed only in the handler's RESULT branch.
                CustomDialog.showLoadingProgressDialog(CsDetailActivity.this,getResources().getString(R.string.submiting));
                CloudServerRequest.submitSuggestionReply(communityId, suggestionId, content, new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, BaseRet retObj) {
                        if (retObj!=null){
                            retCode=retObj.getResultCode();
                        }
                        Handler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(RESULT);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both message kinds are removed before the field is nulled, so a queued LIST or RESULT
        // message is not handled after destruction.
        if (handler!=null){
            handler.removeMessages(LIST);
            handler.removeMessages(RESULT);
            handler=null;
        }
    }
}
