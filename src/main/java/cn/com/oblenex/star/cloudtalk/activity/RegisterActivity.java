/*
 * Runs sign-up for a new account, either by mobile number or by email, choosing the mode from the
 * "login_register_type" value read through SpUtil and copying it into type. Every server call
 * replies through a callback that stores the result code in retCode and sends a what code to
 * handler, which closes the progress dialog and updates the screen. In mobile mode a verification
 * request first fetches a clock value; only after that reply succeeds is the SMS sent with the
 * area code and clock, while email mode sends its code directly. A successful send starts a
 * 120-second countdown on a worker thread that shares second with initEditView, and a successful
 * registration opens LoginActivity with the entered credentials. A country popup filled from
 * CountryCode supplies the "+code" text used by the mobile calls.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.content.Context;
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

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.CountryCode;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.CountryListViewAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.bean.Country;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomOnClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomTextDel;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ClockRet;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.general.utils.StringUtils;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.language.SpUtil;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RegisterActivity extends BaseActivity {
    private ImageView iv_back, reg_country_icon;
    private TextView verification_btn, countryText, goto_login, tv_title, tv_register_type;
    private Button register;
    private CustomTextDel username, password, password_re, verification;

    private ListView country_list;
    private LinearLayout country_popup;
    private EditText country_search_text;
    private List<Country> countries;

    /**
     * True while the country popup is open; onBackPressed reads it to close the popup instead of
     * leaving the screen.
     */
    private boolean isCountryCodeVisible = false;
    /**
     * userId and pwd are captured when a button is clicked so the handler can still forward them
     * to LoginActivity after the asynchronous reply arrives.
     */
    private String userId = null;
    private String pwd = null;
    private String pwdRe = null;
    /**
     * Written by every server callback and read by handler; it is only overwritten when a reply
     * object is non-null.
     */
    private String retCode = null;
    /**
     * Reply of requestVerifiCode; doSendSms passes its clock value to sendSmsMessage, so the SMS
     * step must follow a CLOCK message.
     */
    private ClockRet clockRet = null;
    private Handler handler;
    /**
     * The "+code" text read at register time, e.g. "+44", forwarded to LoginActivity only in
     * mobile mode.
     */
    private String areaCode;
    private InputMethodManager imm;

    private int type = 0; //0 mobile, 1 email

    /**
     * what codes for handler: CLOCK after the clock reply, SMS after a code was sent by SMS or
     * email, FORGET after the registration reply.
     */
    private static final int CLOCK = 0;
    private static final int SMS = 1;
    private static final int FORGET = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        initHandler();
    }

    /**
     * Empties all four inputs and sets second to 0 under the same lock countDown uses for its
     * decrement, so a running countdown leaves its loop at the next check and restores the button;
     * the button text and colour are also reset here right away.
     */
    private void initEditView() {
        if (null != username) {
            username.setText("");
        }
        if (null != password) {
            password.setText("");
        }
        if (null != password_re) {
            password_re.setText("");
        }
        if (null != verification) {
            verification.setText("");
        }
        synchronized (this) {
            second = 0;
        }
        if (null != verification_btn) {
            verification_btn.setText(R.string.register_send_verfication);
            verification_btn.setTextColor(getResources().getColor(R.color.color_theme));
        }
    }

    /**
     * Every view is looked up before the init helpers run, because initCountryText,
     * initCountrySearchText and initRegisterTypeText all use these fields, and
     * initRegisterTypeText also clears the inputs.
     */
    @Override
    protected void initView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        username = (CustomTextDel) findViewById(R.id.reg_username);
        password = (CustomTextDel) findViewById(R.id.reg_password);
        password_re = (CustomTextDel) findViewById(R.id.reg_passwordre);
        verification = (CustomTextDel) findViewById(R.id.verification);
        verification_btn = (TextView) findViewById(R.id.verification_btn);
        register = (Button) findViewById(R.id.register);
        goto_login = (TextView) findViewById(R.id.login_activity);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        countryText = (TextView) findViewById(R.id.reg_countryText);
        country_popup = (LinearLayout) findViewById(R.id.country_popup);
        country_list = (ListView) findViewById(R.id.country_list);
        country_search_text = (EditText) findViewById(R.id.country_search_text);
        tv_register_type = (TextView) findViewById(R.id.tv_register_type);
        reg_country_icon = (ImageView) findViewById(R.id.reg_country_icon);
        initCountryText();
        initCountrySearchText();
        initRegisterTypeText();

        verification_btn.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View view) {
                doForVerification();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });

        register.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View view) {
                doRegister();
            }
        });

        goto_login.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void OnClickListener(View view) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });
        // Flips the saved mode: 0 becomes 1 and any other value becomes 0, then
        // initRegisterTypeText reads it back, relabels the screen and clears the inputs.
        tv_register_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SpUtil.getInt("login_register_type") == 0) {
                    SpUtil.saveInt("login_register_type", 1);
                } else {
                    SpUtil.saveInt("login_register_type", 0);
                }
                initRegisterTypeText();
            }
        });
    }

    /**
     * Mode 0 shows the country code views and the mobile title; any other value hides them and
     * shows the email title. tv_register_type always names the other mode, so it works as the
     * switch label.
     */
    private void initRegisterTypeText() {
        if (SpUtil.getInt("login_register_type") == 0) {
            countryText.setVisibility(View.VISIBLE);
            reg_country_icon.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.sign_up_mobile));
            username.setHint(getResources().getString(R.string.login_username));
            tv_register_type.setText(getResources().getString(R.string.sign_up_email));
            type = 0;
        } else {
            countryText.setVisibility(View.GONE);
            reg_country_icon.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.sign_up_email));
            username.setHint(getResources().getString(R.string.email_login_password));
            tv_register_type.setText(getResources().getString(R.string.sign_up_mobile));
            type = 1;
        }
        // Switching modes therefore also clears typed text and stops a running countdown.
        initEditView();
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that calls initHandler, so the
     * UI work in handleMessage runs there and not on the callback's thread.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Runs for every message, including SMS and FORGET when no dialog was shown, so
                // each path ends with the dialog closed.
                CustomDialog.cancelProgressDialog(RegisterActivity.this);
                switch (message.what) {
                    case CLOCK:
                        // The clock step only continues to the SMS step on CODE_OK; the dialog
                        // closed above stays closed while the SMS request runs.
                        if (AppConstants.CODE_OK.equals(retCode)) {
                            doSendSms();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.msg_unver_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SMS:
                        if (null != retCode) {
                            if (AppConstants.CODE_OK.equals(retCode)) {
                                Toast.makeText(context, getResources().getString(R.string.msg_unver_su), Toast.LENGTH_SHORT).show();
                                // Arms the countdown at 120 before starting it, since initEditView
                                // may have left second at 0.
                                second = 120;
                                countDown();
                            } else {
                                // AppMessage turns the server code into a message, falling back to
                                // the generic failure text.
                                String tip = AppMessage.getInstance().getMessage(retCode, getResources().getString(R.string.msg_unver_fail));
                                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.msg_unver_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Registration reply. On success the inputs are cleared, this screen finishes,
                    // and LoginActivity gets userId and pwd, plus areaCode only in mobile mode.
                    case FORGET:
                        if (null != retCode) {
                            if (AppConstants.CODE_OK.equals(retCode)) {
                                initEditView();
                                RegisterActivity.this.finish();
                                Intent i = new Intent();
                                i.setClass(context, LoginActivity.class);
                                i.putExtra("userId", userId);
                                i.putExtra("pwd", pwd);
                                if (type == 0) {
                                    i.putExtra("areaCode", areaCode);
                                }
                                startActivity(i);
                            } else {
                                String tip = AppMessage.getInstance().getMessage(retCode, getResources().getString(R.string.msg_connect_error));
                                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.msg_connect_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Drops the first character of the country text, e.g. "+44" gives "44", so it expects the
     * leading "+" that the country picker writes.
     */
    private void doSendSms() {
        String number = countryText.getText().toString().trim();
        CloudServerRequest.sendSmsMessage(number.substring(1, number.length()),
                userId, clockRet.getClock(), "0", new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isRet, BaseRet retBase) {
                        if (null != retBase) {
                            retCode = retBase.getResultCode();
                        }
                        handler.sendEmptyMessage(SMS);
                    }
                });
    }

    /**
     * Checks the network and a non-empty username first. Mobile mode shows a progress dialog and
     * asks for a clock value; email mode checks the address format before showing the dialog and
     * sending the code, and its reply reuses the SMS message.
     */
    private void doForVerification() {
        if (!NetWorkTools.isNetWorkConnect(context)) {
            String msg = getResources().getString(R.string.msg_online_connect);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        userId = username.getText().toString().trim();
        if (StringUtils.isEmpty(userId)) {
            String msg = getResources().getString(R.string.msg_unusername);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 0) {
            CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.get_verification));
            CloudServerRequest.requestVerifiCode(new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isRet, BaseRet retBase) {
                    clockRet = (ClockRet) retBase;
                    if (null != clockRet) {
                        retCode = clockRet.getResultCode();
                    }
                    handler.sendEmptyMessage(CLOCK);
                }
            });
        } else {
            // Message text for an invalid email address, shown as a long toast before any request
            // is made.
            final String tips = getResources().getString(R.string.server_result_code_10050);
            if (!CheckUtils.isEmail(userId)) {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                return;
            }
            CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.get_verification));
            CloudServerRequest.sendEmailSmsMessage(userId, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isRet, BaseRet retBase) {
                    if (null != retBase) {
                        retCode = retBase.getResultCode();
                    }
                    handler.sendEmptyMessage(SMS);
                }
            });
        }
    }

    /**
     * Seconds left in the countdown; volatile so the worker loop sees resets made on the handler's
     * thread, while decrements take the activity lock.
     */
    volatile int second = 120;

    /**
     * Checks run in a fixed order (network, username, password empty, password rule, repeat empty,
     * repeat rule, match, code), and the first failure shows its toast and stops. No progress
     * dialog is shown here, yet handler still cancels one on reply.
     */
    private void doRegister() {
        if (!NetWorkTools.isNetWorkConnect(context)) {
            String msg = getResources().getString(R.string.msg_online_connect);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        userId = username.getText().toString().trim();
        if (StringUtils.isEmpty(userId)) {
            String msg = getResources().getString(R.string.msg_unusername);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The password is not trimmed, unlike userId, so leading or trailing spaces count toward
        // the checks and the match.
        pwd = password.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            String msg = getResources().getString(R.string.msg_unpassword);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckUtils.checkPwd(pwd)) {
            String msg = getResources().getString(R.string.msg_uncorrectpassword);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        pwdRe = password_re.getText().toString();
        if (StringUtils.isEmpty(pwdRe)) {
            String msg = getResources().getString(R.string.msg_unpassword1);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckUtils.checkPwd(pwdRe)) {
            String msg = getResources().getString(R.string.msg_uncorrectpassword);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwdRe.equals(pwd)) {
            String msg = getResources().getString(R.string.msg_unpassword2);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        String ver = verification.getText().toString().trim();
        if (StringUtils.isEmpty(ver)) {
            String msg = getResources().getString(R.string.msg_unver);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 0) {
            // The account sent is the area code digits joined to the number, e.g. "+44" and
            // "7000000000" give "447000000000".
            areaCode = countryText.getText().toString().trim();
            CloudServerRequest.register(areaCode.replace("+", "") + userId, pwd, ver, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isRet, BaseRet retBase) {
                    if (null != retBase) {
                        retCode = retBase.getResultCode();
                    }
                    handler.sendEmptyMessage(FORGET);
                }
            });
        } else {
            // Same email format check as in doForVerification, repeated because the field may have
            // changed since the code was sent.
            final String tips = getResources().getString(R.string.server_result_code_10050);
            if (!CheckUtils.isEmail(userId)) {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                return;
            }
            CloudServerRequest.emailRegister(0, userId, pwd, ver, new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isRet, BaseRet retBase) {
                    if (null != retBase) {
                        retCode = retBase.getResultCode();
                    }
                    handler.sendEmptyMessage(FORGET);
                }
            });
        }
    }

    /**
     * Back first closes an open country popup and stays on the screen; only a second press
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isCountryCodeVisible) {
            country_popup.setVisibility(View.GONE);
            isCountryCodeVisible = false;
            return;
        }
        this.finish();
    }

    /**
     * A one-thread pool runs a single task; shutdown lets that thread end once the task finishes
     * without stopping it. Views are only touched through handler.post. Starting at 120, each pass
     * shows "120S", "119S" and so on down to "1S", sleeps one second, then decrements, so the
     * button stays disabled for about two minutes unless initEditView sets second to 0 first.
     */
    private void countDown() {
        ExecutorService threadPool = Executors.newFixedThreadPool(1);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verification_btn.setClickable(false);
                    }
                });
                while (second > 0) {
                    // Copies the current value into a final local because second keeps changing
                    // while the posted Runnable waits to run.
                    final int showSecond = second;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            verification_btn.setText(showSecond + "S");
                            verification_btn.setTextColor(getResources().getColor(R.color.colorHintText));
                        }
                    });
                    // An interrupt only cuts that one-second wait short; the loop continues.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    synchronized (RegisterActivity.this) {
                        second--;
                    }
                }
                // Restores the start value for the next send, then re-enables the button with its
                // original text and colour.
                second = 120;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verification_btn.setClickable(true);
                        verification_btn.setText(R.string.register_send_verfication);
                        verification_btn.setTextColor(getResources().getColor(R.color.color_theme));
                    }
                });
            }
        });
        threadPool.shutdown();
    }

    /**
     * Typing jumps the list to the first country whose name begins with the input, ignoring case.
     * The input is compared with a name prefix of the same length, so an input longer than a name
     * never matches it. E.g. "ch" matches "China"; empty input or no match scrolls to position 0.
     */
    private void initCountrySearchText() {
        country_search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString().toLowerCase();
                int pos = 0;
                for (int i = 0; i < countries.size(); i++) {
                    String name = countries.get(i).getCountry();
                    int endIndex;
                    if (inputStr.length() > name.length()) {
                        endIndex = name.length();
                    } else {
                        endIndex = inputStr.length();
                    }
                    if (inputStr.equals(name.substring(0, endIndex).toLowerCase())) {
                        pos = i;
                        break;
                    }
                }
                country_list.setSelection(pos);
            }
        });

        // Hides the keyboard when the search box loses focus.
        country_search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Builds the country list in the app's language, using the zh name when the locale language is
     * "zh" and the en name otherwise, and stores the numeric code as a string area code.
     */
    protected void initCountryText() {
        // initialize data
        countries = new ArrayList<>();
        List<CountryCode.CountryCodeBean> countryCodeBeans = CountryCode.getInstance().getCountryCodeBeanList();
        for (CountryCode.CountryCodeBean countryCodeBean : countryCodeBeans) {
            Country country = null;
            if (MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")) {
                country = new Country(countryCodeBean.zh, "", countryCodeBean.code + "");
            } else {
                country = new Country(countryCodeBean.en, "", countryCodeBean.code + "");
            }
            countries.add(country);
        }

        // initialize adapter
        CountryListViewAdapter mAdapter = new CountryListViewAdapter(countries, context);
        country_list.setAdapter(mAdapter);
        // Choosing a country writes "+" and its code into countryText, closes the popup, and
        // clears the search box, which also triggers the search watcher and scrolls the list back
        // to the top.
        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Country country = countries.get(position);
                countryText.setText("+" + country.getAreaCode());
                isCountryCodeVisible = false;
                country_popup.setVisibility(View.GONE);
                country_search_text.setText("");
                country_list.setSelection(0);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        // The icon and the country text both open the popup at the top of the list with the
        // keyboard hidden.
        findViewById(R.id.reg_country_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                country_popup.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
                country_list.setSelection(0);
                isCountryCodeVisible = true;
            }
        });

        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                country_popup.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
                country_list.setSelection(0);
                isCountryCodeVisible = true;
            }
        });
    }
}
