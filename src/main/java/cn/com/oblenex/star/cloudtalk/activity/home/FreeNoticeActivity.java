/*
 * Shows three pages of FreeNoticeFragment (indexes 0, 1 and 2 for one community) in a ViewPager,
 * with three tab labels and an underline cursor that slides under the selected tab. onCreate binds
 * views with ButterKnife, then initView builds the fragment list and works out the cursor
 * geometry, then initData attaches the adapter and listeners; each step needs the one before it.
 * current_index, padLeft, screenW and textWidth are shared with the listeners, which keep the tab
 * colours and the cursor in line with the pager. The activity listens on the default EventBus for
 * "0" to return to the first page. On opening, it resets a stored count and posts "4".
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.fragment.FreeNoticeFragment;
import cn.com.oblenex.star.cloudtalk.adapter.ViewPagerAdapter;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeNoticeActivity extends FragmentActivity {

    ViewPager viewPager;
    ImageView ivCursor;
    TextView menu_title;
    ImageButton add_icon_image;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private TextView tvIntroduce, tvParameter, tvAfterSales;
    /**
     * Index of the highlighted tab. Tab clicks and onPageSelected set it, and onPageScrolled reads
     * it as the start point for moving the cursor.
     */
    private int current_index = 0;  //当前
    private int screenW;
    /**
     * Natural width of the first tab label. The cursor uses this width under all three tabs.
     */
    private int textWidth;
    /**
     * Left gap that centres the cursor under the first tab. Each later tab is offset from it by
     * one third of the screen width.
     */
    private int padLeft;

    private Unbinder mUnBinder;

    /**
     * Called on the main thread for every String posted on the default EventBus. Only "0" has an
     * effect: it jumps back to the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if ("0".equalsIgnoreCase(message)) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_list);
        // Binding must come before initView, because initView uses menu_title and ivCursor, which
        // the binding fills.
        mUnBinder = ButterKnife.bind(this);
        initView();
        initData();
        // Registration comes after the views are ready, so an early event can't reach a null
        // viewPager. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Needs the fragment list and tab TextViews that initView creates, so it must run after it.
     */
    protected void initData() {
        setAdapter();
        setListener();
    }

    protected void initView() {
        menu_title.setText(getResources().getString(R.string.payment_notice));
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvParameter = (TextView) findViewById(R.id.tv_parameter);
        tvAfterSales = (TextView) findViewById(R.id.tv_after_sales);

        tvIntroduce.setText(getResources().getString(R.string.unpaid));
        tvParameter.setText(getResources().getString(R.string.paid));
        tvAfterSales.setText(getResources().getString(R.string.overdue));

        //调整下划线长度
        tvIntroduce.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's own width,
        // not one set by the parent.
        textWidth = tvIntroduce.getMeasuredWidth();
        ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
        params.width = textWidth;
        ivCursor.setLayoutParams(params);

        //获取屏宽
        screenW = (int) TDevice.getScreenWidth();
        //计算padding
        padLeft = (screenW - textWidth * 3) / 6;
        //调整可见距离
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        // Worked case: with screenW 1080 and textWidth 120, padLeft is (1080 - 360) / 6 = 120.
        // Each tab slot is 360 wide, and (360 - 120) / 2 = 120 centres the cursor in the first
        // slot. The cast requires the cursor's parent to be a LinearLayout.
        linearParams.setMargins(padLeft, 0, 0, 0);
        ivCursor.setLayoutParams(linearParams);

        fragments = new ArrayList<>();

        // List order is page order, and it matches the tab indexes 0 to 2. Each fragment gets its
        // page index and the communityId from the launching intent.
        fragments.add(FreeNoticeFragment.getInstance(0, getIntent().getStringExtra("communityId")));
        fragments.add(FreeNoticeFragment.getInstance(1, getIntent().getStringExtra("communityId")));
        fragments.add(FreeNoticeFragment.getInstance(2, getIntent().getStringExtra("communityId")));

        // Sets the stored "freeNotice" count for this community to 0, then broadcasts "4" on the
        // default EventBus.
        SharedPreferencesTool.putInt("freeNotice" + getIntent().getStringExtra("communityId"), 0);
        EventBus.getDefault().post("4");
    }

    /**
     * The generated binding wires this with a debouncing click listener.
     */
    @OnClick({R.id.menu_back_button})
    public void onClick(View view) {
        if (view.getId() == R.id.menu_back_button) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the bound view fields, so no view may be used after this.
        mUnBinder.unbind();
    }

    private void setAdapter() {
        //vp数据填充
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void setListener() {
        //事件绑定
        tvIntroduce.setOnClickListener(new MyOnClickListener(0));
        tvParameter.setOnClickListener(new MyOnClickListener(1));
        tvAfterSales.setOnClickListener(new MyOnClickListener(2));
        // The only page-change listener. It drives the tab colours and the cursor position.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Each instance holds the page index of its tab. onClick colours the tabs by view id, but
     * moves the pager by the stored index.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        private MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_introduce:
                    tvIntroduce.setTextColor(Color.parseColor("#E4393C"));
                    tvParameter.setTextColor(Color.parseColor("#212121"));
                    tvAfterSales.setTextColor(Color.parseColor("#212121"));

                    current_index = 0;
                    break;
                case R.id.tv_parameter:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#E4393C"));
                    tvAfterSales.setTextColor(Color.parseColor("#212121"));

                    current_index = 1;
                    break;
                case R.id.tv_after_sales:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#212121"));
                    tvAfterSales.setTextColor(Color.parseColor("#E4393C"));

                    current_index = 2;
                    break;
            }
            // Moving the pager fires the page-change callbacks. Those slide the cursor and set the
            // tab colours again through onPageSelected.
            viewPager.setCurrentItem(index);
        }

    }


    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            //state的状态有三个，对应0，1，2.当viewpager处理3种状态时调用
            //arg0 ==1的时表示正在滑动
            //arg0==2的时表示松手后正在自动归位
            //arg0==0的时表示什么都没做

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //在滚动期间被调用的
            //参数一：当前的位置，从第0个位置开始
            //参数二：当前的偏移量百分比
            //参数三：当前的偏移量像素

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();

            // Scrolling toward a later page: the cursor moves right from the current tab in step
            // with the offset. With screenW 1080, padLeft 120, current_index 0 and offset 0.5, the
            // margin is 120 + 0 + 180 = 300.
            if (current_index == position)//上一个和下一个Item
            {
                linearParams.leftMargin = (int) (padLeft + current_index * screenW / 3 + positionOffset * screenW / 3.0f);//滚动时平滑滚动下划线

            } else if (current_index > position) {
                // Scrolling back to an earlier page: position is the page to the left. With
                // current_index 1, position 0 and offset 0.25, the margin is 120 + 360 - 0.75 *
                // 360 = 210. In any other case the margin stays as it was.
                linearParams.leftMargin = (int) (padLeft + current_index * screenW / 3 - (1 - positionOffset) * screenW / 3.0f);
            }

            ivCursor.setLayoutParams(linearParams);
        }

        /**
         * Sets the baseline that onPageScrolled measures from, and highlights the matching tab.
         */
        @Override
        public void onPageSelected(int arg0) {
            //当前的页面被选中的时候调用
            //arg0:当前的页面下标，从0开始
            switch (arg0) {
                case 0:
                    tvIntroduce.setTextColor(Color.parseColor("#E4393C"));
                    tvParameter.setTextColor(Color.parseColor("#212121"));
                    tvAfterSales.setTextColor(Color.parseColor("#212121"));

                    current_index = 0;
                    break;
                case 1:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#E4393C"));
                    tvAfterSales.setTextColor(Color.parseColor("#212121"));

                    current_index = 1;
                    break;
                case 2:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#212121"));
                    tvAfterSales.setTextColor(Color.parseColor("#E4393C"));

                    current_index = 2;
                    break;
            }
        }
    }


}
