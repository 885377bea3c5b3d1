/*
 * Shows a paged, pull-to-refresh list of repair records for one community and type, loaded from
 * the cloud server. initData requests page pageIndex, and its callback stores the reply in
 * mRepairListRet and posts NOTICE_LIST to the handler. On the main thread the handler ends the
 * refresh, replaces or appends rows through intoData, and switches between the list and the empty
 * view. The adapter reads mList directly, so mList is changed in place and then
 * notifyDataSetChanged is called. Tapping a row opens RepairDetailActivity with that record.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.home.RepairDetailActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairListRet;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairListFragment extends BaseFragment {

    /**
     * Rows the adapter shows. initView replaces it with the instance handed to the adapter, and
     * after that it is only cleared and appended.
     */
    private List<RepairListRet.Items> mList = new ArrayList<>();
    /**
     * Items of the latest reply. They are cleared before each request and reassigned from the
     * reply in the handler.
     */
    private List<RepairListRet.Items> list = new ArrayList<>();
    /**
     * Latest server reply, or null after a failed request. The request callback writes it and the
     * handler reads it.
     */
    private RepairListRet mRepairListRet;
    PullToRefreshListView listview;


    private static final int NOTICE_LIST = 1;
    /**
     * The 1-based page to request next. It is reset to 1 on resume and on pull-down, and intoData
     * moves it on only after a page that brought rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int type;
    private String communityId;
    private MyAdapter adapter;
    private Unbinder mUnBinder ;
    /**
     * Parses the server's createTime string; formatter2 and formatter3 then print its date and
     * time parts separately.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm:ss");

   LinearLayout ll_empty;

    /**
     * Puts type and community id into the arguments bundle, which onCreateView reads back; type
     * falls back to 0 if the key is absent.
     */
    public static RepairListFragment getInstance(int type, String communityId){
        RepairListFragment fragment = new RepairListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("communityId",communityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_suggestion_list, container, false);
        // The binding must come before initView, because initView uses listview, which the binding
        // assigns.
        mUnBinder = ButterKnife.bind(this, inflate);
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 0);
        communityId = bundle.getString("communityId");
        initView(inflate);
        return inflate;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so the first page replaces whatever rows
        // were shown.
        pageIndex = 1;
        initData();
    }

    protected void initData(){
        list.clear();
        // The handler cancels this dialog once the reply arrives. The numbers are sent as strings:
        // page 1 with size 20 asks for rows 1–20, and page 3 asks for rows 41–60.
        CustomDialog.showLoadingProgressDialog(getActivity(),getResources().getString(R.string.loading_process_tip));
        CloudServerRequest.getRepairList(communityId, "" + type, "" + pageIndex, "" + pageSize, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean result, BaseRet ret) {
                if (result){
                    mRepairListRet = (RepairListRet) ret;
                } else {
                    mRepairListRet = null;
                }
                // onDestroyView nulls the handler, so a reply that arrives after the view is gone
                // is dropped here.
                if (handler!=null) {
                    handler.sendEmptyMessage(NOTICE_LIST);
                }

            }
        });
    }
    protected void initView(View view) {
        this.context = getActivity();
        // The handler is created before any request can be sent, so a reply always has a handler
        // to reach while the view exists.
        initHandler();
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.drop_down_refresh));// 刚下拉时，显示的提示相关语
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading_in));// 刷新时
        startLabels.setReleaseLabel(getResources().getString(R.string.release_refresh));// 下来达到一定距离时，显示的提示相关语


        // The (false, true) proxy is the footer and gets the pull-up labels; the header proxy
        // above gets the pull-down ones.
        ILoadingLayout start = listview.getLoadingLayoutProxy(false, true);
        start.setPullLabel(getResources().getString(R.string.pull_up_refresh));// 刚上拉时，显示的提示相关语
        start.setRefreshingLabel(getResources().getString(R.string.loading_in));// 刷新时
        start.setReleaseLabel(getResources().getString(R.string.release_refresh));// 上拉达到一定距离时，显示的提示相关语

        mList = new ArrayList<>();
        list = new ArrayList<>();
        // The adapter keeps a reference to this mList, so later code must change mList in place
        // and not reassign it.
        adapter = new MyAdapter(context, mList);
        listview.setAdapter(adapter);
        listview.setMode( PullToRefreshBase.Mode.BOTH);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(context, RepairDetailActivity.class);
                // The click position counts the list's header row, so position 1 is mList index 0.
                intent.putExtra("repairListRetItem",mList.get(position-1));
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1. Pull-up keeps pageIndex, which already points
                // past the last page that brought rows.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

        });

    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NOTICE_LIST:
                        CustomDialog.cancelProgressDialog(getActivity());
                        if (listview != null) {
                            // Ends the refresh spinner whether or not the request succeeded.
                            listview.onRefreshComplete();
                        }

                        // Only a non-null reply with the OK result code changes the rows; a failed
                        // reply leaves the current rows as they are.
                        if (!CheckUtils.isNull(mRepairListRet) && AppConstants.CODE_OK.equals(mRepairListRet.getResultCode())) {
                            list = mRepairListRet.getItems();
                            if (list != null && list.size()>0){
                                intoData();
                            }else {
                                // An empty page after page 1 means nothing more to load and shows
                                // a toast. An empty first page clears the old rows instead.
                                if (pageIndex > 1) {
                                    Toast.makeText(context,getResources().getString(R.string.all_data_loaded),Toast.LENGTH_SHORT).show();
                                } else {
                                    mList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // The empty view shows only while page 1 is still pending and no rows are
                        // held. After a first page of 5 rows pageIndex is 2, so the list stays
                        // visible.
                        if (pageIndex == 1 && mList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
    }

    private void intoData() {
        if (mList != null&&list!=null&&adapter!=null) {
            // Page 1 replaces the rows and later pages append to them. pageIndex then advances,
            // for example from 1 to 2 after the first 20 rows.
            if (pageIndex == 1) {
                mList.clear();
            }
            mList.addAll(list);
            pageIndex++;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the fragment's mList; it shares that list rather than copying it.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private List<RepairListRet.Items> list;

        public MyAdapter( Context context, List<RepairListRet.Items> mList) {
            this.context = context;
            this.list = mList;
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the recycled view.
            view=View.inflate(context,R.layout.item_suggestion_layout,null);
            TextView tv_tittle = (TextView)view.findViewById(R.id.tv_tittle);
            TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
            try {
                tv_tittle.setText(list.get(i).getInfo());
                String createtime = list.get(i).getCreateTime();
                if(createtime!=null){
                    // A createTime in yyyy-MM-dd HH:mm:ss form is shown as its date, two spaces,
                    // then its time. A string that fails to parse is only logged, and the time
                    // view keeps its inflated text.
                    Date da=formatter.parse(createtime);
                    tv_time.setText(formatter2.format(da)+"  "+formatter3.format(da));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return view;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls listview and ll_empty. The handler is nulled afterwards, so pending
        // NOTICE_LIST messages are removed and later replies are not posted.
        mUnBinder.unbind();
        if (handler!=null) {
            handler.removeMessages(NOTICE_LIST);
            handler=null;
        }
    }

}
