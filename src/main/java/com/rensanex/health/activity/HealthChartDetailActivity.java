/*
 * Shows one health chart (steps, sleep, heart rate or blood pressure) inside an X5 web view that
 * loads a fixed chart page, with a day/week date bar and a remote-measure button around it. A
 * fetch for the selected period starts when the page calls initPageComplete through the "obj"
 * bridge, when day/week is toggled, or when the period changes through refreshData.
 * WebInterImp.getDataNet then asks the presenter for data chosen by mChartTYpe. Results come back
 * through the listener from getNetCallBack, are posted to handler, and are pushed into the page by
 * sendAgrs as a JavaScript call. The date state (selectedDay, selectedWeek, dateWeek) and the
 * user, device and community ids are fields inherited from the base activity and are shared by all
 * of these paths.
 */
package com.rensanex.health.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.presenter.HeatthChartPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DateUtils;
import com.rensanex.health.web.WebInterface;
import com.rensanex.health.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/*
* 健康 统计页面
* */
public class HealthChartDetailActivity extends BaseDateActivity<HeatthChartPresenter>  {
    private static final String TAG = HealthChartDetailActivity.class.getSimpleName();

    /**
     * Besides being the page that is loaded, this URL defines the only origin that onNewIntent
     * will accept, compared by scheme, host and port.
     */
    private static final String CHART_URL = "http://chart-host.example:18004/chart/chart.html";

    /**
     * 类型  1步数 2睡眠 3心率 4血压
     */
    public static final String TYPE = "pageType";
    /**
     * These 1-based values come from the TYPE extra and only choose which bars are shown; which
     * data is fetched depends on the separate 0-based CHART_TYPE extra, so blood pressure is 4
     * here but 3 in mChartTYpe.
     */
    public final static int TYPE_STEP = 1;
    public final static int TYPE_SLEEP = 2;
    public final static int TYPE_XINLV = 3;
    public static final int TYPE_XY = 4;

    private LinearLayout ll_week_day;//是否显示日/周
    private TextView tv_day;//日
    private TextView tv_week;//周
    private LinearLayout ll_dateinfo;//整条日期view
    private TextView tv_last;//上一时间段
    private RelativeLayout rl_picker;//日期选择器 入口
    private ImageView iv_picker;
    private TextView tv_next;//下一时间段
    private TextView tv_remote_measure;//远程测量
    private RelativeLayout rl_nodate;//无数据提示

    private ViewGroup mViewParent;
    /**
     * Created and registered in initWebView and null before that, so toggleDayWeek and refreshData
     * must not run before initWebView.
     */
    private WebInterImp webInp;//web子线程回调类



    public static final String CHART_TYPE = "chart_type";//图表类型 启动页传入
    private int mChartTYpe = 0;//图表类型 0步数 1睡眠 2心率 3血压 启动页获取

    /*
    * WebView
    * */
    private X5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent the default 0 selects step data in getDataNet.
        mChartTYpe = getIntent().getIntExtra(CHART_TYPE, 0);
    }

    @Override
    protected void initView() {
        ll_week_day = (LinearLayout) findViewById(R.id.ll_week_day);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_week = (TextView) findViewById(R.id.tv_week);
        ll_dateinfo = (LinearLayout) findViewById(R.id.ll_dateinfo);
        tv_last = (TextView) findViewById(R.id.tv_last);
        rl_picker = (RelativeLayout) findViewById(R.id.rl_picker);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_picker = (ImageView) findViewById(R.id.iv_picker);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_remote_measure = (TextView) findViewById(R.id.tv_remote_measure);
        rl_nodate = (RelativeLayout) findViewById(R.id.rl_nodate);

        mViewParent = (ViewGroup) findViewById(R.id.webView);
        tv_day.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_picker.setOnClickListener(this);
        tv_remote_measure.setOnClickListener(this);
        // Must come before initPage, because initPage can reach toggleDayWeek, which calls webInp.
        initWebView();

        initPage();
    }

    /*
     * 初始化页面 显示设置
     * */
    private void initPage() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing extra gives the step layout; a value outside 1 to 4 matches no case and leaves
        // every view untouched.
        int pageType = intent.getIntExtra(TYPE, TYPE_STEP);
        switch (pageType){
            case TYPE_STEP://步数 睡眠
            case TYPE_SLEEP:
                ll_dateinfo.setVisibility(View.VISIBLE);
                ll_week_day.setVisibility(View.VISIBLE);
                tv_remote_measure.setVisibility(View.GONE);
                // Besides selecting day mode, this starts the first fetch through
                // webInp.initPageComplete; the blood-pressure branch skips it, so its data waits
                // for the page's own bridge call.
                toggleDayWeek(0);
                break;
            case TYPE_XINLV://心率
                ll_dateinfo.setVisibility(View.VISIBLE);
                ll_week_day.setVisibility(View.VISIBLE);
                tv_remote_measure.setVisibility(View.VISIBLE);
                toggleDayWeek(0);
                break;
            case TYPE_XY://血压
                ll_dateinfo.setVisibility(View.GONE);
                ll_week_day.setVisibility(View.GONE);
                tv_remote_measure.setVisibility(View.VISIBLE);
                break;
        }
    }
    /*
    * day or week
    * 改变view显示样式
    * */
    private void toggleDayWeek(int i) {
        if (i==0){
            int day = DateUtils.getInstance().getDay(selectedDay);
            int month = DateUtils.getInstance().getMonth(selectedDay);
            tv_day.setSelected(true);
            tv_week.setSelected(false);
            // The label is built from selectedDay's month and day with the localized month and day
            // suffixes.
            tv_date.setText(DateUtils.getInstance().formatDate(0, 0, month, day, "",fitString(R.string.month) ,fitString(R.string.day)) );
            tv_last.setText(fitString(R.string.day_last));
            tv_next.setText(fitString(R.string.day_next));
            dateWeek = 0;
            iv_picker.setVisibility(View.VISIBLE);
        }else{
            tv_day.setSelected(false);
            tv_week.setSelected(true);
            // Week mode labels the range from the first to the last day of selectedWeek and hides
            // the date picker, which is offered only for single days.
            int [] firstStart = DateUtils.getInstance().getFirstDayOfWeek(selectedWeek);
            int [] firstEnd = DateUtils.getInstance().getLastDayOfWeek(selectedWeek);
            tv_date.setText( DateUtils.getInstance().formatDate(firstStart, firstEnd, fitString(R.string.month), fitString(R.string.day)));
            tv_last.setText(fitString(R.string.week_last));
            tv_next.setText(fitString(R.string.week_next));
            dateWeek = 1;
            iv_picker.setVisibility(View.GONE);
        }
        // This is a direct Java call rather than one from the page, so every toggle refetches data
        // for the newly shown period.
        webInp.initPageComplete();
    }


    /*
     * WebView初始化
     * */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets the web view load every navigated URL itself instead of handing
            // it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                dismissLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Each page load hides the no-data notice, shows the chart container and keeps the
                // loading view up until onPageFinished dismisses it.
                rl_nodate.setVisibility(View.GONE);
                mViewParent.setVisibility(View.VISIBLE);
                showLoading();

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page script reaches this object as obj; only initPageComplete carries
        // @JavascriptInterface, so sendAgrs is meant to be called from Java.
        mWebView.addJavascriptInterface(webInp = new WebInterImp(), "obj");//注册
        mWebView.loadUrl(CHART_URL);
        // 同步cookie
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // Each callback posts its work to handler before it touches views, the presenter or the
        // web view.
        return new HeatthChartPresenter.OnChartDataListener() {
            @Override
            public void onChartData(final String chartData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webInp != null)
                        webInp.sendAgrs(mChartTYpe + "",dateWeek+"",chartData);
                    }
                });

            }

            @Override
            public void onRemoteResult(final ResultCodeBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // On success the current day range is reloaded: chart type 2 reloads
                        // heart-rate data and any other type reloads blood-pressure data.
                        if (bean != null && AppConstants.HEALTH_RQ_SUC_INT == bean.getResultCode()){
                            //请求成功 重新刷新界面
                            if (mChartTYpe == 2)
                                mPresenter.getXinLvData(userId, deviceId, dayStartStr, dayEndStr);
                            else
                                mPresenter.getXYData(userId, deviceId, dayStartStr, dayEndStr);
                        }else{
                            // The server's message is shown when there is one; otherwise a generic
                            // failure text is shown.
                            if (bean != null && !TextUtils.isEmpty(bean.getMessage())){
                                showMessage(bean.getMessage());
                            }else{
                                showMessage(fitString(R.string.oprate_fail));
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    protected HeatthChartPresenter createPresenter() {
        return new HeatthChartPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_day:
                toggleDayWeek(0);
                break;
            case R.id.tv_week:
                toggleDayWeek(1);
                break;
            case R.id.tv_last:
                showLast();
                break;
            case R.id.iv_picker://日期选择
                showDatePicker();
                break;
            case R.id.tv_next:
                showNext();
                break;
            case R.id.tv_remote_measure://远程测量
                // The request is sent only for chart types 2 and 3, with "heart_rate" or
                // "blood_pressure" naming the measurement; onRemoteResult dismisses the loading
                // view.
                showLoading();
                if (mChartTYpe == 2 || mChartTYpe == 3){//心率 血压
                    mPresenter.remoteMeasure(userId, communityId, deviceId,mChartTYpe == 2?"heart_rate":"blood_pressure");
                }
                break;
        }
    }

    /*
     * 上一时间 点击事件
     * */
    private void showLast() {
        switch (dateWeek){
            case 0:
                showLastDay();
                break;
            case 1:
                showLastWeek();
                break;
        }
    }
    /*
     * 下一时间 点击事件
     * */
    private void showNext() {
        switch (dateWeek){
            case 0:
                showNextDay();
                // Picker visibility is reset after each step so that it matches the current mode:
                // visible for days, hidden for weeks.
                iv_picker.setVisibility(View.VISIBLE);
                break;
            case 1:
                showNextWeek();
                iv_picker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void showLastDay() {
        //刷新值 (super refreshes through refreshData)
        super.showLastDay();
    }


    @Override
    protected void showNextDay() {
        super.showNextDay();
    }

    @Override
    protected void showLastWeek() {
        super.showLastWeek();
    }

    @Override
    protected void showNextWeek() {
        super.showNextWeek();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Light-touch mode is turned off while the activity is paused.
        mWebView.getSettings().setLightTouchEnabled(false);

    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears down the activity.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void refreshData() {
        // Date changes from the base class come back here and reuse the page-ready path to fetch
        // the new period.
        webInp.initPageComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a URI matching the chart page's origin is loaded, though its path may differ; a URI
        // with no explicit port has getPort -1, which does not equal 18004, so it is rejected.
        if (intent != null && mWebView != null && intent.getData() != null
                && isChartOrigin(intent.getData())){
            mWebView.loadUrl(intent.getData().toString());
        }
    }

    /**
     * A URI with a null scheme or host fails the check, because equalsIgnoreCase(null) returns
     * false.
     */
    private static boolean isChartOrigin(Uri uri) {
        Uri base = Uri.parse(CHART_URL);
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }

    @Override
    protected void onMenuClick(View v) {
        // The history screen receives the same user and device ids plus a localized title.
        startActivity(new Intent(this, HealthHistory.class)
                .putExtra("extra_userid", userId)
                .putExtra("device_id", deviceId)
                .putExtra("string_title_extra",fitString(R.string.history)));
        super.onMenuClick(v);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_stepdetail;
    }

    /*
     * WebView 回调
     * */
    private class WebInterImp  implements WebInterface {


        @JavascriptInterface
        @Override
        public void initPageComplete() {
            //初始化页面之后的加载第一次数据
            Log.e(TAG, "initPageComplete: 回调成功" );
            // Nothing is requested while the user or community id is empty, even though
            // communityId is not part of the request.
            if (TextUtils.isEmpty(userId))return;
            if (TextUtils.isEmpty(communityId))return;
            // The first two entries of getDayParams are used as the start and end of the requested
            // range.
            String[] sts = getDayParams();
            getDataNet(userId,deviceId,sts[0],sts[1]);
        }

        @Override
        public void sendAgrs(String type, String dataType, String senddata) {
            // Each argument is wrapped in single quotes; for example, type "0", mode "1" and data
            // D give javascript:sendAgrs('0','1','D').
            final String script = "javascript:sendAgrs" + '(' +'\'' + type + '\'' + ',' +'\'' + dataType+ '\'' + ',' + '\'' + senddata + '\'' +')';
            Log.e(TAG, "sendAgrs: " + script );
            // The script call is posted to handler, and its return value is ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });

                }
            });
        }

        /*
         * 获取某一时间段的数据
         * 步数 睡眠 心率 血压
         * */
        private void getDataNet(String u,String d,String s,String e){

            // The mapping is 0 steps, 1 sleep, 2 heart rate, 3 blood pressure; any other value
            // requests nothing.
            switch (mChartTYpe){
                case 0:
                    mPresenter.getPedometerData(u,d,s,e);
                    break;
                case 1:
                    mPresenter.getSleepData(u,d,s,e);
                    break;
                case 2:
                    mPresenter.getXinLvData(u,d,s,e);
                    break;
                case 3:
                    //血压
                    mPresenter.getXYData(u,d,s,e);
                    break;
            }
        }
    }



}
