/*
 * Shows a paged, pull-to-refresh list of suggestions for one community and type, loaded from the
 * cloud server. initData requests page pageIndex, and its callback stores the reply in noticeBean
 * and posts NOTICE_LIST to the handler. The handler ends the refresh, adds rows through intoData
 * and chooses between the list and the empty view. mList is the list the adapter reads, so it is
 * only changed in place. Tapping a row opens CsDetailActivity with that suggestion's fields.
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
import cn.com.oblenex.star.cloudtalk.activity.home.CsDetailActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.SuggestionBean;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuggestionListFragment extends BaseFragment {

    /**
     * Rows the adapter shows. After initView it is only cleared and appended, never reassigned.
     */
    private List<SuggestionBean.Items> mList = new ArrayList<>();
    /**
     * Items of the latest reply. They are cleared before each request and reassigned in the
     * handler.
     */
    private List<SuggestionBean.Items> list = new ArrayList<>();
    /**
     * Latest suggestion reply, or null after a failed request. The callback writes it and the
     * handler reads it.
     */
    private SuggestionBean noticeBean;
    PullToRefreshListView listview;


    private static final int NOTICE_LIST = 1;
    /**
     * The 1-based page to request next. It is reset to 1 on resume and on pull-down, and intoData
     * increments it after each non-empty page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int type;
    private String communityId;
    private MyAdapter adapter;
    private Unbinder mUnBinder ;
    /**
     * Parses createTime; formatter2 and formatter3 print its date and time parts.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm:ss");

   LinearLayout ll_empty;

    /**
     * Stores type and community id in the arguments; onCreateView reads them back, and type
     * defaults to 0.
     */
    public static SuggestionListFragment getInstance(int type, String communityId){
        SuggestionListFragment fragment = new SuggestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("communityId",communityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_suggestion_list, container, false);
        // Must come before initView, which needs the bound listview.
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
        // Each resume reloads from the first page.
        pageIndex = 1;
        initData();
    }

    protected void initData(){
        list.clear();
        // The loading dialog stays up until the handler cancels it. With size 20, page 2 requests
        // rows 21–40.
        CustomDialog.showLoadingProgressDialog(getActivity(),getResources().getString(R.string.loading_process_tip));
        CloudServerRequest.suggestionList(communityId, "" + type, "" + pageIndex, "" + pageSize, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean result, BaseRet ret) {
                if (result){
                    noticeBean = (SuggestionBean) ret;
                } else {
                    noticeBean = null;
                }
                // The handler is null after onDestroyView, so late replies are ignored.
                if (handler!=null) {
                    handler.sendEmptyMessage(NOTICE_LIST);
                }
            }
        });
    }
    protected void initView(View view) {
        this.context = getActivity();
        // The handler is created before the first request so that replies have somewhere to go.
        initHandler();
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.drop_down_refresh));// 刚下拉时，显示的提示相关语
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading_in));// 刷新时
        startLabels.setReleaseLabel(getResources().getString(R.string.release_refresh));// 下来达到一定距离时，显示的提示相关语


        // The footer proxy (false, true) gets the pull-up labels; the header proxy above gets the
        // pull-down ones.
        ILoadingLayout start = listview.getLoadingLayoutProxy(false, true);
        start.setPullLabel(getResources().getString(R.string.pull_up_refresh));// 刚上拉时，显示的提示相关语
        start.setRefreshingLabel(getResources().getString(R.string.loading_in));// 刷新时
        start.setReleaseLabel(getResources().getString(R.string.release_refresh));// 上拉达到一定距离时，显示的提示相关语

        mList = new ArrayList<>();
        list = new ArrayList<>();
        // The adapter holds this exact mList instance, so mList must not be replaced later.
        adapter = new MyAdapter(context, mList);
        listview.setAdapter(adapter);
        listview.setMode( PullToRefreshBase.Mode.BOTH);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(context, CsDetailActivity.class);
                // The list's header row takes position 0, so position minus one indexes mList.
                SuggestionBean.Items items = mList.get(position - 1);
                // The detail screen receives type, community id, suggestion id and info as
                // separate extras rather than the whole item.
                intent.putExtra("type",type);
                intent.putExtra("communityId",items.getCommunityId());
                intent.putExtra("suggestionId",items.getSuggestionId());
                intent.putExtra("info",items.getInfo());
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1. Pull-up keeps pageIndex, which already points at
                // the next page.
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
                            // Stops the refresh animation regardless of the result.
                            listview.onRefreshComplete();
                        }

                        // The rows change only for a non-null reply whose result code is OK.
                        if (!CheckUtils.isNull(noticeBean) && AppConstants.CODE_OK.equals(noticeBean.getResultCode())) {
                            list = noticeBean.getItems();
                            if (list != null && list.size()>0){
                                intoData();
                            }else {
                                // An empty page after page 1 shows a toast. An empty page 1 leaves
                                // mList untouched here, so any earlier rows stay listed.
                                if (pageIndex > 1) {
                                    Toast.makeText(context,getResources().getString(R.string.all_data_loaded),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Shows the empty view only when page 1 is pending and no rows are held.
                        // If a first page brought 3 rows, pageIndex is 2 and the list shows.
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
            // The first page replaces the rows and later pages append. pageIndex then advances by
            // one, for example from 2 to 3.
            if (pageIndex == 1) {
                mList.clear();
            }
            mList.addAll(list);
            pageIndex++;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter that shares the fragment's mList rather than copying it.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private List<SuggestionBean.Items> list;

        public MyAdapter(Context context, List<SuggestionBean.Items> mList) {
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
            // Inflates a new row on every call and does not reuse the recycled view.
            view=View.inflate(context,R.layout.item_suggestion_layout,null);
            TextView tv_tittle = (TextView)view.findViewById(R.id.tv_tittle);
            TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
            try {
                tv_tittle.setText(list.get(i).getInfo());
                String createtime = list.get(i).getCreateTime();
                if(createtime!=null){
                    // A createTime in yyyy-MM-dd HH:mm:ss form becomes date, two spaces, time. A
                    // parse failure is caught and logged, leaving the time view as inflated.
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
        // Bound views are nulled first. The handler's queued NOTICE_LIST messages are then removed
        // and the handler is nulled, so later replies are not posted.
        mUnBinder.unbind();
        if (handler!=null) {
            handler.removeMessages(NOTICE_LIST);
            handler=null;
        }
    }

}
