/*
 * Screen for resetting a forgotten password by phone number or by email, with the mode kept in the
 * stored "login_register_type" preference and mirrored in type. Requesting a code for a phone
 * number takes two server steps: first a clock request (handled as CLOCK), then, on success, an
 * SMS request that uses that clock (handled as SMS); for an email one request sends the code and
 * is also handled as SMS. Submitting validates every field and calls changePassword, whose result
 * is handled as FORGET and, on success, opens LoginActivity with the new credentials. Server
 * callbacks only store retCode and post a message code, and handler reads retCode back to update
 * the UI. A country popup fills countryText with "+" and an area code, which both requests read
 * back.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.annotation.SuppressLint;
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

public class ForgetActivity extends BaseActivity {
	/**
	 * Built in initCountryText; indexes match the list adapter positions, so the item click and
	 * the search watcher both index into it.
	 */
	private List<Country> countries;
	private LinearLayout country_popup;
	/**
	 * Lets a back press close the country popup instead of leaving the screen.
	 */
	private boolean isCountryCodeVisible = false;
	private ListView country_list;
	private EditText country_search_text;
	private CustomTextDel username;
	private CustomTextDel password;
	private CustomTextDel password_re;
	private CustomTextDel verification;
	private Button forgetPwd;
	private TextView goto_login;
	private TextView goto_reg;
	private InputMethodManager imm;
	private TextView countryText;
	private ImageView iv_back;
	private TextView verification_btn;
	private Handler handler;

	/**
	 * Set only when submitting in phone mode, to the "+"-prefixed text of countryText, and passed
	 * to LoginActivity on success.
	 */
	private String areaCode;

	private TextView tv_forget_type;
	private ImageView for_country_icon;

	private String userId = null;
	private String pwd = null;
	private String pwdRe = null;
	/**
	 * Written by server callbacks and read when handler processes the message; a callback with a
	 * null result leaves the last stored code unchanged.
	 */
	private String retCode = null;//上一个请求操作的结果代码
	private ClockRet clockRet = null;//时钟ID

	/**
	 * Set only by initForgetTypeText, from the stored preference.
	 */
	private int type = 0;//忘记密码类型，0手机号，1邮箱

	/**
	 * Message codes that tell handleMessage which request just finished.
	 */
	private static final int CLOCK = 0;//获取验证码
	private static final int SMS = 1;//发送验证码
	private static final int FORGET = 2;//忘记密码

	/**
	 * Seconds left in the resend countdown; volatile because the countdown worker reads it while
	 * the UI thread can write it.
	 */
	volatile int second = 120;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget;
	}

	@Override
	protected void initData() {
		// Creates the handler that every server callback posts its result to.
		initHandler();
	}

	/**
	 * Clears all inputs and stops any running countdown: setting second to 0 ends the worker's
	 * loop at its next check, and that worker then makes the button clickable again.
	 */
	private void initEditView() {
		if (username != null) {
			username.setText("");
		}
		if (password != null) {
			password.setText("");
		}
		if (password_re != null) {
			password_re.setText("");
		}
		if (verification != null) {
			verification.setText("");
		}
		// Uses the same lock as the worker's decrement, so this write and that decrement do not
		// run at once.
		synchronized (this) {
			second = 0;
		}
		if (verification_btn != null) {
			verification_btn.setText(R.string.register_send_verfication);
			verification_btn.setTextColor(getResources().getColor(R.color.color_theme));
		}
	}

	@Override
	protected void initView() {
		/* 隐藏虚拟键盘 */
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		username = (CustomTextDel) findViewById(R.id.username);
		tv_forget_type = (TextView) findViewById(R.id.tv_forget_type);
		password = (CustomTextDel) findViewById(R.id.password);
		password_re = (CustomTextDel) findViewById(R.id.password_re);
		for_country_icon = (ImageView) findViewById(R.id.for_country_icon);
		verification = (CustomTextDel) findViewById(R.id.verification);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		/* 获取验证码 */
		verification_btn = (TextView) findViewById(R.id.verification_btn);
		verification_btn.setOnClickListener(new CustomOnClickListener() {

			@Override
			public void OnClickListener(View v) {
				doForVerification();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		/* 提交修改密码 */
		forgetPwd = (Button) findViewById(R.id.forgetPwd);
		forgetPwd.setOnClickListener(new CustomOnClickListener() {

			@Override
			public void OnClickListener(View v) {
				doForgetPwd();
			}
		});
		/* 登入 */
		goto_login = (TextView) findViewById(R.id.goto_login_activity);
		goto_login.setOnClickListener(new CustomOnClickListener() {

			@Override
			public void OnClickListener(View v) {
				startActivity(new Intent(context, LoginActivity.class));
			}
		});
		/* 注册 */
		goto_reg = (TextView) findViewById(R.id.goto_reg_activity);
		goto_reg.setOnClickListener(new CustomOnClickListener() {

			@Override
			public void OnClickListener(View v) {
				startActivity(new Intent(context, RegisterActivity.class));
			}
		});

		/* 忘记密码类型切换 */
		tv_forget_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the stored mode; 0 becomes 1 and any other value becomes 0, then the
				// labels and inputs are refreshed for the new mode.
				if (SpUtil.getInt("login_register_type") == 0) {
					SpUtil.saveInt("login_register_type", 1);
				} else {
					SpUtil.saveInt("login_register_type", 0);
				}
				initForgetTypeText();
				initEditView();
			}
		});

		this.countryText = (TextView) findViewById(R.id.for_countryText);
		this.country_popup = (LinearLayout) findViewById(R.id.country_popup);
		this.country_list = (ListView) findViewById(R.id.country_list);
		this.country_search_text = (EditText) findViewById(R.id.country_search_text);

		// countryText and for_country_icon are already assigned above, which initForgetTypeText
		// needs to set their visibility.
		initCountryText();
		initCountrySearchText();
		initForgetTypeText();
	}

	/**
	 * 初始化忘记密码方式相关设置
	 */
	private void initForgetTypeText() {
		// Phone mode shows the country code controls; email mode hides them, since the account is
		// the address alone.
		if (SpUtil.getInt("login_register_type") == 0) {
			//忘记密码方式为手机号
			countryText.setVisibility(View.VISIBLE);
			for_country_icon.setVisibility(View.VISIBLE);
			username.setHint(getResources().getString(R.string.login_username));
			tv_forget_type.setText(getResources().getString(R.string.use_email));
			type = 0;
		} else {
			//忘记密码方式为邮箱
			countryText.setVisibility(View.GONE);
			for_country_icon.setVisibility(View.GONE);
			username.setHint(getResources().getString(R.string.email_login_password));
			tv_forget_type.setText(getResources().getString(R.string.use_mobile_number));
			type = 1;
		}
		//页面刷新, 输入框数据初始化
		initEditView();
	}

	/**
	 * Handler处理
	 */
	public void initHandler() {
		// Server callbacks post here so that every toast, view change and activity start runs on
		// this handler's thread; the progress dialog is cancelled for every message before the
		// switch.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomDialog.cancelProgressDialog(ForgetActivity.this);
				switch (msg.what) {
					// Only an OK clock result moves on to sending the SMS; the dialog is already
					// cancelled, so the SMS request runs without one.
					case CLOCK:
						if (!AppConstants.CODE_OK.equals(retCode)) {
							Toast.makeText(context,
									       getResources().getString(R.string.msg_unver_fail), Toast.LENGTH_SHORT).show();
							return;
						}
						doSendSms();
						break;
					// On OK the countdown restarts from 120; any other code is turned into a
					// message by AppMessage with a generic failure fallback, and a null code gives
					// the generic failure.
					case SMS:
						if (retCode != null) {
							if (AppConstants.CODE_OK.equals(retCode)) {
								Toast.makeText(context,
										       getResources().getString(R.string.msg_unver_su),
										       Toast.LENGTH_SHORT).show();
								second = 120;
								countDown();
								return;
							}
							String newret = AppMessage.getInstance().getMessage(retCode, getResources()
									.getString(R.string.msg_unver_fail));
							Toast.makeText(context, newret, Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context,
								       getResources().getString(R.string.msg_unver_fail), Toast.LENGTH_SHORT).show();
						break;
					// On success the inputs are cleared and userId and pwd, plus areaCode in phone
					// mode only, are passed to LoginActivity before this screen finishes.
					case FORGET:
						if (retCode != null) {
							if (AppConstants.CODE_OK.equals(retCode)) {
								initEditView();
								Intent intent = new Intent();
								intent.putExtra("userId", userId);
								intent.putExtra("pwd", pwd);

								if (type == 0) {
									intent.putExtra("areaCode", areaCode);
								}

								intent.setClass(ForgetActivity.this.context, LoginActivity.class);
								startActivity(intent);
								finish();
								return;
							}
							String newret = AppMessage.getInstance().getMessage(retCode, getResources()
									.getString(R.string.msg_connect_error));
							Toast.makeText(context, newret, Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context,
								       getResources().getString(R.string.msg_unver_fail), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	/* 发送短信 */
	private void doSendSms() {
		// This local areaCode shadows the field; substring(1) drops the leading "+" written by the
		// country picker, e.g. "+44" becomes "44".
		String areaCode = countryText.getText().toString().trim();
		CloudServerRequest.sendSmsMessage(areaCode.substring(1, areaCode.length()), userId, clockRet.getClock(), "1",
				new ICloudServerRequestCallBack() {
					@Override
					public void onResult(boolean flag, BaseRet ret) {
						if (ret != null) {
							retCode = ret.getResultCode();
						}
						handler.sendEmptyMessage(SMS);
					}
				});
	}

	/* 修改密码，获取验证码时使用 */
	private void doForVerification() {
		// Requesting a code needs a connection and a non-empty account before any request is sent.
		if (!NetWorkTools.isNetWorkConnect(context)) {
			String msg_noconnect = getResources().getString(R.string.msg_online_connect);
			Toast.makeText(context, msg_noconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		// 用户名
		this.userId = username.getText().toString().trim();
		if (StringUtils.isEmpty(userId)) {
			String msg_username_null = getResources().getString(R.string.msg_unusername);
			Toast.makeText(context, msg_username_null, Toast.LENGTH_SHORT).show();
			return;
		}

		// Phone mode needs a clock from the server first; its ClockRet is stored so doSendSms can
		// pass it on.
		if (type == 0) {
			/* 获取时钟 */
			CustomDialog.showLoadingProgressDialog(ForgetActivity.this,
					getResources().getString(R.string.get_verification));
			CloudServerRequest.requestVerifiCode(new ICloudServerRequestCallBack() {
				@Override
				public void onResult(boolean flag, BaseRet ret) {
					// Stored before the null check, so a null result also clears clockRet.
					clockRet = (ClockRet) ret;
					if (ret != null) {
						retCode = ret.getResultCode();
					}
					handler.sendEmptyMessage(CLOCK);
				}
			});
		} else {
			// Email mode checks the address format, then sends the code directly and reports
			// through the SMS case.
			String msg_username_err = getResources().getString(R.string.server_result_code_10050);
			if (!CheckUtils.isEmail(userId)) {
				Toast.makeText(context, msg_username_err, Toast.LENGTH_LONG).show();
				return;
			}

			CustomDialog.showLoadingProgressDialog(ForgetActivity.this,
					getResources().getString(R.string.get_verification));
			CloudServerRequest.sendEmailSmsMessage(userId, new ICloudServerRequestCallBack() {
				@Override
				public void onResult(boolean flag, BaseRet ret) {
					if (ret != null) {
						retCode = ret.getResultCode();
					}
					handler.sendEmptyMessage(SMS);
				}
			});
		}
	}

	/* 修改密码 */
	private void doForgetPwd() {
		// Checks run in order: connection, account, password, confirmation, match, code; the first
		// failure shows a toast and stops.
		if (!NetWorkTools.isNetWorkConnect(context)) {
			String msg_noconnect = getResources().getString(R.string.msg_online_connect);
			Toast.makeText(context, msg_noconnect, Toast.LENGTH_SHORT).show();
			return;
		}
		// 用户名
		this.userId = username.getText().toString().trim();
		if (StringUtils.isEmpty(userId)) {
			String msg_username_null = getResources().getString(R.string.msg_unusername);
			Toast.makeText(context, msg_username_null, Toast.LENGTH_SHORT).show();
			return;
		}

		// 密码
		this.pwd = password.getText().toString();
		if (StringUtils.isEmpty(pwd)) {
			String msg_password_null = getResources().getString(R.string.msg_unpassword);
			Toast.makeText(context, msg_password_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkPwd(pwd)) {
			String msg_password_invalid = getResources().getString(R.string.msg_uncorrectpassword);
			Toast.makeText(context, msg_password_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// 确认密码
		this.pwdRe = password_re.getText().toString();
		if (StringUtils.isEmpty(pwdRe)) {
			String msg_password_null_rep = getResources().getString(R.string.msg_unpassword1);
			Toast.makeText(context, msg_password_null_rep, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkPwd(pwdRe)) {
			String msg_password_invalid = getResources().getString(R.string.msg_uncorrectpassword);
			Toast.makeText(context, msg_password_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both entries already passed checkPwd; this requires them to be identical.
		if (!pwdRe.equals(pwd)) {
			String msg_password_wrong = getResources().getString(R.string.msg_unpassword2);
			Toast.makeText(context, msg_password_wrong, Toast.LENGTH_SHORT).show();
			return;
		}

		/* 验证码 */
		String verificationStr = verification.getText().toString().trim();
		if (StringUtils.isEmpty(verificationStr)) {
			String msg_ver = getResources().getString(R.string.msg_unver);
			Toast.makeText(context, msg_ver, Toast.LENGTH_SHORT).show();
			return;
		}

		// In phone mode the account sent is the area code without "+" joined to the number, e.g.
		// "+44" and "12345" give "4412345".
		if (type == 0) {
			/* 修改密码 */
			areaCode = countryText.getText().toString().trim();
			CloudServerRequest.changePassword(areaCode.replace("+", "") + userId, pwd, verificationStr,
					new ICloudServerRequestCallBack() {
						@Override
						public void onResult(boolean flag, BaseRet ret) {
							if (ret != null) {
								retCode = ret.getResultCode();
							}
							handler.sendEmptyMessage(FORGET);
						}
					});
		} else {
			// Email mode sends the address as the account, after checking its format.
			String msg_username_err = getResources().getString(R.string.server_result_code_10050);
			if (!CheckUtils.isEmail(userId)) {
				Toast.makeText(context, msg_username_err, Toast.LENGTH_LONG).show();
				return;
			}
			CloudServerRequest.changePassword(userId, pwd, verificationStr,
					new ICloudServerRequestCallBack() {
						@Override
						public void onResult(boolean flag, BaseRet ret) {
							if (ret != null) {
								retCode = ret.getResultCode();
							}
							handler.sendEmptyMessage(FORGET);
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// A visible country popup is closed first; only a second press leaves the screen.
		if (isCountryCodeVisible) {
			country_popup.setVisibility(View.GONE);
			isCountryCodeVisible = false;
			return;
		}
		finish();
	}

	/**
	 * Runs the resend countdown on a one-thread executor; shutdown lets the started task finish
	 * and then releases its thread. Views are only touched through handler.post, since the worker
	 * is not the UI thread.
	 */
	private void countDown() {

		ExecutorService executorService = Executors.newFixedThreadPool(1);
		Runnable r = new Runnable() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						verification_btn.setClickable(false);
					}
				});
				// second is read again on each pass, so starting at 120 shows "120S" down to "1S"
				// about a second apart, and a 0 written by initEditView ends the loop after the
				// current sleep.
				while (second > 0) {
					// Copied to a final local because second is decremented before the posted
					// update runs.
					final int showSecond = second;
					handler.post(new Runnable() {

						@Override
						public void run() {
							verification_btn.setText(showSecond + "S");
							verification_btn.setTextColor(getResources().getColor(R.color.colorHintText));
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					synchronized (ForgetActivity.this) {
						second--;
					}
				}
				// Restores the start value and re-enables the button so another code can be
				// requested.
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
		};

		executorService.execute(r);
		executorService.shutdown();
	}

	private void initCountrySearchText() {
		country_search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Moves the list to the first country whose name starts with the typed text,
				// ignoring case; with no match it goes to position 0.
				String tempName = s.toString().toLowerCase();
				int position = 0;
				for (int i = 0; i < countries.size(); i++) {
					String name = countries.get(i).getCountry();
					// The compared prefix is clamped to the name's length, so for input longer
					// than a name the whole name is compared and only an exact match is found.
					int selectSize = tempName.length();
					if (selectSize > name.length()) {
						selectSize = name.length();
					}
					if (tempName.equals(name.substring(0, selectSize).toLowerCase())) {
						position = i;
						break;
					}
				}
				country_list.setSelection(position);
			}
		});

		country_search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard once the search box loses focus.
				if (!hasFocus) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Builds the country list from CountryCode, using each entry's Chinese name when the app
	 * locale's language is "zh" and its English name otherwise, with the numeric code stored as
	 * text.
	 */
	protected void initCountryText() {
		this.countries = new ArrayList<>();
		List<CountryCode.CountryCodeBean> list = CountryCode.getInstance().getCountryCodeBeanList();
		for (CountryCode.CountryCodeBean bean : list) {
			Country c = null;
			c = MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")?new Country(bean.zh, "", "" + bean.code)
					:new Country(bean.en, "", "" + bean.code);
			countries.add(c);
		}

		CountryListViewAdapter adapter = new CountryListViewAdapter(countries, this.context);
		this.country_list.setAdapter(adapter);
		this.country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The adapter was given this same list, so the clicked position indexes it
				// directly.
				Country country = (Country) countries.get(position);
				// Writes "+" and the area code, the form both requests expect when they strip the
				// "+".
				ForgetActivity.this.countryText.setText("+" + country.getAreaCode());
				ForgetActivity.this.isCountryCodeVisible = false;
				ForgetActivity.this.country_popup.setVisibility(View.GONE);
				// Clears the search and scrolls back to the top so the popup opens fresh next
				// time.
				ForgetActivity.this.country_search_text.setText("");
				ForgetActivity.this.country_list.setSelection(0);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});

		// The icon and the code text both open the popup, hide the keyboard and scroll to the
		// first country.
		findViewById(R.id.for_country_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetActivity.this.country_popup.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				ForgetActivity.this.country_list.setSelection(0);
				ForgetActivity.this.isCountryCodeVisible = true;
			}
		});

		this.countryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetActivity.this.country_popup.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				ForgetActivity.this.country_list.setSelection(0);
				ForgetActivity.this.isCountryCodeVisible = true;
			}
		});
	}

}
