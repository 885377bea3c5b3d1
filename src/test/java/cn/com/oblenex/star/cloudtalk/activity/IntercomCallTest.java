package cn.com.oblenex.star.cloudtalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;
import cn.com.oblenex.star.cloudtalk.presenter.CloudIntentService;
import cn.com.oblenex.star.cloudtalk.presenter.SpeakMonitor;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;
import cn.com.oblenex.star.cloudtalk.utils.FileUtils;

import com.igexin.sdk.message.GTNotificationMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Intercom calls through the screens, against the door stand-in of the cloud stand-in: a visitor
 * presses a door's button (admin.py call), the phone rings, the user answers, opens the door and
 * hangs up; admin.py calls shows what the door did.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomCallTest {
    private static final String ACCOUNT = "8613800000001";

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.standIns();
    }

    @Test
    public void incomingCallAnsweredUnlockedAndHungUp() throws Exception {
        final CallActivity call = answeredCall(loggedInMain());
        assertEquals("Door station 1-1-1", text(call, R.id.tv_devName));

        call.findViewById(R.id.phone_unlock).performClick();
        Ui.until(() -> "Unlocked".equals(text(call, R.id.customer_text)));
        JSONObject door = lastCall("d1");
        assertEquals("talking", door.getString("state"));
        assertEquals("1-1-101", door.getJSONArray("unlocks").getJSONObject(0).getString("roomNumber"));

        call.findViewById(R.id.phone_handup).performClick();
        Ui.next(call, MainActivity.class);
        assertEquals("Call ended", ShadowToast.getTextOfLatestToast());
        door = lastCall("d1");
        assertEquals("ended", door.getString("state"));
        assertEquals("app", door.getString("endedBy"));
    }

    @Test
    public void refusedUnansweredAndBusyCallsEndWithTheirReason() throws Exception {
        MainActivity main = loggedInMain();
        door("call", "deviceId", "d1", "account", ACCOUNT);
        RingActivity ring = Ui.next(main, RingActivity.class);
        ring.findViewById(R.id.phone_refuse).performClick();
        main = Ui.next(ring, MainActivity.class);
        assertEquals("Call ended", ShadowToast.getTextOfLatestToast());
        assertEquals("app", lastCall("d1").getString("endedBy"));

        // Nobody answers within the door's 2 s.
        door("call", "deviceId", "d1", "account", ACCOUNT, "ringSeconds", "2");
        ring = Ui.next(main, RingActivity.class);
        main = Ui.next(ring, MainActivity.class);
        assertEquals("No answer", ShadowToast.getTextOfLatestToast());
        assertEquals("noanswer", lastCall("d1").getString("reason"));

        // The door is on its one line with another resident when this user wants to monitor it.
        door("call", "deviceId", "d1", "account", "8613800000003");
        CallActivity call = monitor();
        Ui.next(call, MainActivity.class);
        assertEquals("The device is busy", ShadowToast.getTextOfLatestToast());
        door("hangup", "deviceId", "d1");
    }

    @Test
    public void secondCallWhileTalkingRingsWhenTheUserSwitches() throws Exception {
        CallActivity call = answeredCall(loggedInMain());
        door("call", "deviceId", "d2", "account", ACCOUNT);
        // The server tells of the new call in the status bar; the user taps it.
        Ui.until(() -> notification("New call") != null && events.contains("NEW_CALL_IN"));
        GTNotificationMessage message = (GTNotificationMessage) shadowOf(notification("New call").contentIntent)
                .getSavedIntent().getSerializableExtra("com.igexin.sdk.clicked");
        Robolectric.buildService(CloudIntentService.class).create().get()
                .onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        Ui.until(() -> "Switched to the new call".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity main = Ui.next(call, MainActivity.class);
        // The push service opened the main screen too.
        shadowOf(main).clearNextStartedActivities();
        assertEquals("HandUp Change To New Call", lastCall("d1").getString("reason"));

        RingActivity ring = Ui.next(main, RingActivity.class);
        assertEquals("Wall station 1", text(ring, R.id.phone_number));
        ring.findViewById(R.id.phone_refuse).performClick();
        Ui.next(ring, MainActivity.class);
        assertEquals("ended", lastCall("d2").getString("state"));
    }

    @Test
    public void phoneCallHangsTheIntercomCallUp() throws Exception {
        CallActivity call = answeredCall(loggedInMain());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        Ui.next(call, MainActivity.class);
        assertEquals("Call ended", ShadowToast.getTextOfLatestToast());
        assertEquals("app", lastCall("d1").getString("endedBy"));
    }

    @Test
    public void monitorADoorThenTalk() throws Exception {
        loggedInMain();
        final CallActivity call = monitor();
        assertEquals("Door station 1-1-1", text(call, R.id.tv_devName));
        assertTrue(CloudTalkBackControl.getInstance().isMicMute());
        Ui.until(() -> text(call, R.id.close_time).matches("[12][0-9]"));
        assertEquals("monitor", lastCall("d1").getString("state"));

        // The first tap on mute starts talking.
        call.findViewById(R.id.phone_mute).performClick();
        Ui.until(() -> "talking".equals(lastCall("d1").getString("state")));
        assertFalse(CloudTalkBackControl.getInstance().isMicMute());
        call.findViewById(R.id.phone_handup).performClick();
        Ui.next(call, MainActivity.class);
        assertEquals("app", lastCall("d1").getString("endedBy"));
    }

    @Test
    public void muteSpeakerScreenshotAndRecordingDuringACall() throws Exception {
        loggedInMain();
        final CallActivity call = monitor();
        call.findViewById(R.id.phone_mute).performClick();
        call.findViewById(R.id.phone_mute).performClick();
        assertTrue(CloudTalkBackControl.getInstance().isMicMute());

        call.findViewById(R.id.phone_screenshot).performClick();
        assertEquals("Screenshot saved to  /cloudtalk/photo", text(call, R.id.customer_text));
        assertTrue(new File(FileUtils.getPhotoFilePath()).list()[0].matches("photo_\\d{14}\\.jpg"));

        call.findViewById(R.id.phone_video).performClick();
        Ui.until(() -> text(call, R.id.customer_time).equals("Recording 00:01"));
        call.findViewById(R.id.phone_video).performClick();
        assertEquals("Recording saved to /cloudtalk/video", text(call, R.id.customer_text));
        assertTrue(new File(FileUtils.getVideoFilePath()).list()[0].matches("video_\\d{14}\\.avi"));
        call.findViewById(R.id.phone_handup).performClick();
        Ui.next(call, MainActivity.class);
    }

    /** The talk-back events the screens get. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTalkBackEvent(TalkBackEvent event) {
        events.add(event.getMessage().optString("EVENT_TYPE"));
    }

    /** The phone has a ringtone. */
    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        EventBus.getDefault().register(this);
    }

    /**
     * The talk-back layer, the event bus and the headset check live as long as the app's process,
     * which here outlasts a test: a call that a failed test left (and one waiting behind it) ends,
     * the events on their way to the main thread arrive, and the headset check that a screen the
     * test did not stop started stops.
     */
    @After
    public void tearDown() throws Exception {
        events.clear();
        TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
        TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
        Ui.until(() -> Collections.frequency(events, "HAND_UP") == 2);
        EventBus.getDefault().unregister(this);
        SpeakMonitor.getInstance().stopMonitorHeadSet();
    }

    /** Logs the user in on a fresh stand-in and shows the main screen. */
    private static MainActivity loggedInMain() throws Exception {
        door("reset");
        CloudServerManage.getInstance().logout();
        return Ui.main();
    }

    /** Door d1 calls; the ring screen shows it; the user answers and talks. */
    private static CallActivity answeredCall(MainActivity main) throws Exception {
        door("call", "deviceId", "d1", "account", ACCOUNT);
        RingActivity ring = Ui.next(main, RingActivity.class);
        assertEquals("Sunny Garden", text(ring, R.id.buildingName));
        assertEquals("Door station 1-1-1", text(ring, R.id.phone_number));
        final Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        Ui.until(() -> shadowOf(vibrator).isVibrating());
        ring.findViewById(R.id.phone_call).performClick();
        final CallActivity call = Ui.next(ring, CallActivity.class);
        assertFalse(shadowOf(vibrator).isVibrating());
        // The ringing screen stops after the call screen started; SpeakMonitor still checks for a
        // headset every second: speaker off while one is plugged in.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(ring);
        final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        Ui.until(() -> !audio.isSpeakerphoneOn());
        audio.setWiredHeadsetOn(false);
        Ui.until(audio::isSpeakerphoneOn);
        // The talk time left counts down from the door's 120 s.
        Ui.until(() -> text(call, R.id.close_time).matches("1[01][0-9]"));
        return call;
    }

    /** Opens the device list (the home grid's second entry) and monitors door d1. */
    private static CallActivity monitor() throws Exception {
        MachineActivity machines = Robolectric.buildActivity(MachineActivity.class).setup().get();
        final ListView list = machines.findViewById(R.id.device_list_view);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).findViewById(R.id.machine_monitor).performClick();
        // One message at a time until the device screen opens the call screen, so that the call
        // screen shows before the door's answer to the monitoring arrives, as on a phone.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; shadowOf(machines).peekNextStartedActivity() == null; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        return Ui.next(machines, CallActivity.class);
    }

    private static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The door's record of its last call (admin.py calls DEVICE). */
    private static JSONObject lastCall(String deviceId) throws Exception {
        JSONArray calls = door("calls", "deviceId", deviceId).getJSONArray("object");
        return calls.getJSONObject(calls.length() - 1);
    }

    /**
     * What admin.py does: a job of the cloud stand-in's door and office side (POST /admin/JOB with
     * the fields), or its record of the doors' calls (GET /admin/calls); the JSON answer.
     */
    private static JSONObject door(String job, String... fields) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        boolean get = "calls".equals(job);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8090/admin/" + job
                + (get ? "?deviceId=" + body.getString("deviceId") : "")).openConnection();
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(answer.toString(), "10000", answer.getString("resultCode"));
        return answer;
    }
}
