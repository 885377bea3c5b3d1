/*
 * Base for the app's activities. On creation it locks the screen to portrait, loads the layout the
 * subclass supplies, binds its views with ButterKnife and then calls initView and initData in that
 * order. Touch handling hides the soft keyboard on a press outside the focused input box, and
 * onDestroy releases the view binding.
 */
package cn.com.oblenex.star.cloudtalk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends Activity {
    protected Context context;
    protected Handler handler;
    private Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so every subclass stays in
        // portrait.
        setRequestedOrientation(1);
        setContentView(getLayoutId());
        // Binding must come after setContentView, since the annotated views only exist once the
        // layout is in place.
        mUnBinder = ButterKnife.bind(this);
        context = this;
        // initView runs before initData, so a subclass can fill its views with data inside
        // initData.
        initView();
        initData();
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化View
     */
    protected abstract void initView();


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                try {
                    if (v instanceof EditText) {
                        int[] l = {0, 0};
                        v.getLocationInWindow(l);
                        int left = l[0],
                                top = l[1],
                                right = left + v.getWidth(),
                                bottom = top + v.getHeight();
                        // 点击输入框以外的区域时隐藏软键盘
                        if (ev.getRawX() < left || ev.getRawX() > right
                                || ev.getY() < top || ev.getRawY() > bottom) {
                            IBinder token = v.getWindowToken();
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the press.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder set in onCreate is released here, so views bound there are not used after
        // this point.
        mUnBinder.unbind();
    }
}
