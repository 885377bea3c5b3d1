package cn.com.oblenex.star.cloudtalk.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** What the contacts, members and user-tab tests do as a user: the tab, rows, dialogs, camera and album. */
final class People {
    /** A face picture, as the camera or album hands it over. */
    static final String FACE = "stubs/server/files/face/p1.png";

    private People() {
    }

    /** The main screen that userTab opened, to pause and resume it around the screens it starts. */
    static ActivityController<MainActivity> mainScreen;

    /** Logs the resident in and opens the user tab; returns once it shows the account's name. */
    static MainActivity userTab() throws Exception {
        return userTab("8613800000001");
    }

    /** The same for any account, logged in as Ui.main does (LoginActivity on success). */
    static MainActivity userTab(String account) throws Exception {
        Ui.standIns();
        CloudServerManage.getInstance().login(account, "Abc12345");
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServerManage.getInstance().getLogInState() == CloudServerManage.SERVER_LOGIN_SUCCESS;
            }
        });
        SharedPreferencesTool.putString("health_userId", CloudServerManage.getInstance().getLoginInfoBean().getUserId());
        SharedPreferencesTool.putString("health_token", CloudServerManage.getInstance().getLoginInfoBean().getToken());
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return tab(mainScreen.get());
    }

    private static MainActivity tab(final MainActivity main) throws Exception {
        click(main.findViewById(R.id.rb_user));
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.tv_name)).length() > 0;
            }
        });
        System.out.println("screen: user tab " + Ui.texts(main.findViewById(R.id.fl_main)));
        return main;
    }

    /**
     * Like Ui.next, but hands back the controller, for screens whose leaving (destroy) is part of the
     * job.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 10000; started == null; started = shadowOf(from).getNextStartedActivity()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, started).setup();
        System.out.println("screen: " + expected.getSimpleName() + " " + Ui.texts(controller.get().getWindow().getDecorView()));
        return controller;
    }

    /** Clicks and lets ButterKnife's debouncer and the posted work run. */
    static void click(View view) {
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the view shows the text. */
    static void waitText(final View view, final String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.texts(view).contains(text);
            }
        });
    }

    /** Waits for the toast with the text. */
    static void waitToast(final String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The row of the list that shows the text, waiting for it to appear. */
    static View row(final RecyclerView list, final String text) throws Exception {
        final View[] found = new View[1];
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
                    if (name != null && text.contentEquals(name.getText())) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Taps the row (its own view inside the swipe layout). */
    static void tapRow(RecyclerView list, String text) throws Exception {
        click((View) row(list, text).findViewById(R.id.tv_name).getParent());
    }

    /** Taps the row of the (first) ListView under root that shows the text, waiting for it. */
    static void tapListRow(View root, final String text) throws Exception {
        final ListView list = find(root, ListView.class);
        final View[] row = new View[1];
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Ui.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        int position = list.getPositionForView(row[0]);
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Swipes the row to the left and taps its menu button. */
    static void swipeAndTapMenu(RecyclerView list, String text) throws Exception {
        ViewGroup row = (ViewGroup) row(list, text);
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        View menu = ((ViewGroup) row.getChildAt(2)).getChildAt(0);
        assertTrue("menu not open", row.getScrollX() >= menu.getWidth());
        System.out.println("swiped: " + Ui.texts(menu));
        click(menu);
    }

    /** The dialog on top, once it shows. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        System.out.println("dialog: " + Ui.texts(dialog.getWindow().getDecorView()));
        return dialog;
    }

    /** Taps the option of the dialog on top. */
    static void choose(int viewId) {
        click(dialog().findViewById(viewId));
    }

    /** The album answers the picker (or chooser) that the activity opened with the face picture, which it holds. */
    static void pickFromAlbum(Activity activity) throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = Intent.ACTION_CHOOSER.equals(chooser.intent.getAction())
                ? (Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT) : chooser.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        write(picked);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The camera takes the face picture into the place the activity gave it. */
    static void takeWithCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        write(output);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static void write(Uri uri) throws Exception {
        try (OutputStream out = resolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(Paths.get(FACE)));
        }
    }

    /** Puts the phone's media store stand-in in place (Robolectric's own hands pictures out in a way its decoder can't read). */
    static void mediaStore() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * Stands in for the phone's media store as the album and the camera use it: each picture is a
     * file (its _data), handed out as a stream.
     */
    public static class Media extends ContentProvider {
        private File dir;
        private int count;

        @Override
        public boolean onCreate() {
            try {
                dir = Files.createTempDirectory("media").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }

        private File file(Uri uri) {
            return new File(dir, uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** GET of a URL; the body, or null for a status other than 200. */
    static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /** The file server's URL (fileUrl of the server config). */
    static String fileUrl() {
        return ConfigManage.getInstance().getCurrentServerConfig().getFileUrl();
    }

    /** The cloud stand-in's state as JSON text (GET /admin/state). */
    static String cloudState() throws Exception {
        return new String(get("http://cloud.example:8090/admin/state"), "UTF-8");
    }

    static boolean empty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
