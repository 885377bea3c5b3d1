/*
 * Shows complaints and suggestions as two SuggestionListFragment pages in a ViewPager, with two
 * tab labels and an underline cursor that slides between them. onCreate binds views through
 * ButterKnife, registers with EventBus and resets the "suggestion" preference to 0. It then runs
 * initView, which sizes and places the cursor and builds the fragments, before initData attaches
 * the adapter and listeners, so the fragments exist before the adapter needs them. Tab taps,
 * swipes and String events posted on EventBus all change the page. current_index records the
 * selected page, and the scroll listener reads it to move the cursor.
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
import cn.com.oblenex.star.cloudtalk.activity.fragment.SuggestionListFragment;
import cn.com.oblenex.star.cloudtalk.adapter.ViewPagerAdapter;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投诉建议
 */
public class SuggestionListActivity extends FragmentActivity {

    /**
     * Holds the binding made in onCreate; unbinding it in onDestroy nulls the bound fields.
     */
    private Unbinder mUnBinder;
    private TextView tvIntroduce, tvParameter;
    private ViewPagerAdapter adapter;
    /**
     * Page 0 and page 1 line up with the tvIntroduce and tvParameter tabs.
     */
    private List<Fragment> fragments;
    /**
     * padLeft is the cursor's left margin under the first tab; screenW is the screen width in
     * pixels and drives the cursor offsets.
     */
    private int padLeft, screenW;

    private int textWidth;
    /**
     * 记录前一个 fragment 的 index , 0 是第一个 , 1 是第 2 个 , 初始值是 0
     */
    private int current_index = 0;

    /**
     * These four fields are filled by ButterKnife.bind and are null before bind and after unbind.
     */
    TextView menu_title;

    ImageButton add_icon_image;

    ImageView ivCursor;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_list);
        // Must run before initView, which reads the bound fields.
        mUnBinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        SharedPreferencesTool.putInt("suggestion", 0);
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void suggestionList(String type) {
        // Only "0" and "1" move the pager; any other string is ignored.
        if ("0".equals(type)) {
            viewPager.setCurrentItem(0);
        } else if ("1".equals(type)) {
            viewPager.setCurrentItem(1);
        }
    }

    protected void initData() {

        setAdapter();
        setListener();
    }


    protected void initView() {
        //top bar
        menu_title.setText(getResources().getString(R.string.complaint_suggestion));
        add_icon_image.setVisibility(View.VISIBLE);
        add_icon_image.setBackgroundResource(R.drawable.add_icon);

        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvParameter = (TextView) findViewById(R.id.tv_parameter);

        // measure(0, 0) passes unspecified specs, so the measured width is the text's natural
        // width and is known before layout runs.
        tvIntroduce.measure(0, 0);
        textWidth = tvIntroduce.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = ivCursor.getLayoutParams();
        layoutParams.width = textWidth;
        ivCursor.setLayoutParams(layoutParams);
        // 获取分辨率宽度
        screenW = (int) TDevice.getScreenWidth();
        int bw = textWidth;

        // Centers the cursor in the left half of the screen: with screenW 1080 and textWidth 200,
        // (1080 - 400) / 4 = 170, which is the same as (540 - 200) / 2.
        padLeft = (screenW - (bw * 2)) / 4;
        // This cast assumes ivCursor sits inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        lp.setMargins(padLeft, 0, 0, 0);
        ivCursor.setLayoutParams(lp);

        fragments = new ArrayList<Fragment>();
        // Both pages get the same communityId extra; only the index tells them apart.
        fragments.add(SuggestionListFragment.getInstance(0, getIntent().getStringExtra("communityId")));
        fragments.add(SuggestionListFragment.getInstance(1, getIntent().getStringExtra("communityId")));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
            case R.id.add_icon_image:
            // Both add controls open AddSuggestionActivity and pass on this activity's communityId
            // and houseId extras.
            case R.id.menu_add_button:
                Intent intent = new Intent(this, AddSuggestionActivity.class);
                intent.putExtra("communityId", getIntent().getStringExtra("communityId"));
                intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化适配器
     **/
    private void setAdapter() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     **/
    private void setListener() {
        tvIntroduce.setOnClickListener(new MyOnClickListener(0));
        tvParameter.setOnClickListener(new MyOnClickListener(1));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }


    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The page this listener opens; it is set once by the constructor.
         */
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
                    current_index = 0;
                    break;
                case R.id.tv_parameter:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#E4393C"));
                    current_index = 1;
                    break;
            }
            // A change of page also fires onPageSelected, which applies the same colors and index.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * ViewPager 切换监听方法
     **/
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * arg0 :当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();

            if (current_index == arg0) {
                // Moves the cursor half a screen width for each page of travel: with padLeft 170,
                // screenW 1080, page 0 and offset 0.5, the margin is 170 + 0 + 270 = 440.
                lp.leftMargin = (int) (padLeft + ((current_index * screenW) / 2) + arg1 * screenW / 2);
            } else if (current_index > arg0) {
                // Dragging back from page 1 gives arg0 0 with current_index 1: an offset of 0.5
                // gives 170 + 540 - 270 = 440, and an offset of 0 returns the margin to 170.
                lp.leftMargin = (int) (padLeft + ((current_index * screenW) / 2) - ((1 - arg1) * screenW / 2));
            }

            // When current_index is less than arg0, neither branch runs and the old margin is
            // applied again.
            ivCursor.setLayoutParams(lp);
        }

        /**
         * 这方法在切换过后调用，几乎在 onPageScrolled() 之后调用， arg0为切换到当前的下标
         */
        @Override
        public void onPageSelected(int arg0) {
            // Updating current_index here gives later onPageScrolled calls the right starting
            // page.
            switch (arg0) {
                case 0:
                    tvIntroduce.setTextColor(Color.parseColor("#E4393C"));
                    tvParameter.setTextColor(Color.parseColor("#212121"));
                    current_index = 0;
                    break;
                case 1:
                    tvIntroduce.setTextColor(Color.parseColor("#212121"));
                    tvParameter.setTextColor(Color.parseColor("#E4393C"));
                    current_index = 1;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops suggestionList from running once unbind has nulled viewPager.
        EventBus.getDefault().unregister(this);
        mUnBinder.unbind();
    }
}
