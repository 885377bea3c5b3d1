/*
 * Shows a paged, pull-to-refresh list of payment notices for one community and state, and opens a
 * detail screen when a row is tapped. initData asks the cloud server for page pageIndex, and its
 * callback stores the reply in mPaymentRet and posts NOTICE_LIST to a Handler. handleMessage then
 * merges that page into mList through intoData and switches between the list and the empty view.
 * initView must run before initData so that the handler exists when the reply arrives. ButterKnife
 * fills listview and ll_empty, and onDestroyView releases them.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeDetailActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.PaymentRet;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FreeNoticeFragment extends BaseFragment {

    /**
     * Message code that the request callback posts and handleMessage processes.
     */
    private static final int NOTICE_LIST = 1;

    /**
     * Rows shown by the adapter, which holds this same list object, so after initView it is only
     * cleared or appended to in place and never replaced.
     */
    private List<PaymentRet.Items> mList = new ArrayList<>();

    /**
     * Items of the most recent page returned by the server; intoData copies them into mList.
     */
    private List<PaymentRet.Items> list = new ArrayList<>();

    @BindView(R.id.listView)
    PullToRefreshListView listview;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    private MyAdapter adapter;

    /**
     * 1-based page to request next; intoData advances it after each non-empty page, and pull-down
     * resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Sent as the state parameter of the payment request; read from the arguments, or 0 if absent.
     */
    private int state = 0;
    private String communityId;

    private PaymentRet mPaymentRet;

    private Unbinder mUnBinder;

    /**
     * Puts type and communityId into the fragment arguments, and onCreateView reads them back
     * under the keys state and communityId.
     */
    public static FreeNoticeFragment getInstance(int type,String communityId){
        FreeNoticeFragment fragment = new FreeNoticeFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("state", type);
        mBundle.putString("communityId", communityId);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_suggestion_list, container, false);
        mUnBinder = ButterKnife.bind(this,view);
        Bundle mBundle = getArguments();
        state = mBundle.getInt("state", 0);
        communityId = mBundle.getString("communityId");
        pageIndex = 1;
        initView(view);
        initData();
        return view;
    }

    /**
     * 联网获取数据
     */
    @Override
    protected void initData() {
        list.clear();
        String dialogStr = getResources().getString(R.string.loading_process_tip);
        CustomDialog.showLoadingProgressDialog(getActivity(), dialogStr);
        String indexStr = pageIndex + "";
        String sizeStr = pageSize + "";
        String stateStr = state + "";
        // Every value is sent as a string. The callback only stores the reply and posts
        // NOTICE_LIST, leaving all view work to the handler. A failed request sets mPaymentRet to
        // null so an earlier reply is not reused.
        CloudServerRequest.getPaymentInfo(communityId, stateStr, indexStr, sizeStr, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean result, BaseRet ret) {
                if (result) {
                    mPaymentRet = (PaymentRet) ret;
                } else {
                    mPaymentRet = null;
                }
                // handler is null after onDestroyView, so a reply arriving after the view is gone
                // is dropped.
                if (handler != null) {
                    handler.sendEmptyMessage(NOTICE_LIST);
                }
            }
        });
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        context = getActivity();
        initHandler();
        // The first proxy sets the labels of the top (pull-down) header and the second those of
        // the bottom (pull-up) footer.
        ILoadingLayout loadingLayoutProxy = listview.getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(getResources().getString(R.string.drop_down_refresh));
        loadingLayoutProxy.setRefreshingLabel(getResources().getString(R.string.loading_in));
        loadingLayoutProxy.setReleaseLabel(getResources().getString(R.string.release_refresh));

        ILoadingLayout loadingLayoutProxy1 = listview.getLoadingLayoutProxy(false, true);
        loadingLayoutProxy1.setPullLabel(getResources().getString(R.string.pull_up_refresh));
        loadingLayoutProxy1.setRefreshingLabel(getResources().getString(R.string.loading_in));
        loadingLayoutProxy1.setReleaseLabel(getResources().getString(R.string.release_refresh));
        mList = new ArrayList<>();
        list = new ArrayList<>();
        // Adapter and mList share one list object, which is why later code changes mList in place.
        adapter = new MyAdapter(getActivity(), mList);
        listview.setAdapter(adapter);
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                // position also counts the header row ahead of the data, so data item n arrives as
                // position n+1.
                PaymentRet.Items items = mList.get(position - 1);
                intent.putExtra("type", 2);
                intent.putExtra("noticeText", items.getPaymentDetails());
                intent.putExtra("createTime", items.getNoticeTime());
                intent.putExtra("noticeTitle", items.getPaymentMonthly()+getResources().getString(R.string.payment_notice));
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset so that the reply replaces mList instead of appending to it.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page, so this requests the
                // following one.
                initData();
            }
        });

    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // Created on the thread running initView, the main thread here, so handleMessage can touch
        // views whatever thread the request callback uses.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NOTICE_LIST:
                        CustomDialog.cancelProgressDialog(getActivity());
                        if (listview != null) {
                            listview.onRefreshComplete();
                        }
                        // A null reply or a non-OK result code leaves mList as it was; only the
                        // dialog and the refresh indicator are cleared.
                        if (!CheckUtils.isNull(mPaymentRet)) {
                            if (AppConstants.CODE_OK.equals(mPaymentRet.getResultCode())) {
                                list = mPaymentRet.getItems();
                                // Example: a first page of 20 items fills mList and moves
                                // pageIndex to 2. A later empty page with pageIndex 3 only shows
                                // the all-loaded toast, and an empty first page clears mList.
                                if (list != null && list.size() > 0) {
                                    intoData();
                                } else if (pageIndex > 1) {
                                    String dialogStr = getResources().getString(R.string.all_data_loaded);
                                    Toast.makeText(context, dialogStr, Toast.LENGTH_SHORT).show();
                                } else {
                                    mList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // After a non-empty first page pageIndex is already 2, so the empty view
                        // appears only while nothing has been loaded on page 1.
                        if (pageIndex == 1 && mList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Appends the latest page to mList, clearing it first when this is page 1, then advances
     * pageIndex so the next pull-up asks for the following page. Example: page 1 with 20 items
     * gives 20 rows and pageIndex 2, and page 2 with 5 items gives 25 rows and pageIndex 3.
     */
    private void intoData() {
        if (mList == null || list==null || adapter==null){
            return;
        }
        if (pageIndex == 1) {
            mList.clear();
        }
        mList.addAll(list);
        pageIndex++;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, so any later access to listview or ll_empty would
        // fail.
        mUnBinder.unbind();
        if (handler != null) {
            // Dropping queued messages and the handler keeps handleMessage from running against
            // views that are already released.
            handler.removeMessages(NOTICE_LIST);
            handler = null;
        }
    }

    /**
     * Renders each item as a title built from its payment month plus a notice string, and as its
     * amount plus a unit string.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<PaymentRet.Items> list;

        private MyAdapter(Context context, List<PaymentRet.Items> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_repair_layout, null);
            try {
                TextView tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                tv_tittle.setText(list.get(position).getPaymentMonthly()+getResources().getString(R.string.payment_notice));
                tv_time.setText(list.get(position).getMoney()+getResources().getString(R.string.element));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
