/*
 * Hosts a two-page swipe screen, a QR page and a random page, with two text tabs above it and a
 * thin cursor image that slides under the active tab. onCreate binds the views, then initView
 * sizes and places the cursor and builds the fragment list, and initData hands that list to the
 * pager and wires the listeners. A tab click moves the pager. The pager's own callbacks then
 * recolour the tabs, keep current_index in step and drag the cursor along as the user swipes.
 */
package cn.com.oblenex.star.cloudtalk.activity.unlock;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.fragment.UnlockQRFragment;
import cn.com.oblenex.star.cloudtalk.activity.fragment.UnlockRandomFragment;
import cn.com.oblenex.star.cloudtalk.adapter.ViewPagerAdapter;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public class UnlockActivity extends FragmentActivity {

    private Unbinder mUnBinder;

    private List<Fragment> fragments;

    private ViewPagerAdapter adapter;

    private TextView tvIntroduce;
    private TextView tvParameter;

    /**
     * Index of the tab being shown, 0 or 1; onPageSelected and the tab clicks set it, and
     * onPageScrolled reads it to tell which way the cursor is moving.
     */
    private int current_index = 0;

    /**
     * Natural width of the first tab's text, also used as the cursor's width.
     */
    private int textWidth;
    private int screenW;
    /**
     * Left margin that centres the cursor inside one half of the screen; each tab slot is screenW
     * / 2 pixels wide.
     */
    private int padLeft;

    @BindView(R.id.menu_title)
    TextView menu_title;
    @BindView(R.id.iv_cursor)
    ImageView ivCursor;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Binding must come before initView, which reads menu_title and ivCursor; the returned
        // Unbinder is kept so onDestroy can clear the bindings.
        mUnBinder = ButterKnife.bind(this);
        // Resets the int stored under the "suggestion" key to 0 each time this screen is created.
        SharedPreferencesTool.putInt("suggestion", 0);
        // initView must run first because it fills fragments and the two tab views that setAdapter
        // and setListener use.
        initView();
        initData();
    }

    protected void initData() {
        setAdapter();
        setListener();
    }

    protected void initView() {
        menu_title.setText(getResources().getString(R.string.key_share));
        tvIntroduce = findViewById(R.id.btn1);
        tvParameter = findViewById(R.id.btn2);
        // A MeasureSpec of 0 is UNSPECIFIED, so this gives the text's natural width before any
        // layout pass has run.
        tvIntroduce.measure(0,0);
        textWidth = tvIntroduce.getMeasuredWidth();
        ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
        params.width = textWidth;
        ivCursor.setLayoutParams(params);
        screenW = (int)TDevice.getScreenWidth();
        // Centre the cursor under the first of the two tabs
        padLeft = (screenW - textWidth * 2) / 4;
        // Example: screenW 1080 and textWidth 200 give padLeft (1080 - 400) / 4 = 170, so the
        // cursor spans 170 to 370, centred in the first 540-pixel half.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        mParams.setMargins(padLeft, 0, 0, 0);
        ivCursor.setLayoutParams(mParams);

        // List order sets page order: position 0 belongs to the first tab and position 1 to the
        // second.
        fragments = new ArrayList<>();
        fragments.add(UnlockQRFragment.getInstance());
        fragments.add(UnlockRandomFragment.getInstance());
    }

    @OnClick({R.id.menu_back_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back_button:
                finish();
                break;
        }
    }

    private void setAdapter(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void setListener() {
        tvIntroduce.setOnClickListener(new MyOnClickListener(0));
        tvParameter.setOnClickListener(new MyOnClickListener(1));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Click handler for one tab; the index given at construction is the page that tab opens.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        private MyOnClickListener(int i) {
            this.index = i;
        }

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
            // Moving the pager to this tab's page also triggers the page change callbacks below.
            viewPager.setCurrentItem(index);
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        /**
         * arg1 is the swipe fraction, from 0 to 1, going from page position toward position + 1.
         */
        public void onPageScrolled(int position, float arg1, int positionOffsetPixels) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
            // Swiping forward from the current page moves the cursor right from its slot. Example
            // with screenW 1080 and padLeft 170: current 0, position 0 and arg1 0.5 give 0 + 270 +
            // 170 = 440.
            if (current_index == position) {
                params.leftMargin =  (int) ((current_index * screenW / 2) + (arg1 * (screenW / 2.0f)) + padLeft);
            } else if (current_index > position) {
                params.leftMargin =  (int) ((current_index * screenW / 2) - ((1 - arg1) * (screenW / 2.0f)) + padLeft);
            }
            ivCursor.setLayoutParams(params);
        }

        /**
         * Runs once a page is settled on. The red colour marks the active tab, and current_index
         * is kept in step for onPageScrolled.
         */
        public void onPageSelected(int position) {
            switch (position) {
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
        // Clears the views that ButterKnife bound so the activity stops holding them after
        // destruction.
        mUnBinder.unbind();
    }
}
