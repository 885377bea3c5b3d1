/*
 * The screen asks the server for the list under a loading dialog. The callback stores the reply
 * and posts GET_HOUSE_LIST; the main-thread handler closes the dialog, refills houseList, passes
 * it to HouseManage and shows the empty view when nothing is left. Fetches start from initData,
 * onNewIntent and EventBus. Each row shows the house label, user type and review state, and
 * tapping one passes that house as JSON to the edit screen.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.HouseManage;
import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房屋：列出用户绑定的房屋及审核状态，可添加房屋，点击房屋进入修改界面。
 * 房屋信息变化（EventBus "2"）时重新加载。
 */
public class HouseActivity extends BaseActivity {

    private static final int GET_HOUSE_LIST = 1;

    private ListView listView;
    private LinearLayout llEmpty;
    private UserHouseRet userHouseRet = null;
    /**
     * Keeps houses in every state, unlike the home tab, which keeps only approved ones.
     */
    private List<HouseInfo> houseList = new ArrayList<>();
    private HouseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house;
    }

    @Override
    protected void initView() {
        TextView menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.my_house);
        findViewById(R.id.menu_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.menu_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddHouseActivity.class));
            }
        });
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new HouseAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UpdateHouseActivity.class);
                // The house travels as a fastjson string, so UpdateHouseActivity has to parse the
                // same HouseInfo shape.
                intent.putExtra("house", JSON.toJSONString(houseList.get(position)));
                startActivity(intent);
            }
        });
        // The handler exists before any fetch can answer; the EventBus register is balanced in
        // onDestroy.
        initHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The dialog is cancelled in the handler on every outcome.
        CustomDialog.showLoadingProgressDialog(this, getString(R.string.loading_process_tip));
        CloudServerRequest.getHouseList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet ret) {
                // Only the reply is stored; a null handler means onDestroy ran, and the reply is
                // dropped.
                userHouseRet = isSuccess ? (UserHouseRet) ret : null;
                if (null != handler) {
                    handler.sendEmptyMessage(GET_HOUSE_LIST);
                }
            }
        });
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_HOUSE_LIST) {
                    CustomDialog.cancelProgressDialog(HouseActivity.this);
                    // Cleared on every reply, so a failure shows the empty view instead of the old
                    // houses.
                    houseList.clear();
                    if (userHouseRet == null || !AppConstants.CODE_OK.equals(userHouseRet.getResultCode())) {
                        CustomDialog.showToast(context, getString(R.string.MESSAGE_GET_HOUSE_LIST_FAILED));
                    } else if (userHouseRet.getList() != null) {
                        HouseManage.getInstance().updateHouseList(userHouseRet.getList());
                        houseList.addAll(userHouseRet.getList());
                    }
                    adapter.notifyDataSetChanged();
                    llEmpty.setVisibility(houseList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /**
     * Started again (singleTask) after a house was added: the list is fetched anew.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(String message) {
        if ("2".equals(message)) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending messages go before the handler is nulled, so a late reply posts nothing.
        handler.removeMessages(GET_HOUSE_LIST);
        handler = null;
    }

    private class HouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return houseList.size();
        }

        @Override
        public Object getItem(int position) {
            return houseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled, not inflated again, so all three texts are set on every
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_house, parent, false);
            }
            HouseInfo house = houseList.get(position);
            ((TextView) convertView.findViewById(R.id.house_name)).setText(LocalShowUtils.getHouseLocalName(context, house));
            ((TextView) convertView.findViewById(R.id.house_user_type)).setText(userTypeText(house.getUserTypeId()));
            ((TextView) convertView.findViewById(R.id.house_state)).setText(stateText(house.getState()));
            return convertView;
        }

        private int userTypeText(String userTypeId) {
            if (AppConstants.System.HOUSE_TYPE_OWN_ID.equals(userTypeId)) {
                return R.string.house_own;
            } else if (AppConstants.System.HOUSE_TYPE_MEMBER_ID.equals(userTypeId)) {
                return R.string.family_member;
            }
            // Any other id, including null, shows as tenant.
            return R.string.house_tenant;
        }

        private int stateText(String state) {
            if (AppConstants.System.HOUSE_STATE_PASS.equals(state)) {
                return R.string.house_state_pass;
            } else if (AppConstants.System.HOUSE_STATE_REFUSE.equals(state)) {
                return R.string.house_state_refuse;
            }
            // Any state other than pass or refuse, including null, falls to the in-progress text.
            return R.string.house_state_doing;
        }
    }
}
