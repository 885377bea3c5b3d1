/*
 * Shared base for the health screens. It inflates the subclass layout, creates and wires the
 * presenter, reads the common device, community and user ids from the launch intent, and sets up
 * an optional title bar from intent extras. onCreate fixes the order: layout first, then presenter
 * and handler, then title, then the subclass's initView, so subclasses can already find views and
 * use mPresenter in initView. Network callbacks reach the UI through the handler. Helpers show a
 * reused loading dialog, toasts, and CenterDialog prompts whose results return through overridable
 * hooks such as onTipClick and onEditValues.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DialogUtils;
import com.rensanex.health.widget.CenterDialog;
import com.rensanex.health.widget.GvsProgressDialog;
import com.rensanex.health.widget.IDialogListener;

/**
 * T is the presenter type built by createPresenter. The callback from getNetCallBack is set on it
 * before attachView.
 */
public abstract class BaseActivity<T extends IPresenter> extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitle;
    /**
     * Null when createPresenter returns null; initClass then only logs an error and continues.
     */
    public T mPresenter;
    private String TAG = "BaseActivity";

    /**
     * Intent keys read by initTitle and initClass, so launching code must use these names.
     * MENU_ICON_EXTRA holds a drawable resource id, and -1 means no icon.
     */
    public static final String MENU_ICON_EXTRA = "menu_icon_extra";
    public static final String STRING_MENU_EXTRA = "string_menu_extra";
    public static final String STRING_TITLE_EXTRA = "string_title_extra";
    public static final String STRING_DEVID_EXTRA = "device_id";
    public static final String COMMUNITY_ID = "community_id";
    public static final String EXTRA_USERID = "extra_userid";
    public static final String EXTRA_FAMILY_ID = "extra_family_id";
    public static final String EXTRA_FAMILY_NAME = "extra_family_name";
    public static final String EXTRA_DATE = "extra_date";


    protected ImageView iconBack;
    protected TextView rightMenuText;
    protected ImageView iconMenu;
    protected DialogUtils mDialogUtils;
    /**
     * Created in initClass on the thread running onCreate; Runnables posted to it run on that
     * thread.
     */
    protected Handler handler;
    protected String deviceId;
    protected String communityId;
    protected String userId;

    /**
     * Prompt codes passed to showTip and handed back unchanged to onTipClick, so a subclass can
     * tell which prompt was confirmed.
     */
    protected final int TIP_SAVE = 1;
    protected final int TIP_DELETE = 2;
    protected final int TIP_QUIT = 3;
    protected final int TIP_RESET = 4;
    protected final int TIP_RESTART = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initTitle and initView look up views by id.
        setContentView(getChildResource());
        initClass();
        initTitle();
        initView();
    }

    private void initTitle() {
        // The title bar is optional. Without title_layout the title fields stay null and the title
        // extras are ignored; when it is present, its back, menu-text and menu-icon views are
        // expected to exist.
        View titleView = findViewById(R.id.title_layout);
        if (titleView != null) {
            tvTitle = (TextView) titleView.findViewById(R.id.tv_title_info);
            rightMenuText = (TextView) titleView.findViewById(R.id.tv_title_more);
            iconMenu = (ImageView) titleView.findViewById(R.id.iv_title_menu);
            iconBack = (ImageView) titleView.findViewById(R.id.iv_back);
            iconBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            rightMenuText.setOnClickListener(menuClickListener);
            iconMenu.setOnClickListener(menuClickListener);
        }

        Intent intent = getIntent();
        if (titleView != null && intent != null) {
            String title = intent.getStringExtra(STRING_TITLE_EXTRA);
            String menuStr = intent.getStringExtra(STRING_MENU_EXTRA);
            int menuIcon = intent.getIntExtra(MENU_ICON_EXTRA, -1);
            // Each title element is shown only when its extra is supplied: a non-empty title or
            // menu text, or an icon id other than -1. Otherwise it is set to GONE so it takes no
            // space.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(menuStr)) {
                rightMenuText.setText(menuStr);
                rightMenuText.setVisibility(View.VISIBLE);
            } else {
                rightMenuText.setVisibility(View.GONE);
            }

            if (menuIcon != -1) {
                iconMenu.setVisibility(View.VISIBLE); // 显示
                iconMenu.setImageResource(menuIcon);
            } else {
                iconMenu.setVisibility(View.GONE);
            }
        }
    }

    public String fitString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Shared by the menu text and menu icon. onMenuClick does nothing unless a subclass overrides
     * it.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuClick(view);
        }
    };

    protected void initClass() {
        // The callback is set before attachView; onDestroy later calls dettachView to pair with
        // it.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.setCallback(getNetCallBack());
            mPresenter.attachView(this);
        } else {
            Log.e(TAG, "当前Presenter为空");
        }
        handler = new Handler();
        mDialogUtils = DialogUtils.getInstance();
        Intent intent = getIntent();
        // Each id is null when its extra is absent.
        communityId = intent.getStringExtra(COMMUNITY_ID);
        userId = intent.getStringExtra(EXTRA_USERID);
        deviceId = intent.getStringExtra(STRING_DEVID_EXTRA);

    }

    protected abstract void initView();

    protected abstract int getChildResource();

    protected abstract T createPresenter();

    protected abstract IPresenter.OnNetResultListener getNetCallBack();

    @Override
    protected void onResume() {
        super.onResume();
    }


    protected void onMenuClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.dettachView();
        }
    }

    /**
     * Created on the first showLoading and reused afterwards; dismissLoading does nothing if
     * loading was never shown.
     */
    private GvsProgressDialog mDialog;

    protected void showLoading() {
        if (mDialog == null) {
            mDialog = new GvsProgressDialog(this);
        }
        mDialog.showDialog();
    }

    protected void dismissLoading() {
        if (mDialog != null) {
            mDialog.dismissDialog();
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success it shows a toast and finishes the screen 1000 ms later, so the toast is seen
     * first. A null result or a failure shows a message and keeps the screen open.
     */
    protected void dealResult(final ResultCodeBean resultCodeBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (resultCodeBean != null && resultCodeBean.getResultCode() == AppConstants.HEALTH_RQ_SUC_INT) {
                    showMessage(fitString(R.string.oprate_success));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);

                } else if (resultCodeBean != null && !TextUtils.isEmpty(resultCodeBean.getMessage())) {
                    showMessage(resultCodeBean.getMessage());
                } else {
                    showMessage(fitString(R.string.oprate_fail));
                }
            }
        });
    }

    /**
     * Shows a type-2 CenterDialog, using different size parameters for delete and quit prompts.
     * The dialog's onClickCancel callback passes the prompt type to onTipClick.
     */
    protected void showTip(String content, String title, final int type) {
        CenterDialog centerDialog = new CenterDialog(this);
        centerDialog.setType(2);
        if (type == TIP_DELETE || type == TIP_QUIT) {
            centerDialog.setLayoutParams(500, 330, 0, 500);
        }
        centerDialog.setCOntent(content);
        centerDialog.setContentTitle(title);
        centerDialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... vals) {
            }

            @Override
            public void onClickCancel() {
                onTipClick(type);
            }
        });
        centerDialog.showDialog();
    }

    protected void onTipClick(int type) {

    }

    /**
     * Shows a type-1 CenterDialog whose entered values go to onEditValues; cancelling does
     * nothing.
     */
    protected void showEdit(String title, String content) {
        CenterDialog centerDialog = new CenterDialog(this);
        centerDialog.setType(1);
        centerDialog.setCOntent(content);
        centerDialog.setContentTitle(title);
        centerDialog.setValueSelectedListener(new IDialogListener() {
            @Override
            public void onValues(String... vals) {
                onEditValues(vals);
            }

            @Override
            public void onClickCancel() {

            }
        });
        centerDialog.showDialog();
    }

    protected void onEditValues(String... vals) {

    }
}
