/*
 * Hosts the app's main screen. A bottom RadioGroup switches among home, machine and user fragments
 * in the fl_main container: each switch hides every fragment it knows of, then adds the chosen one
 * on first use or shows it again. Before the layout is set, onCreate copies the cloud login's user
 * id and token into shared preferences and starts InitService. From onStart it is registered as
 * the talkback view on TalkBackPresenter, and incoming-call events open RingActivity. Two back
 * presses within two seconds exit the app.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.InitService;
import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.fragment.HomeFragment;
import cn.com.oblenex.star.cloudtalk.activity.fragment.MachineFragment;
import cn.com.oblenex.star.cloudtalk.activity.fragment.UserFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomViewPager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.LoginInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;
import cn.com.oblenex.star.cloudtalk.presenter.ITalkbackView;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.json.JSONException;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ITalkbackView {
    private RadioGroup rg_bt;
    private RadioButton rb_machine;
    private RadioButton rb_unlock;
    private RadioButton rb_recode;
    private RadioButton rb_home;

    private HomeFragment mHomeFragment;
    private MachineFragment machineFragment;
    private CustomViewPager viewPager;
    /**
     * Tab requested by the launching intent's "index" extra; only 3 is acted on, and it selects
     * the user tab.
     */
    private int index = 0;
    /**
     * Guard that makes onCheckedChanged ignore calls while a tab switch is in progress; each
     * matched case clears it again.
     */
    private boolean isChanging = false;
    private static final String TAG = "MainActivity";
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast instead of exiting.
     */
    protected long exitTime = 0;
    private UserFragment userFragment;
    /**
     * Static flag set true in onResume and set false only when the back-press exit runs.
     */
    public static boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the preference values are written before any fragment is
        // created.
        setSharePref();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        context = this;

        //启动服务
        Intent intent = new Intent(context, InitService.class);
        context.startService(intent);
        index = getIntent().getIntExtra("index", 0);
        // initView must run before initData, because initData checks rb_home, which is looked up
        // here.
        initView();
        initData();

        // Runs after initData has already committed the home fragment, so this hides it again
        // and checks the user tab.
        if (index == 3) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideChildFragment(transaction);
            if (userFragment == null) {
                userFragment = new UserFragment();
                transaction.add(R.id.fl_main, userFragment, "userFragment");
            } else {
                transaction.show(userFragment);
            }
            transaction.commit();
            rg_bt.check(R.id.rb_user);
        }
    }

    /**
     * 设置共享参数
     */
    private void setSharePref() {
        LoginInfoBean infoBean = CloudServerManage.getInstance().getLoginInfoBean();
        if (infoBean != null) {
            String token = infoBean.getToken();
            SharedPreferencesTool.putString("health_userId", infoBean.getUserId());
            // Skipped when there is no login info, so values stored earlier stay in place.
            SharedPreferencesTool.putString("health_token", token);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // Looks up fragments by the same tags used when adding them, so fragments the
        // FragmentManager already holds after recreation are reused instead of duplicated.
        mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag("mHomeFragment");
        machineFragment = (MachineFragment) fragmentManager.findFragmentByTag("machineFragment");
        userFragment = (UserFragment) fragmentManager.findFragmentByTag("userFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        defaultChildShow(transaction);
        // Checking the button fires onCheckedChanged, which runs another hide-then-show
        // transaction for home; fragmentManager is already set above, so that call can use it.
        rb_home.setChecked(true);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        rg_bt = findViewById(R.id.rg_bt);
        rb_machine = findViewById(R.id.rb_machine);
        rb_unlock = findViewById(R.id.rb_unlock);
        rb_recode = findViewById(R.id.rb_recode);
        rb_home = findViewById(R.id.rb_home);

        // Registered before initData so the programmatic check of rb_home and rg_bt.check in
        // onCreate both go through onCheckedChanged.
        rg_bt.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (isChanging) {
            return;
        }
        isChanging = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideChildFragment(transaction);
        // Switches on the group's current checked id rather than the checkedId argument.
        switch (rg_bt.getCheckedRadioButtonId()) {
            case R.id.rb_home:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.fl_main, mHomeFragment, "mHomeFragment");
                } else {
                    transaction.show(mHomeFragment);
                }
                isChanging = false;
                break;
            case R.id.rb_machine:
                if (machineFragment == null) {
                    machineFragment = new MachineFragment();
                    transaction.add(R.id.fl_main, machineFragment, "machineFragment");
                } else {
                    transaction.show(machineFragment);
                }
                isChanging = false;
                break;
            case R.id.rb_user:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.fl_main, userFragment, "userFragment");
                } else {
                    transaction.show(userFragment);
                }
                isChanging = false;
                break;
        }
        transaction.commit();
    }

    /**
     * Builds the initial state: every known fragment is hidden, then home is added or shown, all
     * in one committed transaction.
     */
    private void defaultChildShow(FragmentTransaction transaction) {
        hideChildFragment(transaction);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            transaction.add(R.id.fl_main, mHomeFragment, "mHomeFragment");
        } else {
            transaction.show(mHomeFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏子fragment
     *
     * @param transaction 事务
     */
    private void hideChildFragment(FragmentTransaction transaction) {
        if (null != machineFragment) {
            transaction.hide(machineFragment);
        }
        if (null != userFragment) {
            transaction.hide(userFragment);
        }
        if (null != mHomeFragment) {
            transaction.hide(mHomeFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (null != data) {
            // Passes the result to the machine fragment only when the upper 16 bits of requestCode
            // are zero; for example 5 >> 16 is 0, so it is passed on, while 0x10005 >> 16 is 1, so
            // it is not.
            if (null != machineFragment && (requestCode >> 16) == 0) {
                machineFragment.onActivityResult(requestCode, resultCode, data);

            }
        }

        // The home fragment gets every non-null result, with no check on requestCode.
        if (null != data) {
            if (null != mHomeFragment) {
                mHomeFragment.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    @Override
    public void onBackPressed() {

        long currentTime = System.currentTimeMillis();
        // Exits when this press is under 2000 ms after the recorded one, for example at 1500 ms
        // after it; otherwise it records this press and shows the hint toast.
        if ((currentTime - exitTime) < 2000) {
            isFront = false;
            MainApplication.exit();
        } else {
            exitTime = currentTime;
            Toast.makeText(context, getResources().getString(R.string.click_one_more_exit), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers on every start, so TalkBackPresenter reports talkback events to this
        // instance.
        TalkBackPresenter.getInstance().setTalkbackView(this);
    }

    public void onResume() {
        super.onResume();
        isFront = true;
    }

    public void onPause() {
        super.onPause();
    }

    public void showMonitorPage(TalkBackEvent evt){

    }

    /**
     * Opens RingActivity in "callin" mode for the DEST field of the event message; if DEST cannot
     * be read, the exception is printed and an empty destination is sent.
     */
    public void showCallInPage(TalkBackEvent evt){
        String dest = "";
        try {
            dest= evt.getMessage().getString("DEST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, RingActivity.class);
        intent.putExtra("TYPE", "callin");
        intent.putExtra("DEST", dest);
        startActivity(intent);
    }

    public void showCallOutPage(TalkBackEvent evt){
    }

    public void showTalkPage(TalkBackEvent evt){
    }

    public void showHandupPage(TalkBackEvent evt){
    }

    public void showRadioPage(TalkBackEvent evt){
    }

    public void showUnlockPage(TalkBackEvent evt){
    }

    public void showRingPage(TalkBackEvent evt){
    }

    public void showNewCallPage(TalkBackEvent evt){
    }

    public void showNewCallHandUpPage(TalkBackEvent evt){
    }

    public void showCountDown(TalkBackEvent evt) {
        // Skips the launch when the current activity name equals "activity.RingActivity", so a
        // second ring screen is not stacked on an open one.
        if (!MainApplication.getCurrentActivityName().equals("activity.RingActivity")) {
            String dest = "";
            try {
                dest = evt.getMessage().getString("DEST");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, RingActivity.class);
            intent.putExtra("TYPE", "callin");
            intent.putExtra("DEST", dest);
            startActivity(intent);
        }
    }
}
