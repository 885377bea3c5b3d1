/*
 * Personal centre screen. It shows the account number from the stored login info, reloads the
 * user's name and avatar on each resume, and sends menu taps to other activities. Logout needs a
 * network connection and a confirmation; the confirm tap posts message 0x0, whose handler ends the
 * cloud session, clears stored values and the saved login user, closes the notification, MQTT and
 * RabbitMQ connections, finishes the activity and opens the login screen. ButterKnife binds the
 * views in `onCreateView` and they are unbound in `onDestroy`.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.UserInfoActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ContactsListActivity;
import cn.com.oblenex.star.cloudtalk.activity.recode.RecodeActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AboutActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.HouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.SettingActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.business.NoticeControlBusiness;
import cn.com.oblenex.star.cloudtalk.business.mqtt.MqttBusiness;
import cn.com.oblenex.star.cloudtalk.custom.CustomPopWindow;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.mqtt.RabbitMqConnect;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.bumptech.glide.Glide;
import com.rensanex.health.bean.UserInfoBean;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

/**
 * 用户信息
 *
 */
public class UserFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Kept so that `onDestroy` can release the ButterKnife bindings.
     */
    public Unbinder mUnbinder;
    LinearLayout ll_message;
    LinearLayout about;
    LinearLayout help;
    LinearLayout logout;
    LinearLayout ll_record;
    LinearLayout myHouse;
    LinearLayout llContants;
    TextView myPhone;
    /**
     * `phoneNo`, `userName` and `ImgPath` are passed on to `UserInfoActivity`, and are null until
     * they have been loaded.
     */
    private String phoneNo;
    LinearLayout left_menu_set;
    LinearLayout menuBackButton;
    LinearLayout menuAddButton;
    TextView menuTitle;
    /**
     * This field hides the `handler` inherited from `BaseFragment`; every use in this class refers
     * to this one.
     */
    private Handler handler;
    CircleImageView iv_user;
    TextView tv_name;

    private String ImgPath;
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Binding happens before `initView` and `initData`, which both read the view fields.
        mUnbinder = ButterKnife.bind(this, view);
        context = getContext();
        initView(view);
        initData();
        // The handler is created here, before `onResume` can post the user-info result to it.
        initHandler();
        return view;
    }

    @Override
    protected void initData() {
        try {
            // Any failure while reading the login info is printed and leaves the phone text
            // unchanged.
            phoneNo = CloudServerManage.getInstance().getLoginInfoBean().getAccount();
            myPhone.setText(phoneNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the name and avatar are reloaded when returning from another
        // screen.
        NetCall.getInstance().getUserInfo(new NetCall.Callback<UserInfoBean>() {
            @Override
            public void onResponse(final UserInfoBean bean) {
                // The result is posted to the handler, so the view updates run on the handler's
                // thread and not in the network callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing body leaves the previous name and image path in place. These
                        // two fields are later passed on to UserInfoActivity. Once the fragment is
                        // gone, its views are unbound and nothing is shown.
                        if (bean == null || bean.getObject() == null || getActivity() == null){
                            return;
                        }
                        userName = bean.getObject().getUserName();
                        ImgPath = bean.getObject().getImgPath();
                        tv_name.setText(userName);
                        // An empty path leaves the current avatar; if loading fails, the default
                        // icon is shown.
                        if (!TextUtils.isEmpty(ImgPath)) {
                            Glide.with(getActivity()).load(ImgPath).asBitmap().error(R.mipmap.health_icon_default).into(iv_user);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A failure only calls the superclass, so the fields and views keep their earlier
                // values.
                super.onFailure(request, e);
            }
        });
    }

    @Override
    protected void initView(View view) {
        menuTitle.setText(getResources().getString(R.string.machine_personal_center_title));
        // The back and add buttons in the header are hidden on this screen.
        menuBackButton.setVisibility(View.GONE);
        menuAddButton.setVisibility(View.GONE);

        // Every menu row sends its taps to this fragment's `onClick`, which switches on the view
        // id.
        myHouse.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        left_menu_set.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        llContants.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_cancel_btn:
                String msgNetErr = getResources().getString(R.string.msg_online_connect);
                // With no network the logout popup is not shown.
                if (!NetWorkTools.isNetWorkConnect(context)) {
                    Toast.makeText(context, msgNetErr, Toast.LENGTH_LONG).show();
                    return;
                }
                CustomPopWindow.show(context
                    , getResources().getString(R.string.is_sign_out)
                    , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Teardown runs in `handleMessage` under message 0x0, not inside the popup
                        // listener.
                        handler.sendEmptyMessage(0x0);
                    }
                });
                break;
            case R.id.ll_record://录制视频
                startActivity(new Intent(context, RecodeActivity.class));
                break;
            case R.id.main_house://我的房屋
                startActivity(new Intent(context, HouseActivity.class));
                break;
            case R.id.left_menu_about://关于
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.left_menu_set://设置
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.ll_contants://联系人
                startActivity(new Intent(context, ContactsListActivity.class));
                break;
            case R.id.ll_message://用户信息
                // Title, phone, name and image path go out as extras; name and path stay null if
                // the resume request has not finished.
                Intent intent = new Intent(context, UserInfoActivity.class);
                if (getActivity() != null) {
                    intent.putExtra("string_title_extra", getActivity().getString(R.string.user_info));
                }
                intent.putExtra("phoneNo", phoneNo);
                intent.putExtra("userName", userName);
                intent.putExtra("ImgPath", ImgPath);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x0) {
                    CloudServerManage.getInstance().logout();
                    // Both stored values are overwritten with empty strings.
                    SharedPreferencesTool.putString("health_deviceId", "");
                    SharedPreferencesTool.putString("health_call_number", "");
                    // A failed delete is only printed; the remaining teardown still runs.
                    try {
                        UserInfoDBManager.getInstance().deleteLoginUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 关闭通知
                    NoticeControlBusiness.getInstance().close();
                    // 关闭mqtt
                    MqttBusiness.getInstance().close();
                    // 关闭RabbitMQ
                    RabbitMqConnect.getInstance().close();

                    // The current activity finishes before the login screen is started.
                    getActivity().finish();
                    startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in `onCreateView`.
        mUnbinder.unbind();
    }

}
