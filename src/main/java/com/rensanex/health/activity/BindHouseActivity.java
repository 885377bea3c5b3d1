/*
 * Fetches the house list from the cloud server, shows it in a list, lets the user pick one house,
 * and returns that house's house, community, unit and building ids to the caller with result code
 * 200. The getHouseList callback stores the reply in userHouseRet, passes its list to HouseManage
 * and posts GET_ALL_HOUSE_LIST to handler. The handler then shows a failure or empty notice and
 * calls initList to mark the rows and refill the adapter. The selection is held in mPosition and
 * in each HouseInfo's state, "1000" for the chosen row and "2000" for every other row. initView
 * must run before the server reply arrives, because it creates the handler and the adapter that
 * the reply needs.
 */
package com.rensanex.health.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.HouseManage;
import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.adapter.HouseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class  BindHouseActivity extends cn.com.oblenex.star.cloudtalk.base.BaseActivity {

    /**
     * Index of the chosen row in mList. It starts at 0, so if a list loads and no row matches
     * houseId or is tapped, saving returns the first house.
     */
    private int mPosition;
    private RecyclerView recyclerView;
    private TextView menu_title;
    private LinearLayout menu_back_button;
    private TextView tv_save;
    private String houseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_list;
    }

    @Override
    protected void initData() {
        getHouseList();
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        menu_title = findViewById(R.id.menu_title);
        menu_back_button = findViewById(R.id.menu_back_button);
        tv_save = findViewById(R.id.tv_save);
        initHandler();
        menu_title.setText(getString(R.string.house_bind));
        // Id of the house to mark as already chosen. initList compares it with each house's id,
        // and a null extra leaves every row unchosen.
        houseId=getIntent().getStringExtra("houseId");
        menu_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list from the field initializer. initList later swaps
        // in the server data through setNewData.
        adapter = new HouseListAdapter(this, R.layout.item_family, mList);
        recyclerView.setAdapter(adapter);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no house loaded yet, so nothing can be selected
                if (mPosition >= mList.size()) {
                    ToastUtils.makeText(BindHouseActivity.this,getString(R.string.selector_house));
                    return;
                }
                // All four ids come from the same chosen HouseInfo. Only an empty house id stops
                // the save; null community, unit or building ids are still put into the result.
                String temHouseId = mList.get(mPosition).getHouseId();
                String temCommunity = mList.get(mPosition).getCommunityId();
                String temUnitId = mList.get(mPosition).getUnitId();
                String temBuildingId = mList.get(mPosition).getBuildingId();
                if (TextUtils.isEmpty(temHouseId)){
                    ToastUtils.makeText(BindHouseActivity.this,getString(R.string.selector_house));

                }else{
                    Intent intent=new Intent();
                    intent.putExtra("houseId",temHouseId);
                    intent.putExtra("communityId",temCommunity);
                    intent.putExtra("unitId",temUnitId);
                    intent.putExtra("buildingId",temBuildingId);
                    // The caller receives 200 as the result code, not RESULT_OK.
                    setResult(200,intent);
                    finish();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row's state is rewritten so that only the tapped row holds "1000". For
                // example, tapping position 2 in a list of 4 leaves rows 0, 1 and 3 at "2000", and
                // notifyDataSetChanged redraws them all.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mPosition = i;
                        mList.get(i).setState("1000");
                    } else {
                        mList.get(i).setState("2000");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    private HouseListAdapter adapter;
    private UserHouseRet userHouseRet = null;
    private final int GET_ALL_HOUSE_LIST = 0;
    protected Handler handler;
    private List<HouseInfo> mList = new ArrayList<>();

    private void getHouseList() {
        CloudServerRequest.getHouseList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean result, BaseRet ret) {
                // The boolean result is not read. Only a null reply counts as failure, and the
                // handler reports it.
                userHouseRet = (UserHouseRet) ret;
                if (userHouseRet != null) {
                    HouseManage.getInstance().updateHouseList(userHouseRet.getList());
                }
                // The message is posted even on failure, so the handler both reports errors and
                // updates views on the thread that created it.
                handler.sendEmptyMessage(GET_ALL_HOUSE_LIST);
            }
        });
    }

    private void initHandler() {
        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the one running initView, so handleMessage can update views and show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_ALL_HOUSE_LIST) {
                    if (userHouseRet == null) {
                        Toast.makeText(context, MainApplication.getMessage(R.string.get_house_list_fa), Toast.LENGTH_SHORT).show();
                    } else if (CheckUtils.isNullOrEmpty(userHouseRet.getList())) {

                        // An empty reply still goes through initList, so the list is cleared
                        // before the empty notice appears.
                        initList();
                        Toast.makeText(context, MainApplication.getMessage(R.string.get_house_list_em), Toast.LENGTH_SHORT).show();
                    } else {
                        initList();
                    }
                }
            }
        };
    }

    private void initList() {
        // A null list from the server is replaced by an empty one, so the loop and the adapter
        // still work.
        List<HouseInfo> houseInfos =userHouseRet.getList() == null ? new ArrayList<HouseInfo>() : userHouseRet.getList();
        for (int i = 0; i < houseInfos.size(); i++) {
            // If several houses match houseId, all of them get "1000", but mPosition ends at the
            // last match.
            if (houseId != null && houseId.equals(houseInfos.get(i).getHouseId())) {
                mPosition = i;
                houseInfos.get(i).setState("1000");
            } else {
                houseInfos.get(i).setState("2000");
            }
        }
        // mList is replaced rather than filled, so the save and item-click listeners read the new
        // list through the field.
        mList = houseInfos;
        adapter.setNewData(mList);
    }
}
