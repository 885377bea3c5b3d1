/*
 * Checks the watch alarms of the health screens through Robolectric. A helper makes the watch
 * raise alarms, and the alarm list is then opened from the dashboard and loaded ten rows at a
 * time. The second test raises alarms, waits for the notification each one posts, and feeds the
 * intent saved in its PendingIntent to CloudIntentService. It then checks which screen that
 * service starts, and with what extras. The tall screen qualifier gives the list room to lay out
 * all of its rows.
 */
package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.presenter.CloudIntentService;

import com.amap.api.maps2d.MapView;
import com.rensanex.health.activity.AlarmActivity;
import com.rensanex.health.activity.AlarmDetailActivity;
import com.rensanex.health.activity.HealthDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's alarms, listed page by page and opened from a pushed notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlarmTest {

    /**
     * Runs before every test so that each one starts with the servers' starting alarms only.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void alarmsAreListedPageByPageAndOpenTheirDetail() throws Exception {
        // CALL_PHONE is granted before the list opens, so the SOS row's call button starts its
        // call intent without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // the watch raises a fall alarm and eight low-battery notices: 12 in all, 10 a page
        HealthUi.watchDoes("alarm", "866000000000001", "4");
        // The nine alarms raised here make 12 in all, so the server already held three. The first
        // page shows 10, and the next page adds the other 2.
        for (int i = 0; i < 8; i++) HealthUi.watchDoes("alarm", "866000000000001", "9");
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_baojing).performClick();
        AlarmActivity alarms = Ui.next(dash, AlarmActivity.class);
        final RecyclerView list = alarms.findViewById(R.id.recyclerView);
        Ui.until(() -> list.getAdapter().getItemCount() == 10);
        View refresh = alarms.findViewById(R.id.xrefreshview);
        // Pulling the refresh view by -400 asks for the next page.
        HealthUi.pull(refresh, -400);
        Ui.until(() -> list.getAdapter().getItemCount() == 12);
        System.out.println(">> alarms: " + Ui.texts(list));
        // A second pull comes after the last page, so the count must stay at 12.
        HealthUi.pull(refresh, -400); // the last page is shown: no more to load
        HealthUi.withText(list, "SOS call from the watch");
        assertEquals(12, list.getAdapter().getItemCount());

        // the SOS row: its button calls the watch, its body opens the detail
        View sos = HealthUi.rowOf(list, HealthUi.withText(list, "SOS call from the watch"));
        sos.findViewById(R.id.iv_go).performClick();
        // The SOS row's button starts a call to the watch's number.
        assertEquals("tel:13800000101", shadowOf(alarms).getNextStartedActivity().getDataString());
        sos.performClick();
        AlarmDetailActivity detail = Ui.next(alarms, AlarmDetailActivity.class);
        assertEquals("Riverside Park, east entrance", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        // The detail screen shows the alarm's address and puts exactly one marker on the map.
        assertEquals(1, ((MapView) detail.findViewById(R.id.amapView)).getMap().getMapScreenMarkers().size());

        // the fall row's button opens its detail
        View fall = HealthUi.rowOf(list, HealthUi.withText(list, "Possible fall, please check at once"));
        // On the fall row the same button opens the detail instead of calling.
        fall.findViewById(R.id.iv_go).performClick();
        detail = Ui.next(alarms, AlarmDetailActivity.class);
        assertEquals("Possible fall, please check at once", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPushedHealthNotificationOpensItsScreen() throws Exception {
        // The dashboard is opened before any alarm is raised, so the notifications that follow
        // come to a running app.
        HealthUi.dashboard();
        // the watch raises an SOS: the app gets a notification; a tap opens the alarm by its id
        HealthUi.watchDoes("alarm", "866000000000001", "3");
        Intent tap = tapped();
        // The tapped intent is handled by building CloudIntentService and calling handleIntent
        // directly; the activity it starts is then read from the application's started-activity
        // queue.
        Robolectric.buildIntentService(CloudIntentService.class, tap).create().handleIntent();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail is built from that exact intent, so it gets the alarm id the notification
        // carried.
        final AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, opened).setup().get();
        final TextView text = detail.findViewById(R.id.tv_content);
        // contentEquals is used because getText returns a CharSequence, not a String.
        Ui.until(() -> "SOS call from the watch".contentEquals(text.getText()));
        System.out.println("screen: AlarmDetailActivity " + Ui.texts(detail.getWindow().getDecorView()));
        assertEquals("Home, Building 3 Unit 2, Garden Community", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());

        // low battery opens the alarm list
        HealthUi.watchDoes("alarm", "866000000000001", "9");
        Robolectric.buildIntentService(CloudIntentService.class, tapped()).create().handleIntent();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        // A low-battery alarm opens the list rather than a detail, passing the device id 1001.
        assertEquals("1001", opened.getStringExtra("device_id"));
    }

    /** Waits for a new notification in the status bar and taps it: the intent it starts. */
    private static Intent tapped() throws Exception {
        // Only a notification posted after this call counts. A notification posted under an id
        // already shown replaces the old one and does not raise the count, so the wait would time
        // out.
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        final int before = shadowOf(nm).size();
        Ui.until(() -> shadowOf(nm).size() > before);
        // The newest notification is the last one in the list, at index size minus one.
        Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
        System.out.println(">> notification: " + n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("messageType"));
        // The intent that the tap would start is the one saved inside the notification's content
        // PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
