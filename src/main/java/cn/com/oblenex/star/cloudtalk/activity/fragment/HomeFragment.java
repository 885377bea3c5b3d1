/*
 * Loading runs as a chain: initData requests the house list, and the callback stores the reply and
 * posts GET_HOUSE_LIST. The handler then runs initHouse, which keeps only approved houses and
 * picks one, and setCurrentHouse, which writes it to shared preferences and calls getNotice. That
 * reply comes back as GET_NOTICE and ends in showNotice. Badges come from unread flags in
 * preferences and are reread on resume, on unhide and on EventBus messages. Clicks open screens
 * scoped to the current house's community.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.HouseManage;
import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.MachineActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.FreeNoticeActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeDetailActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.RepairListActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.SuggestionListActivity;
import cn.com.oblenex.star.cloudtalk.activity.unlock.UnlockActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.QrcodeHouseActivity;
import cn.com.oblenex.star.cloudtalk.adapter.AutoPollAdapter;
import cn.com.oblenex.star.cloudtalk.adapter.HouseDailogAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.AutoPollRecyclerView;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.NoticeBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rensanex.health.activity.HealthDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：当前房屋（可切换）、社区服务入口及未读标记、最新公告滚动栏。
 * 当前房屋写入共享参数，其他界面从中读取。网络回调把结果存入字段后发消息，界面在handler中更新。
 */
public class HomeFragment extends BaseFragment {

    ImageView home_bg;
    TextView tv_spinner;
    ImageView iv_spinner;
    LinearLayout ll_select;
    View myView;
    LinearLayout ll_scan;
    TextView iv_announcement_notice;
    TextView iv_advise_notice;
    TextView iv_repairs_notice;
    TextView iv_pay_notice;
    View mFLayout;
    AppBarLayout mAppBarLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AutoPollRecyclerView ap_recyclerView;
    LinearLayout ll_notice_content;
    TextView tv_title;
    TextView tv_time;
    TextView tv_content;

    private static final int GET_HOUSE_LIST = 1;
    private static final int GET_NOTICE = 2;

    private Unbinder mUnbinder;
    /**
     * Last house-list reply, or null after a failed request; written by the request callback and
     * read only in the handler.
     */
    private UserHouseRet userHouseRet = null;
    /**
     * Last notice reply, or null. It is left in place when the house changes, so the ticker keeps
     * the earlier notices until the new reply is handled.
     */
    private NoticeBean noticeBean = null;
    /**
     * 审核通过的房屋，只有这些可以作为当前房屋
     */
    private List<HouseInfo> houseList = new ArrayList<>();
    /**
     * Null when the user has no approved house; the community entries and notice loading are
     * blocked then.
     */
    private HouseInfo currentHouse = null;
    /**
     * Shared by reference with pollAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<NoticeBean.Items> notices = new ArrayList<>();
    private AutoPollAdapter pollAdapter;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        context = getContext();
        // initHandler runs before initData so the request callback finds a handler to post to.
        // initView also runs first, so pollAdapter and the refresh layout exist when the reply is
        // handled.
        initHandler();
        initView(view);
        initData();
        // EventBus throws on a second register of the same subscriber, so the check guards a
        // recreated view; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    protected void initView(View view) {
        ap_recyclerView.setLayoutManager(new LinearLayoutManager(context));
        pollAdapter = new AutoPollAdapter(context, notices);
        ap_recyclerView.setAdapter(pollAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the house list; the spinner stops when GET_HOUSE_LIST is
                // handled, whether it succeeded or not.
                initData();
            }
        });
        // Pull to refresh only while the header is fully expanded.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mSwipeRefreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
    }

    @Override
    protected void initData() {
        CloudServerRequest.getHouseList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet ret) {
                // Only the result is stored here; views change when the handler processes the
                // message on the main thread. A null handler means onDestroy has run, so the reply
                // is dropped.
                userHouseRet = isSuccess ? (UserHouseRet) ret : null;
                if (null != handler) {
                    handler.sendEmptyMessage(GET_HOUSE_LIST);
                }
            }
        });
    }

    private void initHandler() {
        // new Handler() binds to the looper of the thread that creates it, the main thread here,
        // so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GET_HOUSE_LIST:
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On failure, houseList and the current house keep their earlier values;
                        // only a toast is shown.
                        if (userHouseRet == null || !AppConstants.CODE_OK.equals(userHouseRet.getResultCode())) {
                            CustomDialog.showToast(context, getString(R.string.MESSAGE_GET_HOUSE_LIST_FAILED));
                        } else {
                            // HouseManage gets the full list in every state before this screen
                            // filters it down to approved houses.
                            HouseManage.getInstance().updateHouseList(userHouseRet.getList());
                            initHouse(userHouseRet.getList());
                        }
                        break;
                    case GET_NOTICE:
                        showNotice();
                        break;
                }
            }
        };
    }

    /**
     * Keeps the stored current house when it is still approved, else takes the first approved one.
     */
    private void initHouse(List<HouseInfo> list) {
        // Rebuilt on every load, so a house that is no longer approved drops out of the picker.
        houseList.clear();
        if (list != null) {
            for (HouseInfo info : list) {
                if (AppConstants.System.HOUSE_STATE_PASS.equals(info.getState())) {
                    houseList.add(info);
                }
            }
        }
        String houseId = SharedPreferencesTool.getString("houseId", "");
        // Example: approved houses A, B, C with stored houseId of B give B. A stored id matching
        // none of them gives A, and no approved house gives null. The loop does not break, so with
        // duplicate ids the last match wins.
        HouseInfo house = houseList.isEmpty() ? null : houseList.get(0);
        for (HouseInfo info : houseList) {
            if (houseId.equals(info.getHouseId())) {
                house = info;
            }
        }
        setCurrentHouse(house);
    }

    private void setCurrentHouse(HouseInfo house) {
        currentHouse = house;
        // Every key is written even for null, which blanks it, so screens reading these keys do
        // not see the previous house.
        SharedPreferencesTool.putString("communityId", house == null ? "" : house.getCommunityId());
        SharedPreferencesTool.putString("communityName", house == null ? "" : house.getCommunityName());
        SharedPreferencesTool.putString("buildingId", house == null ? "" : house.getBuildingId());
        SharedPreferencesTool.putString("buildingName", house == null ? "" : house.getBuildingName());
        SharedPreferencesTool.putString("unitId", house == null ? "" : house.getUnitId());
        SharedPreferencesTool.putString("unitName", house == null ? "" : house.getUnitName());
        SharedPreferencesTool.putString("houseId", house == null ? "" : house.getHouseId());
        SharedPreferencesTool.putString("houseName", house == null ? "" : house.getHouseName());
        // With no house, showNotice empties and hides the ticker because currentHouse is null.
        // Otherwise notices are fetched and shown when GET_NOTICE is handled.
        if (house == null) {
            tv_spinner.setText(R.string.no_house);
            showNotice();
        } else {
            tv_spinner.setText(LocalShowUtils.getHouseLocalName(context, house));
            getNotice();
        }
        // Runs after the preference writes, because the notice badges are keyed by the communityId
        // just stored.
        showBadges();
    }

    private void getNotice() {
        // Reads currentHouse without a null check; both callers make sure it is set.
        CloudServerRequest.getNoticeInfo("0", currentHouse.getCommunityId(), "20", "1", new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet ret) {
                // Same pattern as the house request: store the reply or null, then post
                // GET_NOTICE.
                noticeBean = isSuccess ? (NoticeBean) ret : null;
                if (null != handler) {
                    handler.sendEmptyMessage(GET_NOTICE);
                }
            }
        });
    }

    /**
     * The first notice of the page is the latest; the ticker rolls through all of them.
     */
    private void showNotice() {
        notices.clear();
        // Notices show only when there is a current house and an OK reply with items; anything
        // else leaves the list empty.
        if (currentHouse != null && noticeBean != null && AppConstants.CODE_OK.equals(noticeBean.getResultCode())
                && noticeBean.getItems() != null) {
            notices.addAll(noticeBean.getItems());
        }
        // Runs before the empty check so the adapter drops stale rows even when the ticker is then
        // hidden.
        pollAdapter.notifyDataSetChanged();
        if (notices.isEmpty()) {
            ll_notice_content.setVisibility(View.GONE);
            // The scroll stays stopped while there is nothing to show; onResume restarts it only
            // when notices exist.
            ap_recyclerView.stop();
            return;
        }
        NoticeBean.Items latest = notices.get(0);
        tv_title.setText(latest.getNoticeTitle());
        tv_time.setText(latest.getCreateTime());
        tv_content.setText(latest.getNoticeText());
        ll_notice_content.setVisibility(View.VISIBLE);
        ap_recyclerView.start();
    }

    /**
     * Badges are shown while the pushed-in flag of their list is 1; the list screens reset it to 0.
     */
    private void showBadges() {
        String communityId = SharedPreferencesTool.getString("communityId", "");
        // Notice and fee-notice flags are kept per community, so for community 12 the key is
        // notice12. The repair and suggestion flags use one global key each.
        showBadge(iv_announcement_notice, SharedPreferencesTool.getInt("notice" + communityId, 0));
        showBadge(iv_pay_notice, SharedPreferencesTool.getInt("freeNotice" + communityId, 0));
        showBadge(iv_repairs_notice, SharedPreferencesTool.getInt("repairList", 0));
        showBadge(iv_advise_notice, SharedPreferencesTool.getInt("suggestion", 0));
    }

    private void showBadge(TextView badge, int unread) {
        // Only the value 1 shows the badge; 0 or any other value hides it.
        badge.setVisibility(unread == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * "2": the house list changed; "4": a list was read or a notice pushed; "8": the latest notice
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(String message) {
        switch (message) {
            case "2":
                // The list is fetched again, which can also change the current house and its
                // notices.
                initData();
                break;
            case "4":
                showBadges();
                break;
            case "8":
                showBadges();
                // No fetch without a house, since getNotice reads its community id.
                if (currentHouse != null) {
                    getNotice();
                }
                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The house label, its arrow and the row around them all open the same picker.
            case R.id.tv_spinner:
            case R.id.iv_spinner:
            case R.id.ll_select:
                showSelectHouse();
                break;
            case R.id.iv_scan:
                // Started as the fragment, so MainActivity keeps its result from the device tab.
                IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setCaptureActivity(QrcodeHouseActivity.class);
                intentIntegrator.setPrompt(" ");
                intentIntegrator.initiateScan();
                break;
            case R.id.ll_one:
                startActivity(new Intent(context, UnlockActivity.class));
                break;
            case R.id.ll_two:
                startActivity(new Intent(context, MachineActivity.class));
                break;
            default:
                // The other entries belong to the current house's community.
                if (currentHouse == null) {
                    CustomDialog.showToast(context, getString(R.string.please_bind));
                    return;
                }
                openCommunityScreen(view.getId());
                break;
        }
    }

    private void openCommunityScreen(int id) {
        // Reached only after onClick's null check, so currentHouse is set here.
        String communityId = currentHouse.getCommunityId();
        Intent intent = null;
        switch (id) {
            case R.id.ll_three:
            // ll_three and ll_notice open the same full notice list.
            case R.id.ll_notice:
                intent = new Intent(context, NoticeActivity.class);
                intent.putExtra("communityId", communityId);
                break;
            case R.id.ll_four:
                intent = new Intent(context, SuggestionListActivity.class);
                intent.putExtra("communityId", communityId);
                intent.putExtra("houseId", currentHouse.getHouseId());
                break;
            case R.id.ll_five:
                intent = new Intent(context, RepairListActivity.class);
                intent.putExtra("communityId", communityId);
                intent.putExtra("houseId", currentHouse.getHouseId());
                intent.putExtra("communityArea", LocalShowUtils.getHouseLocalName(context, currentHouse));
                intent.putExtra("userName", currentHouse.getUserName());
                break;
            case R.id.ll_six:
                intent = new Intent(context, FreeNoticeActivity.class);
                intent.putExtra("communityId", communityId);
                break;
            case R.id.ll_notice_content:
                // ll_notice_content is visible only while notices is non-empty (see showNotice),
                // so index 0 exists whenever it can be clicked.
                NoticeBean.Items latest = notices.get(0);
                intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("noticeTitle", latest.getNoticeTitle());
                intent.putExtra("noticeText", latest.getNoticeText());
                intent.putExtra("createTime", latest.getCreateTime());
                intent.putExtra("url", latest.getAttachment());
                break;
            case R.id.ll_health:
                intent = new Intent(context, HealthDetailActivity.class);
                intent.putExtra("community_id", communityId);
                intent.putExtra("extra_userid", SharedPreferencesTool.getString("health_userId", ""));
                intent.putExtra("device_id", SharedPreferencesTool.getString("health_deviceId", ""));
                intent.putExtra("menu_icon_extra", R.mipmap.icon_watch);
                intent.putExtra("string_title_extra", getString(R.string.health_title));
                break;
        }
        // An id not matched above leaves intent null, and nothing opens.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 弹出房屋选择
     */
    private void showSelectHouse() {
        // houseList holds only approved houses, so a user whose houses are all under review also
        // gets the bind prompt.
        if (houseList.isEmpty()) {
            CustomDialog.showToast(context, getString(R.string.please_bind));
            return;
        }
        List<String> houseStringList = new ArrayList<>();
        for (HouseInfo info : houseList) {
            // Labels are built in houseList order, so a clicked position indexes straight back
            // into houseList.
            houseStringList.add(LocalShowUtils.getHouseLocalName(context, info));
        }
        View layout = View.inflate(context, R.layout.house_dialog, null);
        ListView houseListView = (ListView) layout.findViewById(R.id.expenses_list);
        houseListView.setAdapter(new HouseDailogAdapter(context, houseStringList));
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // Android requires requestFeature before setContentView and throws otherwise.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(layout);
        layout.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // A manual choice goes through the same path as the automatic one in initHouse:
                // preferences, label, notices and badges.
                setCurrentHouse(houseList.get(position));
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // List screens may have reset the unread flags while this was paused, so they are read
        // again.
        showBadges();
        if (!notices.isEmpty()) {
            ap_recyclerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker scroll while the screen is not in front.
        ap_recyclerView.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is hidden rather than paused on a tab switch, so badges are reread when it
        // is shown again.
        if (!hidden) {
            showBadges();
        }
    }

    /**
     * MainActivity hands every result to this fragment; only a scan started from the home tab is
     * handled: the scanned house code goes to AddHouseActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A hidden home tab did not start this scan, so it leaves the result alone.
        if (isHidden()) {
            return;
        }
        // MainActivity hands the request code on as it came: the fragment's index is in its upper 16 bits.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode & 0xffff, resultCode, data);
        // parseActivityResult gives null for a request code that is not IntentIntegrator's, and
        // getContents is null when the scan was cancelled; neither opens anything.
        if (result != null && result.getContents() != null) {
            Intent intent = new Intent(context, AddHouseActivity.class);
            intent.putExtra("result", result.getContents());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView; the bound view fields must not be used after
        // unbind.
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
        mUnbinder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler nulled, so replies that arrive later find
        // no handler and post nothing.
        if (null != handler) {
            handler.removeMessages(GET_HOUSE_LIST);
            handler.removeMessages(GET_NOTICE);
            handler = null;
        }
    }
}
