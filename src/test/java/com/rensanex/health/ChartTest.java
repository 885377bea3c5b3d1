package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import com.contrarywind.view.WheelView;
import com.rensanex.health.activity.HealthChartDetailActivity;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.HealthHistory;
import com.rensanex.health.web.WebInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The charts of the dashboard. Robolectric's WebView runs no script, so the tests do what
 * the chart page does (call the app's "obj" interface's initPageComplete) and read the
 * javascript:sendAgrs(...) the app hands back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChartTest {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void chartsGetTheirDataByDayWeekAndPickedDate() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_step).performClick();
        HealthChartDetailActivity steps = Ui.next(dash, HealthChartDetailActivity.class);
        String today = DAY.format(new Date());
        String js = pageLoaded(steps, "javascript:sendAgrs('0','0',");
        assertTrue(js, js.startsWith("javascript:sendAgrs('0','0','{\"resultCode\":\"10000\""));
        assertTrue(js, js.contains("\"startTime\":\"" + today + " 00:00:00\""));
        assertTrue(js, js.contains("\"pedometerDayTotal\":\"3210\""));

        js = sent(steps, "javascript:sendAgrs('0','0',", steps.findViewById(R.id.tv_last)::performClick);
        assertTrue(js, js.contains("\"startTime\":\"" + day(-1) + " 00:00:00\""));

        // a week: Monday to Sunday; then the week before
        js = sent(steps, "javascript:sendAgrs('0','1',", steps.findViewById(R.id.tv_week)::performClick);
        String monday = monday(0);
        assertTrue(js, js.contains("\"startTime\":\"" + monday + " 00:00:00\""));
        js = sent(steps, "javascript:sendAgrs('0','1',", steps.findViewById(R.id.tv_last)::performClick);
        assertTrue(js, js.contains("\"startTime\":\"" + monday(-7) + " 00:00:00\""));

        // a day picked in the date wheel
        js = sent(steps, "javascript:sendAgrs('0','0',", steps.findViewById(R.id.tv_day)::performClick);
        assertTrue(js, js.contains("\"startTime\":\"" + day(-1) + " 00:00:00\""));
        steps.findViewById(R.id.iv_picker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        HealthUi.spin((WheelView) picker.findViewById(R.id.wheelDay), -2);
        js = sent(steps, "javascript:sendAgrs('0','0',", picker.findViewById(R.id.tv_ensure)::performClick);
        String shown = ((TextView) steps.findViewById(R.id.tv_date)).getText().toString();
        System.out.println(">> picked " + shown);
        assertEquals(day(-2).substring(5), shown);
        assertTrue(js, js.contains("\"startTime\":\"" + today.substring(0, 5) + shown + " 00:00:00\""));

        // a day of another month, then week and back to day: the label keeps the picked month
        steps.findViewById(R.id.iv_picker).performClick();
        ShadowLooper.idleMainLooper();
        WheelView month = picker.findViewById(R.id.wheelMonth);
        HealthUi.spin(month, month.getCurrentItem() == 0 ? 1 : -1);
        sent(steps, "javascript:sendAgrs('0','0',", picker.findViewById(R.id.tv_ensure)::performClick);
        shown = HealthUi.text(steps, R.id.tv_date);
        sent(steps, "javascript:sendAgrs('0','1',", steps.findViewById(R.id.tv_week)::performClick);
        sent(steps, "javascript:sendAgrs('0','0',", steps.findViewById(R.id.tv_day)::performClick);
        assertEquals(shown.replace('-', '/'), HealthUi.text(steps, R.id.tv_date));

        // sleep, heart rate and blood pressure pages ask for their own data
        dash.findViewById(R.id.rl_sleep).performClick();
        js = pageLoaded(Ui.next(dash, HealthChartDetailActivity.class), "javascript:sendAgrs('1','0',");
        assertTrue(js, js.contains("\"sleepDayTotal\":\"425\""));
        dash.findViewById(R.id.rl_xl).performClick();
        js = pageLoaded(Ui.next(dash, HealthChartDetailActivity.class), "javascript:sendAgrs('2','0',");
        assertTrue(js, js.contains("\"heartrate\":\"74\""));
        dash.findViewById(R.id.rl_xy).performClick();
        HealthChartDetailActivity bp = Ui.next(dash, HealthChartDetailActivity.class);
        assertEquals(View.GONE, bp.findViewById(R.id.ll_dateinfo).getVisibility());
        js = pageLoaded(bp, "javascript:sendAgrs('3','0',");
        assertTrue(js, js.contains("\"sbp\":\"122\""));
    }

    @Test
    public void aRemoteMeasurementReloadsTheChartWithTheWatchsNewReading() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_xl).performClick();
        HealthChartDetailActivity heart = Ui.next(dash, HealthChartDetailActivity.class);
        pageLoaded(heart, "javascript:sendAgrs('2','0',");
        HealthUi.watchDoes("sensor", "866000000000001", "heartrate=97");
        String js = sent(heart, "javascript:sendAgrs('2','0',", heart.findViewById(R.id.tv_remote_measure)::performClick);
        assertTrue(js, js.contains("\"heartrate\":\"97\""));

        dash.findViewById(R.id.rl_xy).performClick();
        HealthChartDetailActivity bp = Ui.next(dash, HealthChartDetailActivity.class);
        pageLoaded(bp, "javascript:sendAgrs('3','0',");
        HealthUi.watchDoes("sensor", "866000000000001", "sbp=151", "dbp=96");
        js = sent(bp, "javascript:sendAgrs('3','0',", bp.findViewById(R.id.tv_remote_measure)::performClick);
        assertTrue(js, js.contains("{\"sbp\":\"151\",\"dbp\":\"96\""));

        // An offline watch cannot measure: the server's message is shown.
        dash = HealthUi.dashboard("1002");
        dash.findViewById(R.id.rl_xl).performClick();
        heart = Ui.next(dash, HealthChartDetailActivity.class);
        heart.findViewById(R.id.tv_remote_measure).performClick();
        HealthUi.toast("The watch is offline");
    }

    @Test
    public void bloodPressureHistoryListsTheWeeksReadingsWithTheirStatus() throws Exception {
        HealthUi.watchDoes("reading", "866000000000001", "bp", "150", "95", "--time", day(-3) + " 08:00:00");
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_xy).performClick();
        HealthChartDetailActivity bp = Ui.next(dash, HealthChartDetailActivity.class);
        bp.findViewById(R.id.tv_title_more).performClick();
        HealthHistory history = Ui.next(bp, HealthHistory.class);
        final View list = history.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "146/88  mmHg") != null);
        System.out.println(">> history: " + Ui.texts(list));
        HealthUi.withText(HealthUi.rowOf(list, HealthUi.withText(list, "146/88  mmHg")), "Abnormal");
        HealthUi.withText(HealthUi.rowOf(list, HealthUi.withText(list, "122/78  mmHg")), "Normal");
        // earlier days of the week are listed too, each under its date
        HealthUi.withText(list, day(-3));
        HealthUi.withText(list, "150/95  mmHg");

        // The screen's 2 dp line (after the list's default 1 dp one) lies in the gap below a row.
        RecyclerView rows = (RecyclerView) list;
        float[] lineY = new float[1];
        rows.getItemDecorationAt(1).onDraw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (lineY[0] == 0) lineY[0] = startY;
            }
        }, rows, new RecyclerView.State());
        int bottom = rows.getChildAt(0).getBottom();
        int nextTop = rows.getChildAt(1).getTop();
        assertTrue(bottom + " < " + lineY[0] + " < " + nextTop, bottom < lineY[0] && lineY[0] < nextTop);

        // Without a network the history asks in vain, and its loading dialog closes all the same.
        HealthUi.offline(true);
        try {
            bp.findViewById(R.id.tv_title_more).performClick();
            Ui.next(bp, HealthHistory.class);
            Dialog loading = ShadowDialog.getLatestDialog();
            Ui.until(() -> !loading.isShowing());
        } finally {
            HealthUi.offline(false);
        }
    }

    /** The chart page has loaded and calls obj.initPageComplete(): the script the app sends back. */
    private static String pageLoaded(HealthChartDetailActivity chart, String start) throws Exception {
        WebView web = webView(chart);
        WebInterface obj = (WebInterface) shadowOf(web).getJavascriptInterface("obj");
        // A day / week page asked for the day's data as it opened: that answer comes first.
        if (chart.findViewById(R.id.ll_week_day).getVisibility() == View.VISIBLE) {
            Ui.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(start));
        }
        return sent(chart, start, obj::initPageComplete);
    }

    /** Does the action, then waits for the script that the app hands to the page. */
    private static String sent(HealthChartDetailActivity chart, String start, Runnable action) throws Exception {
        WebView web = webView(chart);
        web.evaluateJavascript("", null); // forget the script sent before
        action.run();
        Ui.until(() -> shadowOf(web).getLastEvaluatedJavascript().startsWith(start));
        // The answers of one action that are still on their way land too: the page shows the last.
        String js;
        do {
            js = shadowOf(web).getLastEvaluatedJavascript();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        } while (!js.equals(shadowOf(web).getLastEvaluatedJavascript()));
        return js;
    }

    /** The platform WebView that the chart page's X5WebView draws with. */
    private static WebView webView(HealthChartDetailActivity chart) {
        ViewGroup x5 = (ViewGroup) ((ViewGroup) chart.findViewById(R.id.webView)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DAY.format(c.getTime());
    }

    private static String monday(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return DAY.format(c.getTime());
    }
}
