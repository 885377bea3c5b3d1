/*
 * Drives the sign-in screen. It reads the account and password, checks the network and the input,
 * builds the account string for the chosen login mode, and hands it to the CloudServerManage
 * singleton while a progress dialog is shown. The result comes back through onLoginState, which is
 * registered only between onResume and onPause. onLoginState forwards the result as a message to
 * the handler built in initHandler: what 0 saves the returned user id and token and opens
 * MainActivity, and what 1 shows an error toast. The login mode (phone with area code, or email)
 * is stored in SpUtil under "login_register_type" and mirrored in the type field. A country popup
 * with a prefix search box sets the area code shown in countryText.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.CountryCode;
import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.CountryListViewAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.Country;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomTextDel;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.LoginInfoBean;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.general.utils.StringUtils;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.language.SpUtil;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements ICloudServerStateListener {
    private ListView country_list;
    private TextView countryText;
    private ImageView log_country_icon;
    private LinearLayout country_popup;
    /**
     * Tells onBackPressed whether to close the country popup instead of leaving the screen; every
     * handler that shows or hides the popup updates it.
     */
    private boolean isCountryCodeVisible = false;
    private EditText country_search_text;
    /**
     * Built by initCountryText in the same order as the adapter rows, so a list position indexes
     * straight into it; the search watcher also iterates it, so it must be filled before any
     * search text is typed.
     */
    private List<Country> countries;
    private InputMethodManager imm;
    private Handler handler;
    private CustomTextDel username;
    private CustomTextDel password;
    private Button login;
    // 忘记密码按钮
    private TextView forgetPassword;
    // 快速注册
    private TextView fastRegister;

    private String userId = null;
    private String pwd = null;

    /**
     * Account as sent to the server: for phone login the area-code digits followed by the typed
     * number, for email login the address unchanged; kept after doLogin so the success branch can
     * save it.
     */
    private String inputAccount = "";

    private String inputPassword = "";

    private TextView tv_login_type;
    /**
     * 0 for phone login, 1 for email login; only initLoginTypeText sets it, from the stored
     * preference, and doLogin reads it to decide how the account string is built.
     */
    private int type = 0;

    @Override
    protected void initData() {
        // Extra "1" marks a forced sign-out and "2" a request to sign in again; both clear the
        // saved login user and call MainApplication.exit before showing their own dialog, while
        // any other value, including null, skips this.
        String logout = getIntent().getStringExtra("logout");
        if ("1".equals(logout)) {//多点登录请求下线
            try {
                UserInfoDBManager.getInstance().deleteLoginUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainApplication.exit();
            showForcedOfflineDialog();
        } else if ("2".equals(logout)) {//跳回登录界面
            try {
                UserInfoDBManager.getInstance().deleteLoginUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainApplication.exit();
            showLoginAgainDialog();
        }
        // The handler must exist before a login result arrives, because onLoginState posts to it
        // without a null check.
        initHandler();

    }

    @Override
    protected void initView() {
        //软键盘
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        login = (Button) findViewById(R.id.login);
        fastRegister = (TextView) findViewById(R.id.fastRegister);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        countryText = (TextView) findViewById(R.id.log_countryText);
        country_popup = (LinearLayout) findViewById(R.id.country_popup);
        country_list = (ListView) findViewById(R.id.country_list);
        country_search_text = (EditText) findViewById(R.id.country_search_text);
        log_country_icon = (ImageView) findViewById(R.id.log_country_icon);
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        username = (CustomTextDel) findViewById(R.id.username);
        password = (CustomTextDel) findViewById(R.id.password);

        // 显示上一个界面传来的账号和密码
        userId = getIntent().getStringExtra("userId");
        if (userId != null && !"".equals(userId)) {
            username.setText(userId);
        }
        pwd = getIntent().getStringExtra("pwd");
        if (pwd != null && !"".equals(pwd)) {
            password.setText(pwd);
        }

        String areaCode = getIntent().getStringExtra("areaCode");

        // With no areaCode extra the picker defaults to "+86"; doLogin later strips the "+" and
        // puts the digits in front of phone accounts.
        countryText.setText(areaCode == null ? "+86" : areaCode);

        // Builds countries before the search listener is attached, since afterTextChanged iterates
        // that list.
        initCountryText();
        initCountrySearchText();

        // Applies the saved mode to the hint, the switch-link text, the area-code controls and the
        // type field.
        initLoginTypeText();


        // 注册按钮监听
        fastRegister.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        //忘记密码
        forgetPassword.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                //跳转到忘记密码
                Intent intent = new Intent(context, ForgetActivity.class);
                startActivity(intent);
            }
        });

        // 登录按钮
        login.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View v) {
                doLogin();
            }
        });

        //切换登录方式
        tv_login_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the stored mode between 0 and 1 and reapplies the UI from it; both
                // fields are cleared because an entry typed for one mode does not fit the other.
                if (SpUtil.getInt("login_register_type") == 0) {
                    SpUtil.saveInt("login_register_type", 1);

                } else {
                    SpUtil.saveInt("login_register_type", 0);
                }
                initLoginTypeText();
                username.setText("");
                password.setText("");
            }
        });

    }


    private void initLoginTypeText() {

        if (SpUtil.getInt("login_register_type") == 0) {

            //中国 手机号登录
            countryText.setVisibility(View.VISIBLE);
            log_country_icon.setVisibility(View.VISIBLE);
            username.setHint(getResources().getString(R.string.login_username));
            tv_login_type.setText(getResources().getString(R.string.use_email_login));
            type = 0;

        } else {
            //国际，邮箱登录
            countryText.setVisibility(View.GONE);
            log_country_icon.setVisibility(View.GONE);
            username.setHint(getResources().getString(R.string.email_login_password));
            tv_login_type.setText(getResources().getString(R.string.use_phone_login));
            type = 1;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen listens for login callbacks only while it is resumed, and onPause removes it
        // again.
        CloudServerManage.getInstance().setiCloudServerStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudServerManage.getInstance().removeiCloudServerStateListener(this);
    }

    public void initHandler() {
        // The Handler is created without an explicit Looper, so handleMessage runs on the looper
        // of the thread that called initHandler, and onLoginState reaches the views only through
        // it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                String failedStr = getResources().getString(R.string.msg_login_failed);

                // The progress dialog opened in doLogin is cancelled for every message, on success
                // and on failure alike, before branching.
                CustomDialog.cancelProgressDialog(LoginActivity.this);

                switch (msg.what) {
                    case 0: {

                        // The user id and token are read back from CloudServerManage, not from
                        // msg.obj.
                        LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
                        // save userId + token
                        String token = loginInfoBean.getToken();
                        SharedPreferencesTool.putString("health_userId", loginInfoBean.getUserId());
                        SharedPreferencesTool.putString("health_token", token);

                        // The saved phone value is inputAccount as built in doLogin, so for phone
                        // login it includes the area code, e.g. "86" plus the number.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setPhoneNo(inputAccount);
                        userInfo.setToken(inputPassword);

                        try {
                            UserInfoDBManager.getInstance().insert(userInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //跳转到主界面
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so going back from MainActivity does
                        // not return here.
                        finish();
                        break;
                    }
                    case 1: {
                        // msg.obj holds the server's data string; AppMessage looks it up, and the
                        // generic login-failed text is passed as the second argument.
                        failedStr = AppMessage.getInstance().getMessage((String) msg.obj, failedStr);
                        Toast.makeText(context, failedStr, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        break;
                }

            }
        };
    }

    /**
     * 国家代码弹窗可见时关闭弹窗，否则返回登录或注册界面
     */
    @Override
    public void onBackPressed() {
        if (isCountryCodeVisible) {
            country_popup.setVisibility(View.GONE);
            isCountryCodeVisible = false;
        } else {
            // Back always opens LoginOrRegisterActivity and finishes this screen, instead of
            // returning to whatever started it.
            Intent intent = new Intent();
            intent.setClass(this, LoginOrRegisterActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Checks run in order: network, empty account, empty password, then email format in email
     * mode. The first failure shows a toast and returns before any server call. Example in phone
     * mode: countryText "+86" and account "123456" give inputAccount "86123456".
     */
    private void doLogin() {

        String noNet = getResources().getString(R.string.msg_online_connect);
        if (!NetWorkTools.isNetWorkConnect(context)) {
            Toast.makeText(context, noNet, Toast.LENGTH_LONG).show();
            return;
        }

        // 检查用户名(邮箱)
        String noUsername = getResources().getString(R.string.msg_unusername);
        // Surrounding spaces are trimmed before the emptiness check.
        String account = username.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {//用户名为空
            Toast.makeText(context, noUsername, Toast.LENGTH_LONG).show();
            return;
        }


        // 检查密码
        String noPassword = getResources().getString(R.string.msg_unpassword);
        String pass = password.getText().toString().trim();
        if (StringUtils.isEmpty(pass)) {//密码为空
            Toast.makeText(context, noPassword, Toast.LENGTH_LONG).show();
            return;
        }


        String countryCode = countryText.getText().toString().trim();

        // inputPassword is assigned before the email check, so it can hold a value even when this
        // method returns early.
        inputPassword = pass;

        if (type == 0) {
            inputAccount = countryCode.replace("+", "") + account;
        } else {
            inputAccount = account;
            String errorEmail = getResources().getString(R.string.server_result_code_10050);
            if (!CheckUtils.isEmail(inputAccount)) {
                //请输入正确的邮箱
                Toast.makeText(context, errorEmail, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The outcome is expected through onLoginState; the handler message it posts is what
        // cancels this progress dialog.
        CloudServerManage.getInstance().login(inputAccount, inputPassword);
        CustomDialog.showLoadingProgressDialog(this,
                getResources().getString(R.string.logining));

    }


    /**
     * 国家搜索编辑框
     */
    private void initCountrySearchText() {

        country_search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Case-insensitive prefix match where the first match wins. The key is compared
                // with the first min(key length, name length) characters of each name. Example:
                // "chi" matches "China", but "chinaa" compares "china" with "chinaa" and fails, so
                // names shorter than the key never match. An empty key, or no match at all,
                // scrolls to position 0.
                String key = arg0.toString().toLowerCase();
                int position = 0;

                for (int i = 0; i < countries.size(); i++) {
                    String country = countries.get(i).getCountry();

                    int length = key.length() > country.length() ? country.length() : key.length();
                    if (key.equals(country.substring(0, length).toLowerCase())) {
                        position = i;
                        break;
                    }
                }
                country_list.setSelection(position);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }
        });

        country_search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The keyboard is hidden whenever the search box loses focus.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }


    /**
     * 国家选择编辑框
     */
    protected void initCountryText() {

        // Each row uses the Chinese name when the app locale language is "zh" and the English name
        // otherwise, with the numeric code turned into a string.
        countries = new ArrayList<Country>();
        Country country;
        for (CountryCode.CountryCodeBean countryCodeBean : CountryCode.getInstance().getCountryCodeBeanList()) {

            if (MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")) {
                country = new Country(countryCodeBean.zh, "", countryCodeBean.code + "");
            } else {
                country = new Country(countryCodeBean.en, "", countryCodeBean.code + "");
            }
            countries.add(country);
        }

        CountryListViewAdapter countryAdapter = new CountryListViewAdapter(countries, context);
        country_list.setAdapter(countryAdapter);
        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position maps straight into countries because the adapter was built from the
                // same list.
                Country country = countries.get(position);

                // The "+" added here is what doLogin strips again before building a phone account.
                countryText.setText("+" + country.getAreaCode());
                //标记弹窗不可见
                isCountryCodeVisible = false;
                //隐藏弹窗
                country_popup.setVisibility(View.GONE);
                //清空搜索框内容
                country_search_text.setText("");
                //让列表回退到第一位
                country_list.setSelection(0);
                //让软键盘消失
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        //国家图标点击事件监听
        findViewById(R.id.log_country_icon)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        country_popup.setVisibility(View.VISIBLE);
                        //让软键盘消失
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        //让列表回退到第一位
                        country_list.setSelection(0);
                        //标记为国家代码弹窗可见
                        isCountryCodeVisible = true;
                    }
                });

        // Tapping the area-code text does the same as tapping the icon: it opens the popup
        // scrolled to the top and marks it visible.
        countryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                country_popup.setVisibility(View.VISIBLE);
                //让软键盘消失
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                //让列表回退到第一位
                country_list.setSelection(0);
                //标记为国家代码弹窗可见
                isCountryCodeVisible = true;
            }
        });
    }

    private void showForcedOfflineDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(getResources().getString(R.string.forced_offline))
                .setMessage(getResources().getString(R.string.login_other))
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();           // 创建Dialog
        // Touching outside does not close the dialog; the button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showLoginAgainDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(getResources().getString(R.string.login_notify))
                .setMessage(getResources().getString(R.string.login_agin))
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();           // 创建Dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onLoginState(int state, String data) {
        // Success posts what 0 and failure posts what 1, both with the server data as obj; any
        // other state is ignored.
        if (state == CloudServerManage.SERVER_LOGIN_SUCCESS) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = data;
            handler.sendMessage(msg);
        } else if (state == CloudServerManage.SERVER_LOGIN_FAIL) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
