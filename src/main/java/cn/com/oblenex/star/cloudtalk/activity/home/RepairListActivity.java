/*
 * Hosts three RepairListFragment pages in a ViewPager under three tab labels with a cursor bar,
 * and opens AddRepairActivity from the add buttons. onCreate binds views with ButterKnife and
 * registers for EventBus. It then runs initView, which measures a tab, places the cursor and
 * builds the fragments, and initData, which attaches the adapter and listeners. The page listener
 * and the tab clicks share current_index and the tab colors, and the cursor offset is worked out
 * from current_index. onDestroy unregisters from EventBus and unbinds the views.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.content.Intent;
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
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.fragment.RepairListFragment;
import cn.com.oblenex.star.cloudtalk.adapter.ViewPagerAdapter;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修列表
 */

public class RepairListActivity extends FragmentActivity {
    TextView menu_title;
    ImageView ivCursor;
    ImageButton add_icon_image;
    ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView tvIntroduce, tvParameter, tvAfterSales;
    private int screenW;//当前像素宽
    private int padLeft;//指示条距左边距离
    private int textWidth;//字体宽
    private List<Fragment> fragments;
    private int current_index = 0;
    private Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_list);
        mUnBinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        SharedPreferencesTool.putInt("repairList", 0);
        // initView must run first, because setAdapter in initData needs the fragments list that
        // initView builds.
        initView();
        initData();
    }

    /**
     * MAIN delivery lets viewPager be touched here. Only the string "3" has an effect; any other
     * posted String is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {
        if ("3".equals(msg)) {
            viewPager.setCurrentItem(0);
        }
    }

    protected void initData() {
        setAdapter();
        setListener();
    }

    protected void initView() {
        menu_title.setText(getResources().getString(R.string.warranty_service));
        add_icon_image.setVisibility(View.VISIBLE);
        add_icon_image.setBackgroundResource(R.drawable.add_icon);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvParameter = (TextView) findViewById(R.id.tv_parameter);
        tvAfterSales = (TextView) findViewById(R.id.tv_after_sales);

        // measure(0, 0) passes UNSPECIFIED specs, so the result is the label's natural width. That
        // width is used for all three tabs and for the cursor.
        tvIntroduce.measure(0, 0);
        textWidth = tvIntroduce.getMeasuredWidth();//字体占的线的宽度
        ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
        params.width = textWidth;
        ivCursor.setLayoutParams(params);
        screenW = (int) TDevice.getScreenWidth();
        // Centers the cursor in the first third of the screen. For example, screenW 1080 and
        // textWidth 120 give (1080 - 360) / 6 = 120, which is (360 - 120) / 2 inside a 360-wide
        // slot.
        padLeft = (screenW - textWidth * 3) / 6;
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        lParams.setMargins(padLeft, 0, 0, 0);
        ivCursor.setLayoutParams(lParams);

        fragments = new ArrayList<>();
        // Each page gets its index, 0 to 2, and the same communityId extra.
        fragments.add(RepairListFragment.getInstance(0, getIntent().getStringExtra("communityId")));
        fragments.add(RepairListFragment.getInstance(1, getIntent().getStringExtra("communityId")));
        fragments.add(RepairListFragment.getInstance(2, getIntent().getStringExtra("communityId")));

    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button://返回
                finish();
                break;
            case R.id.menu_add_button:
            case R.id.add_icon_image:
                //添加故障
                Intent intent = new Intent(RepairListActivity.this, AddRepairActivity.class);
                // These extras are passed on unchanged from this activity's own intent, so any
                // that are missing arrive as null.
                intent.putExtra("communityId", getIntent().getStringExtra("communityId"));
                intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                intent.putExtra("communityArea", getIntent().getStringExtra("communityArea"));
                intent.putExtra("userName", getIntent().getStringExtra("userName"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding nulls the bound view fields, so nothing should touch them after this.
        mUnBinder.unbind();
    }

    private void setAdapter() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void setListener() {
        tvIntroduce.setOnClickListener(new MyOnClickListener(0));
        tvParameter.setOnClickListener(new MyOnClickListener(1));
        tvAfterSales.setOnClickListener(new MyOnClickListener(2));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * i is the leftmost visible page and v is its offset, from 0 to 1. Dragging forward moves
         * the bar right by v slots, and dragging back moves it left by (1 - v) slots. For example,
         * with padLeft 120, screenW 1080, current_index 1, i 0 and v 0.25, the margin is 120 + 360
         * - 270 = 210. In any other case the margin is reset to its current value.
         */
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
            if (current_index == i) {
                params.leftMargin = (int) (padLeft + current_index * screenW / 3 + v * screenW / 3);
            } else if (current_index > i) {
                params.leftMargin = (int) (padLeft + current_index * screenW / 3 - (1 - v) * screenW / 3);
            }
            ivCursor.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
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

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    /**
     * index is the page this label opens. The colors are chosen from the clicked view's id, not
     * from index.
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
            // If the page changes, onPageSelected also runs and sets the same colors and index.
            viewPager.setCurrentItem(index);
        }
    }
}
