/*
 * Shows the notices of one community in a pull-to-refresh list, loaded 20 per page from the cloud
 * server; tapping a row opens NoticeDetailActivity. initData requests page pageIndex. The server
 * callback only stores the result in noticeBean and sends NOTICE_LIST. The handler then adds the
 * items through intoData, moves pageIndex forward and switches between the list and the empty
 * view. Pulling down resets to page 1, so the next result replaces the rows; pulling up loads the
 * next page. initData relies on communityId and the handler, which initView sets, so initView must
 * run first.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.content.Context;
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
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.NoticeBean;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoticeActivity extends BaseActivity {

    LinearLayout menu_back_button;
    TextView menu_title;
    PullToRefreshListView listview;
    LinearLayout ll_empty;
    private MyAdapter adapter;
    private String communityId;
    /**
     * Rows the adapter shows. The adapter keeps this same list object, so it must be changed in
     * place after initView.
     */
    private List<NoticeBean.Items> mList = new ArrayList<>();
    /**
     * Items of the most recently received page.
     */
    private List<NoticeBean.Items> list = new ArrayList<>();
    private NoticeBean noticeBean;
    private static final int NOTICE_LIST = 1;
    /**
     * The next page to request, starting at 1. intoData advances it only when a page brings items.
     */
    private int pageIndex = 1;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm:ss");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initData() {
        list.clear();
        CustomDialog.showLoadingProgressDialog(this, getResources().getString(R.string.loading_process_tip));
        // Sends page size "20" and the current page number as a string. The callback does not
        // touch views; it hands the result to the handler.
        CloudServerRequest.getNoticeInfo("0", communityId, "20", "" + pageIndex, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet baseRet) {
                if (isSuccess) {
                    noticeBean = (NoticeBean) baseRet;
                } else {
                    noticeBean = null;
                }
                // onDestroy nulls the handler, so a response that arrives after the activity is
                // gone is dropped here.
                if (handler != null) {
                    handler.sendEmptyMessage(NOTICE_LIST);
                }
            }
        });
    }

    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.notice_announcement));
        context = this;
        communityId = getIntent().getStringExtra("communityId");
        // Sets the stored "notice" count for this community to 0, then broadcasts "4" on the
        // default EventBus.
        SharedPreferencesTool.putInt("notice" + communityId, 0);
        EventBus.getDefault().post("4");
        initHandler();
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.drop_down_refresh));
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading_in));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_refresh));
        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_refresh));
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading_in));
        endLabels.setReleaseLabel(getResources().getString(R.string.release_refresh));
        mList = new ArrayList<NoticeBean.Items>();
        list = new ArrayList<NoticeBean.Items>();
        // The adapter wraps mList by reference, so intoData's changes appear after
        // notifyDataSetChanged.
        adapter = new MyAdapter(this, mList);
        listview.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up loading.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // Positions are shifted by one for the list's header row. Tapping the first notice
                // gives position 1, which reads mList.get(0).
                NoticeBean.Items items = mList.get(position - 1);
                intent.putExtra("type", 1);
                intent.putExtra("noticeTitle", items.getNoticeTitle());
                intent.putExtra("noticeText", items.getNoticeText());
                intent.putExtra("createTime", items.getCreateTime());
                intent.putExtra("url", items.getAttachment());
                startActivity(intent);
            }
        });
        menu_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes intoData clear the old rows before adding the new
                // ones.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page, so this loads the next one.
                initData();
            }
        });

    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NOTICE_LIST) {
                    CustomDialog.cancelProgressDialog(NoticeActivity.this);
                    if (listview != null) {
                        listview.onRefreshComplete();
                    }
                    // Rows change only on a non-null result with CODE_OK. A failure leaves mList
                    // as it was.
                    if (!CheckUtils.isNull(noticeBean)) {
                        if (AppConstants.CODE_OK.equals(noticeBean.getResultCode())) {
                            list = noticeBean.getItems();
                            if (list != null && list.size() > 0) {
                                intoData();
                            } else {
                                // An empty later page means nothing is left. pageIndex is not
                                // advanced, so another pull-up asks for the same page again.
                                if (pageIndex > 1) {
                                    Toast.makeText(context, getResources().getString(R.string.all_data_loaded), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // The empty view shows only on page 1 with no rows. If a pull-down refresh
                    // returns nothing, the old rows are not cleared, so the list stays visible.
                    if (pageIndex == 1 && mList.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }


    private void intoData() {
        if (mList != null && list != null && adapter != null) {
            // Page 1 replaces the rows and later pages append. A first load of 20 makes pageIndex
            // 2, and a pull-up with 20 more gives 40 rows and pageIndex 3.
            if (pageIndex == 1) {
                mList.clear();
            }
            mList.addAll(list);
            pageIndex++;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Its list is the activity's mList object, so the count follows mList directly.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<NoticeBean.Items> list;

        private MyAdapter(Context context, List<NoticeBean.Items> mList) {
            this.context = context;
            this.list = mList;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View v, ViewGroup parent) {
            // A new row is inflated on every call; the view passed in is not reused.
            v = LayoutInflater.from(context).inflate(R.layout.item_notice_layout, null);
            try {
                TextView tv_tittle = (TextView) v.findViewById(R.id.tv_tittle);
                TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
                tv_tittle.setText(list.get(position).getNoticeTitle());
                String createTime = list.get(position).getCreateTime();
                // The server time is split into a date part and a time part, joined by two spaces.
                // A parse error is caught, so the row keeps its title and shows no time.
                if (createTime != null) {
                    Date date = formatter.parse(createTime);
                    String data = formatter2.format(date);
                    String time = formatter3.format(date);
                    tv_time.setText(data + "  " + time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending results are discarded, and the null handler makes the request callback skip
        // sending.
        if (handler != null) {
            handler.removeMessages(NOTICE_LIST);
            handler = null;
        }
    }
}
