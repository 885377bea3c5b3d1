package cn.com.oblenex.star.cloudtalk.activity.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the community screens' tests share: the home grid with its house, and the lists' pull gestures. */
public final class CommunityUi {
    private CommunityUi() {
    }

    /** Logs the resident in and opens the home tab once it shows the current house (Sunny Garden 1-1-101). */
    static MainActivity home() throws Exception {
        final MainActivity main = Ui.main();
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.texts(main.findViewById(R.id.tv_spinner)).contains("Sunny Garden");
            }
        });
        return main;
    }

    /** Taps a ButterKnife-bound view and lets its click debouncer settle. */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Drags a pull-to-refresh list down from its top (true) or, scrolled to its end, up from its bottom (false). */
    public static void pull(View list, boolean down) {
        if (!down) {
            ListView rows = (ListView) ((ViewGroup) list).getChildAt(1);
            rows.setSelection(rows.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        long t = SystemClock.uptimeMillis();
        float x = 100;
        float from = down ? 20 : 300;
        float step = down ? 60 : -60;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from + 5 * step, 0));
    }

    /** The rows a list shows (without the pull-to-refresh header). */
    static int rows(View pullList) {
        ListView list = (ListView) ((ViewGroup) pullList).getChildAt(1);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The list of the pager's page (a fragment of ViewPagerAdapter) once the page has a view. */
    static View page(FragmentActivity screen, int index) throws Exception {
        final ViewPager pager = screen.findViewById(R.id.viewPager);
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        Ui.until(() -> page.getView() != null);
        return page.getView().findViewById(R.id.listView);
    }
}
