/*
 * Checks that jobs the property office posts through Ui.admin reach the logged-in app as system
 * notifications. Each test first opens the home screen, then runs the InitService start that
 * MainActivity recorded, so the app subscribes to the message queue. posted() then waits until a
 * notification appears that was not in Robolectric's NotificationManager shadow before. The tests
 * check each notification's text, the home badges, the content intent's path through
 * WelcomeActivity, that only the resident's own house and community messages arrive, and that
 * logging out leaves the broker nothing to route to. The main and notifications fields are set by
 * subscribe and read by the tests and by unsubscribe.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.InitService;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.WelcomeActivity;
import cn.com.oblenex.star.cloudtalk.business.NoticeControlBusiness;
import cn.com.oblenex.star.cloudtalk.business.mqtt.MqttBusiness;
import cn.com.oblenex.star.cloudtalk.mqtt.RabbitMqConnect;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Notices, payment notices and alarms that the property office posts reach the logged-in app over the
 * message queue (the broker of stubs/mq/setup.sh) as system notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedNoticeTest {
    /**
     * The screen the current subscription belongs to. unsubscribe() checks whether it is finishing
     * to tell whether the test already logged out.
     */
    private MainActivity main;
    /**
     * The application's manager, whose shadow posted() and onlyOwn() scan for new notifications.
     */
    private NotificationManager notifications;

    @Before
    public void subscribe() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        subscribe(CommunityUi.home());
    }

    /** MainActivity started InitService (Robolectric only records that): it runs here and subscribes. */
    private void subscribe(MainActivity main) throws Exception {
        this.main = main;
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Robolectric records started services without running them. The loop skips recorded
        // starts until it finds InitService's, so it relies on that start having been recorded.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!InitService.class.getName().equals(service.getComponent().getClassName()));
        // Runs the service's work on the test thread, which starts the subscription before any
        // test posts.
        Robolectric.buildIntentService(InitService.class, service).create().handleIntent();
    }

    /** Closes the subscription as logging out does, unless the test logged out. */
    @After
    public void unsubscribe() {
        // After a logout the activity is finishing, so the subscription is not closed a second
        // time. Otherwise the notice control, the MQTT business and the RabbitMQ connection are
        // closed in that order.
        if (main != null && !main.isFinishing()) {
            NoticeControlBusiness.getInstance().close();
            MqttBusiness.getInstance().close();
            RabbitMqConnect.getInstance().close();
        }
    }

    @Test
    public void postedNoticeArrivesShowsTheBadgeAndOpensTheApp() throws Exception {
        Notification notice = posted("notice", "c1001", "Gas check", "Meters are read on Friday.");
        // Notices use the "cloud" channel; the payment and alarm notifications are only checked
        // for title and text.
        assertEquals("cloud", notice.getChannelId());
        assertEquals("Gas check", shadowOf(notice).getContentTitle());
        assertEquals("Meters are read on Friday.", shadowOf(notice).getContentText());
        Ui.until(() -> main.findViewById(R.id.iv_announcement_notice).getVisibility() == View.VISIBLE);
        Ui.until(() -> Ui.texts(main.findViewById(R.id.tv_title)).equals("[Gas check]"));

        // Sending the content intent records a start of WelcomeActivity instead of returning to
        // the open MainActivity.
        notice.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
        // The Hawk flag and the grant of every permission the manifest requests are set before
        // WelcomeActivity is built, so that it goes on to MainActivity as Ui.next expects.
        Hawk.put("isAppFirst", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        Ui.next(Robolectric.buildActivity(WelcomeActivity.class, opened).setup().get(), MainActivity.class);
    }

    @Test
    public void postedPaymentNoticeAndAlarmArrive() throws Exception {
        // Payment job arguments: house, amount, month, then the text that becomes the notification
        // text under the app's name as title.
        Notification payment = posted("payment", "h1101", "99.00", "2021-01", "Water fee for January 2021: 99.00");
        assertEquals("Cloud Talk", shadowOf(payment).getContentTitle());
        assertEquals("Water fee for January 2021: 99.00", shadowOf(payment).getContentText());
        Ui.until(() -> main.findViewById(R.id.iv_pay_notice).getVisibility() == View.VISIBLE);

        // With these arguments the alarm job shows the "Fire Triggered" text under the same
        // generic title.
        Notification alarm = posted("alarm", "h1101", "1", "2", "1");
        assertEquals("Cloud Talk", shadowOf(alarm).getContentTitle());
        assertEquals("Fire Triggered", shadowOf(alarm).getContentText());
    }

    @Test
    public void eachResidentGetsOnlyItsOwnHousesMessagesAndItsCommunitysNotices() throws Exception {
        // Runs the check once for the default resident (own house h1101), then for a second
        // account whose own house is h1302. Between the runs it waits until a publish is no longer
        // routed, so the first queue is gone before the second one subscribes.
        onlyOwn("h1101", "h1302");
        unsubscribe();
        Ui.until(() -> publish().equals("not routed"));
        subscribe(Ui.main("resident@mail.example"));
        onlyOwn("h1302", "h1101");
    }

    /**
     * Once a notice of the resident's community (Sunny Garden) arrives, the office posts to the other house
     * and to Lakeside (where nobody has an approved house), then to the resident's own house: only that arrives.
     */
    private void onlyOwn(String own, String other) throws Exception {
        // A community notice arriving first shows that the subscription is live before the other
        // posts are made. The messages meant for others are then posted before the resident's own,
        // so any that leaked in would already be listed by the time the loop below scans all
        // notifications.
        posted("notice", "c1001", "Gas check", "Meters are read on Friday.");
        Ui.admin("payment", other, "1.00", "2021-01", "Not yours");
        Ui.admin("alarm", other, "3", "1", "1");
        Ui.admin("notice", "c1002", "Not yours", "Lakeside only.");
        // Only the resident's own payment and alarm are waited for. posted() may post each again
        // until it arrives.
        assertEquals("Yours", shadowOf(posted("payment", own, "2.00", "2021-01", "Yours")).getContentText());
        assertEquals("Fire Triggered", shadowOf(posted("alarm", own, "1", "2", "1")).getContentText());
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            String shown = shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText();
            assertFalse(shown, shown.contains("Not yours") || shown.contains("Intrusion"));
        }
    }

    @Test
    public void loggingOutClosesTheSubscription() throws Exception {
        // Waiting for a notice first makes sure the subscription is live before logging out, so
        // the later "not routed" really comes from the logout.
        posted("notice", "c1001", "Gas check", "Meters are read on Friday.");
        // The user tab holds the logout button; the confirm dialog's OK ends the session and opens
        // LoginOrRegisterActivity.
        main.findViewById(R.id.rb_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.menu_cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
        ShadowLooper.idleMainLooper();
        Ui.next(main, LoginOrRegisterActivity.class);
        // The app's queue goes with its connection: the broker has nowhere to route a message to.
        Ui.until(() -> publish().equals("not routed"));
    }

    /**
     * Has the office post (admin.py JOB ARGS), again while the broker has not routed it yet (it drops
     * messages until the app's queue is bound), and returns the notification it became.
     */
    private Notification posted(String... job) throws Exception {
        // Snapshot of the notifications already there, so that any notification outside it counts
        // as the new one.
        List<Notification> before = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        // At most 15 posts, each followed by up to 2000 ms of polling: about 30 s in all before
        // the AssertionError.
        for (int i = 0; i < 15; i++) {
            Ui.admin(job);
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                // Idling the main looper lets the app's handlers post the notification the
                // subscriber thread handed over.
                ShadowLooper.idleMainLooper();
                // The manager keeps no order: the new one is the one not there before.
                List<Notification> added = new ArrayList<>(shadowOf(notifications).getAllNotifications());
                added.removeAll(before);
                if (!added.isEmpty()) {
                    return added.get(0);
                }
                // The 100 ms pause gives the subscriber thread time between checks.
                Thread.sleep(100);
            }
        }
        throw new AssertionError("no notification for " + String.join(" ", job));
    }

    /**
     * Publishes a notice for community c1001 through stubs/mq/publish.py with "u1001" and
     * "pushNotifivation" as arguments, and returns the script's trimmed output. Standard error is
     * merged into it; the tests wait for it to equal "not routed".
     */
    private static String publish() throws Exception {
        Process process = new ProcessBuilder("python3", "stubs/mq/publish.py", "u1001", "pushNotifivation",
                "{\"communityId\":\"c1001\",\"noticeTitle\":\"-\",\"noticeText\":\"-\"}").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[1024];
        // Reads the output to its end before waitFor, so the script cannot block on a full pipe.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        process.waitFor();
        return out.toString("UTF-8").trim();
    }
}
