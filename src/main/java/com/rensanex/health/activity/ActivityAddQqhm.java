/*
 * Lets the user add or edit one entry in a device's family number list; an entry holds a name, a
 * phone number and an SOS dial flag. onCreate fills the fields from the intent and asks the
 * presenter for the current list, which the callback stores in familyLIst. Saving changes that
 * list in memory and then uploads it one item per request. update posts MSG_UPDATE carrying the
 * index currentCount, the handler sends that item through the presenter, and each onUpdate
 * response calls update again; once every item has gone out, MSG_OVER hides the loading view. The
 * select label fills the fields from a picked phone contact once READ_CONTACTS is granted.
 */
package com.rensanex.health.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.FamilyNumberBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.AddQqhmPresenter;
import com.rensanex.health.presenter.BaseQqhmPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAddQqhm extends BaseActivity<AddQqhmPresenter> {

    public static final String MENBER_SEQ="menber_seq";
    public static final String IS_EDIT="is_edit";
    public static final String PHONE="phone";
    public static final String NAME="menber_name";
    public static final String EXTRA_ISSOS="is_sos";
    private static final int MSG_OVER = 1;
    private static final int MSG_UPDATE = 2;
    private EditText tv_name;
    private EditText tv_phone;
    private TextView tv_select;
    private ToggleButton sb_sos;
    /**
     * Index of the next list item to upload, which also counts the items already sent for the
     * current save.
     */
    private int currentCount=0;
    /**
     * Edit mode, read from IS_EDIT: true replaces the entry whose seqid equals seq, and false
     * appends a new entry.
     */
    private boolean isEit;
    private int seq;
    private TextView tv_save;
    /**
     * Stays null until the list arrives; it is read and changed by the network callbacks, the
     * handler and the click handler.
     */
    private List<FamilyNumberBean.ItemsBean> familyLIst;


    /**
     * Created without a looper argument, so it runs messages on the looper of the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case MSG_UPDATE:
                    // arg1 is the index chosen by update; the item is read from the list when the
                    // message runs, not when it was queued.
                    FamilyNumberBean.ItemsBean itemInfo = familyLIst.get(msg.arg1);
                    mPresenter.update(itemInfo, communityId, deviceId, "false");
                    break;

                case MSG_OVER:
                    dismissLoading();
                    break;

            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String menber_name = getIntent().getStringExtra(NAME);

        if (!TextUtils.isEmpty(menber_name)) {
            tv_name.setText(menber_name);
        }
        String phone = getIntent().getStringExtra(PHONE);
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }
        boolean isSos = getIntent().getBooleanExtra(EXTRA_ISSOS, false);
        sb_sos.setChecked(isSos);
        // The loading view stays up until onGetFamilyMenber posts dismissLoading.
        showLoading();
        mPresenter.getFamilyMenber(communityId,deviceId);
        // isEit and seq are read only by the save click, so setting them after the request has
        // started does not affect that request.
        isEit = getIntent().getBooleanExtra(IS_EDIT, false);
        seq = getIntent().getIntExtra(MENBER_SEQ,0);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_addqqhm;
    }

    @Override
    protected void initView() {
        tv_name =(EditText) findViewById(R.id.tv_name);
        tv_phone =(EditText) findViewById(R.id.tv_phone);
        tv_select=(TextView) findViewById(R.id.tv_select);
        tv_save =(TextView)findViewById(R.id.tv_save);
        sb_sos =(ToggleButton)findViewById(R.id.sb_sos);

        tv_save.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new BaseQqhmPresenter.CallFamilyMenberListener() {
            @Override
            public void onGetFamilyMenber(FamilyNumberBean bean) {

                // Only dismissLoading is posted to the handler; familyLIst is assigned directly on
                // the thread that delivers this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
                if(bean!=null){
                    List<FamilyNumberBean.ItemsBean> items = bean.getItems();
                    // A null bean or null item list keeps the previous value, so if no list was
                    // ever loaded, a later add starts a new one.
                    if(items!=null){
                        familyLIst=items;
                    }
                }

            }

            @Override
            public void onUpdate(final ResultCodeBean bean) {

                // Posting update sends the next item, or MSG_OVER once every item has been sent,
                // so the upload chain advances by one item per response.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        update(familyLIst);
                    }
                });

                // update has already advanced currentCount for each item sent, so this test is
                // true only for the response to the last item, and only that response's result
                // code decides the message. With two items: saving sends item 0 (count becomes 1);
                // its response posts update and sees 1 of 2; that update sends item 1 (count
                // becomes 2); its response sees 2 of 2 and reports the result.
                if(currentCount==familyLIst.size()){
                    if(AppConstants.HEALTH_RQ_SUC_INT==bean.getResultCode()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(fitString(R.string.oprate_success));
                            }
                        });
                        // The one-second delay lets the success message show before the screen
                        // closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server's message when there is one, otherwise the
                                // generic failure text.
                                if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                    showMessage(bean.getMessage());
                                } else {
                                    showMessage(fitString(R.string.oprate_fail));
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onRemoveUser(ResultCodeBean bean) {

            }



        };
    }

    @Override
    protected AddQqhmPresenter createPresenter() {
        return new AddQqhmPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                //校验参数  提交数据 成功关闭
                if(!checkParams()){
                    // Nothing is sent or changed when validation fails.
                    showMessage(fitString(R.string.params_invaild));
                    return;
                }
                // Restarts the upload count so that update begins at item 0.
                currentCount=0;
                // On the edit path, the matching entry is replaced by a new bean with the same
                // seqid and the form's current values, then uploaded without showing the loading
                // view. If the list is null or no entry matches, nothing is sent.
                if(isEit){
                    if(familyLIst!=null) {
                        for (int i = 0; i < familyLIst.size(); i++) {
                            int seq1 = familyLIst.get(i).getSeqid();
                            if(seq1==seq){
                                FamilyNumberBean.ItemsBean itemInfo = getItemInfo(seq);
                                familyLIst.set(i,itemInfo);
                                update(familyLIst);
                                return;
                            }
                        }

                    }
                    return;
                }
                if(familyLIst!=null){
                    // getItemInfo runs before add, so the new entry takes the first free seqid: 3
                    // entries 1, 2, 3 give seqid 4, entries 1, 3 give 2. In the else branch the list
                    // is created first because getItemInfo reads it, so the first entry gets seqid 1.
                    familyLIst.add(getItemInfo(-1));
                }else {
                    familyLIst=new ArrayList<>();
                    familyLIst.add(getItemInfo(-1));
                }
                // The loading view stays up until MSG_OVER follows the last item.
                showLoading();
                update(familyLIst);
            break;

            case R.id.tv_select:
                pickUser();
            break;
        }
    }

    private void pickUser() {
        //权限
        PermissionUtils instance = PermissionUtils.getInstance();
        String[] strings = {"android.permission.READ_CONTACTS"};
        // If the permission is already held, the picker opens at once; otherwise the request with
        // code 101 ends in onRequestPermissionsResult.
        boolean isPass = instance.cheeckPermission(this, strings);
        if (isPass) {
           pickContact();
        } else {
            instance.quirePermission(this, strings, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any result whose first entry is granted opens the
        // picker; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1 is the code that onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //获得下拉表data中的uri并，解析所选联系人
            if (data != null) {
                //获取用户通讯录
                ContentResolver resolver = getContentResolver();
                //获取数据集合   ///查询的uri     /查询列名，null默认所有列  //查询语句   //占位符对象  //排序对象
                Cursor cursor = resolver.query(data.getData(), null, null, null, null);
                //游标移动到第一位
                cursor.moveToFirst();
                //try-finally 捕获异常，close在finally里执行
                try{
                    // Reads the picked contact's display name and id; the id drives the phone
                    // query below.
                    String contactsName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    if(!TextUtils.isEmpty(contactsName)) {
                        tv_name.setText(contactsName);
                    }
                    //根据id，查询手机号
                    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactsId}, null);
                    // Takes the first non-empty number among the contact's phone rows and stops
                    // there.
                    while (phoneCursor.moveToNext()){
                        String phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if(!TextUtils.isEmpty(phoneNum)) {
                            tv_phone.setText(phoneNum);
                            break;
                        }
                    }
                    phoneCursor.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The contact cursor is closed whether or not reading it threw.
                    cursor.close();
                }
            }
        }
    }

    private void update(List<FamilyNumberBean.ItemsBean> list) {
        // Each call sends at most one item and advances currentCount. currentCount is reset at each
        // save, so it counts the items sent for that save.
        if (currentCount == list.size()) {
            // All items are sent at this point. For a list of 3, the first three calls send
            // indexes 0, 1 and 2, and the fourth call ends here and hides the loading view.
            handler.sendEmptyMessage(MSG_OVER);
            return;
        }
        Message msg = new Message();
        msg.what = MSG_UPDATE;
        // Only the index travels in the message; the handler reads the item from the list when the
        // message runs.
        msg.arg1 = currentCount;
        handler.sendMessage(msg);
        currentCount++;
    }

    /**
     * Both fields must be non-empty and the phone number must be digits only, so a picked number
     * with spaces, dashes or a plus sign fails until it is edited.
     */
    private boolean checkParams() {
        //校验参数空和是否全是数字
        return !TextUtils.isEmpty(tv_name.getText()) &&
                !TextUtils.isEmpty(tv_phone.getText()) &&
                TextUtils.isDigitsOnly(tv_phone.getText());
    }

    private FamilyNumberBean.ItemsBean getItemInfo(int seq) {
        FamilyNumberBean.ItemsBean bean = new FamilyNumberBean.ItemsBean();
        // -1 marks a new entry, which takes the first free place of the list (sorted by seqid, so
        // a gap left by a delete is filled). Otherwise the given seqid is kept. The switch, name
        // and number are read at call time.
        if(seq==-1) {
            int free = 1;
            // A single pass depends on the sorted order. For seqids 1, 2 and 4, free moves to 2
            // and then 3, and 4 does not match, so the new entry gets 3.
            for (FamilyNumberBean.ItemsBean item : familyLIst) if (item.getSeqid() == free) free++;
            bean.setSeqid(free);
        }else {
            bean.setSeqid(seq);
        }
        // The SOS toggle's state becomes the entry's dial flag.
        bean.setDialFlag(sb_sos.isChecked());
        bean.setName(tv_name.getText().toString());
        bean.setPhoneNumber(tv_phone.getText().toString());
        return bean;
    }
}
