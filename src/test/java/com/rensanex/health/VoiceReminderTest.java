/*
 * Walks the voice-reminder screens of the health dashboard under Robolectric: adding, editing and
 * deleting a reminder, and the checks that refuse an incomplete one. Each screen is reached by a
 * click on the one before it and is taken with Ui.next. The result of a child screen is handed
 * back with HealthUi.result before the parent is used again. Popups and dialogs are found through
 * Robolectric's shadows, and time wheels are moved by forward, which fakes a drag gesture. Text
 * that appears after a screen opens is polled for with Ui.until.
 */
package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import com.contrarywind.view.WheelView;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.WristAlertActionActivity;
import com.rensanex.health.activity.WristAlertActivity;
import com.rensanex.health.activity.WristAlertDetailActivity;
import com.rensanex.health.activity.WristAlertSoundActivity;
import com.rensanex.health.activity.WristAlertTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The watch's voice reminders (at most three), with a sound recorded on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VoiceReminderTest {

    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void remindersAreAddedWithARecordedSoundEditedAndDeleted() throws Exception {
        WristAlertActivity reminders = open();
        final View list = reminders.findViewById(R.id.recycler);
        final TextView count = reminders.findViewById(R.id.num);
        // The account starts with one reminder. The count text is filled in after the screen
        // opens, so it is polled for.
        Ui.until(() -> "1 voice reminders".contentEquals(count.getText()));

        // A new one: "Drink water" every Monday and Wednesday, with a sound recorded now.
        reminders.findViewById(R.id.iv_title_menu).performClick();
        WristAlertDetailActivity add = Ui.next(reminders, WristAlertDetailActivity.class);
        final View types = add.findViewById(R.id.recycler);
        // The reminder types appear after the screen opens, so the test waits for one before it
        // taps it.
        Ui.until(() -> HealthUi.find(types, "Drink water") != null);
        HealthUi.rowOf(types, HealthUi.withText(types, "Drink water")).performClick();
        add.findViewById(R.id.rl_repeat).performClick();
        WristAlertTimeActivity repeat = Ui.next(add, WristAlertTimeActivity.class);
        View days = repeat.findViewById(R.id.recycler);
        // Tapping Mon and Wed picks those two days, and tv_title_more then closes the screen with
        // them.
        HealthUi.rowOf(days, HealthUi.withText(days, "Mon")).performClick();
        HealthUi.rowOf(days, HealthUi.withText(days, "Wed")).performClick();
        repeat.findViewById(R.id.tv_title_more).performClick();
        // Activities built here do not receive results on their own, so the repeat screen's result
        // must reach add before add is touched again.
        HealthUi.result(add, repeat);
        add.findViewById(R.id.rl_time).performClick();
        // The reminder now repeats, so wheel index 1 is the hour, and moving it later keeps the
        // time in the future.
        pickLater(1);
        add.findViewById(R.id.rl_voice).performClick();
        WristAlertSoundActivity sound = Ui.next(add, WristAlertSoundActivity.class);
        View sounds = sound.findViewById(R.id.recycler);
        HealthUi.rowOf(sounds, HealthUi.withText(sounds, "Custom")).performClick();
        // Choosing Custom opens the recorder dialog, which is read back as the latest dialog.
        Dialog recorder = ShadowDialog.getLatestDialog();
        // the recording that the dialog plays back lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The order is start, then end, then save. The media info set above gives the played-back
        // clip its one-second length.
        recorder.findViewById(R.id.tv_start).performClick();
        recorder.findViewById(R.id.tv_end).performClick();
        recorder.findViewById(R.id.tv_save).performClick();
        sound.findViewById(R.id.tv_title_more).performClick();
        // Robolectric's MediaRecorder records nothing: the microphone's bytes are put where it writes
        String path = shadowOf(sound).getResultIntent().getStringExtra("extra_date");
        // The bytes begin with the AMR file header, "#!AMR" and a newline.
        Files.write(new File(path).toPath(), "#!AMR\n0123456789".getBytes("US-ASCII"));
        HealthUi.result(add, sound);
        System.out.println("screen: WristAlertDetailActivity " + Ui.texts(add.getWindow().getDecorView()));
        add.findViewById(R.id.save).performClick();
        HealthUi.toast("Saved");
        HealthUi.result(reminders, add);
        // After the save toast the list shows two reminders, up from one.
        Ui.until(() -> "2 voice reminders".contentEquals(count.getText()));
        System.out.println(">> reminders: " + Ui.texts(list));
        HealthUi.withText(list, "Drink water");

        // Edit the first: it becomes "Take a walk".
        HealthUi.content(HealthUi.rowOf(list, HealthUi.withText(list, "Take medicine-Blood pressure pills"))).performClick();
        WristAlertDetailActivity edit = Ui.next(reminders, WristAlertDetailActivity.class);
        final View types2 = edit.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(types2, "Take a walk") != null);
        HealthUi.rowOf(types2, HealthUi.withText(types2, "Take a walk")).performClick();
        edit.findViewById(R.id.save).performClick();
        HealthUi.toast("Saved");
        HealthUi.result(reminders, edit);
        // The list updates after the edit, so the test polls for the new name.
        Ui.until(() -> HealthUi.find(list, "Take a walk") != null);

        // Delete "Drink water": swipe, the delete button, then confirm.
        View water = HealthUi.rowOf(list, HealthUi.withText(list, "Drink water"));
        // A left swipe reveals the row's delete button. The confirmation is an AlertDialog, and
        // its positive button deletes the reminder.
        HealthUi.swipeLeft(water);
        HealthUi.swipeButton(water).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> "1 voice reminders".contentEquals(count.getText()));
        // find gives null once no row shows the text.
        assertTrue(HealthUi.find(list, "Drink water") == null);
    }

    @Test
    public void aReminderNeedsANameAFutureTimeAndARecordedCustomSound() throws Exception {
        WristAlertActivity reminders = open();
        reminders.findViewById(R.id.iv_title_menu).performClick();
        WristAlertDetailActivity add = Ui.next(reminders, WristAlertDetailActivity.class);
        final View types = add.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(types, "Take medicine") != null);
        // With no type chosen, the save is refused with a toast.
        add.findViewById(R.id.save).performClick();
        HealthUi.toast("Choose or enter a reminder");

        // a type with choices: the choice is added to the name
        HealthUi.rowOf(types, HealthUi.withText(types, "Take medicine")).performClick();
        // The choices open in a PopupWindow, which is found through the shadow application. The
        // main looper is idled so that posted work runs before the popup's list is read.
        PopupWindow choices = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ShadowLooper.idleMainLooper();
        View options = choices.getContentView().findViewById(R.id.recyclerView);
        HealthUi.rowOf(options, HealthUi.withText(options, "Vitamins")).performClick();
        choices.getContentView().findViewById(R.id.confirm).performClick();
        // The name is the type, a dash, and then the choice.
        assertEquals("Take medicine-Vitamins", ((TextView) add.findViewById(R.id.tv_alertName)).getText().toString());

        // a one-off reminder at the present time is already past
        add.findViewById(R.id.save).performClick();
        HealthUi.toast("That time has already passed");

        // a custom text: empty is refused
        HealthUi.rowOf(types, HealthUi.withText(types, "Custom")).performClick();
        // Custom opens a text screen whose save refuses an empty field.
        WristAlertActionActivity action = Ui.next(add, WristAlertActionActivity.class);
        action.findViewById(R.id.save).performClick();
        HealthUi.toast("Enter the reminder");
        ((EditText) action.findViewById(R.id.et)).setText("Call grandson");
        action.findViewById(R.id.save).performClick();
        HealthUi.result(add, action);
        // The typed text replaces the earlier name in full.
        assertEquals("Call grandson", ((TextView) add.findViewById(R.id.tv_alertName)).getText().toString());

        // a custom sound must be recorded first
        add.findViewById(R.id.rl_voice).performClick();
        WristAlertSoundActivity sound = Ui.next(add, WristAlertSoundActivity.class);
        View sounds = sound.findViewById(R.id.recycler);
        HealthUi.rowOf(sounds, HealthUi.withText(sounds, "Custom")).performClick();
        // The recorder is dismissed without recording, so there is no sound: confirming is refused
        // and the screen stays open.
        ShadowDialog.getLatestDialog().dismiss();
        sound.findViewById(R.id.tv_title_more).performClick();
        HealthUi.toast("Record the sound first");
        assertTrue(!sound.isFinishing());

        // with a later time the one-off reminder is saved
        add.findViewById(R.id.rl_time).performClick();
        // For a one-off reminder index 2 is the day wheel, and a later day puts the time in the
        // future.
        pickLater(2);
        add.findViewById(R.id.save).performClick();
        HealthUi.toast("Saved");
    }

    /** Opens the voice reminders of watch 1001 from the dashboard. */
    private static WristAlertActivity open() throws Exception {
        final HealthDetailActivity dash = HealthUi.dashboard();
        // The button is clicked on every poll but takes effect only once the wearer is loaded.
        // peekNextStartedActivity leaves the intent in place, so Ui.next can still take it.
        Ui.until(() -> {
            dash.findViewById(R.id.rl_voice_alarm).performClick(); // works once the wearer is loaded
            return shadowOf(dash).peekNextStartedActivity() != null;
        });
        return Ui.next(dash, WristAlertActivity.class);
    }

    /** In the time popup, drags a wheel (the day, or for a repeating reminder the hour) to a later value and confirms. */
    private static void pickLater(int wheelIndex) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The looper is idled first so the popup gets laid out, because forward reads the wheel's
        // height.
        ShadowLooper.idleMainLooper();
        List<WheelView> wheels = new ArrayList<>();
        collect(popup.getContentView(), wheels);
        // The index is clamped to the last wheel: asking for wheel 2 in a popup with two wheels
        // drags wheel 1.
        WheelView wheel = wheels.get(Math.min(wheelIndex, wheels.size() - 1));
        forward(wheel);
        popup.getContentView().findViewById(R.id.confirm).performClick();
    }

    /**
     * Drags the wheel upward by a fifth of its height in four moves, 10 ms apart, and releases at
     * 100 ms. With a height of 500 the touch goes down at 250, moves to 225, 200, 175 and 150, and
     * lifts at 150. A wheel of height 0 gets no movement at all.
     */
    private static void forward(WheelView wheel) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        float step = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 10, y - i * step / 4, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, y - step, 0));
    }

    /**
     * Searches depth-first, so wheels are listed in view-tree order. The children of a WheelView
     * that is also a ViewGroup are searched as well.
     */
    private static void collect(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
