/*
 * Drives the health dashboard's track and location screens under Robolectric and checks the AMap
 * markers, the camera and the intents those screens start. Each test opens the dashboard through
 * HealthUi, clicks through to the next screen and takes it with Ui.next, then polls with Ui.until
 * for row text before reading the map through markers(). The second test grants the call
 * permission and later installs a map package, so it reaches both branches of the route button.
 */
package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.rensanex.health.activity.ActivityHdgj;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.LocationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The watch's day track and its place on the map (AMap 2D; its tile servers cannot be reached). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaceTest {

    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void theTrackListsTheDaysPlacesAndATapReCentresTheMap() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_shgj).performClick();
        ActivityHdgj track = Ui.next(dash, ActivityHdgj.class);
        final View list = track.findViewById(R.id.recyler);
        // The rows appear some time after the screen opens, not at once, so the test polls for
        // today's home row before it reads the map.
        Ui.until(() -> HealthUi.find(list, "Home, Building 3 Unit 2, Garden Community") != null);
        AMap map = ((MapView) track.findViewById(R.id.amapView)).getMap();
        // Today's track leaves a single marker, at 31.2304,121.4737.
        assertEquals("1: lat/lng: (31.2304,121.4737) ", markers(map));

        // yesterday's track, newest first; a tap on a place moves the map and its marker there
        track.findViewById(R.id.tv_last).performClick();
        Ui.until(() -> HealthUi.find(list, "Riverside Park, east entrance") != null);
        System.out.println(">> track: " + Ui.texts(list));
        // Each row gives its time and then its place, and the newest entry, 18:05, comes first.
        assertTrue(Ui.texts(list).startsWith("[18:05:00] [Home, Building 3 Unit 2, Garden Community] [15:20:00] [Community Clinic"));
        // The click goes to the row that holds the text, not to the text view itself.
        HealthUi.rowOf(list, HealthUi.withText(list, "Riverside Park, east entrance")).performClick();
        // There is still one marker, now at the tapped place, so the old marker is replaced and no
        // second one is added.
        assertEquals("1: lat/lng: (31.2288,121.4802) ", markers(map));
        // The camera follows the marker; 1e-4 is the allowed difference in degrees.
        assertEquals(31.2288, map.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void theWatchsPlaceIsMarkedCalledAndRoutedTo() throws Exception {
        // CALL_PHONE is granted up front so that the call button's tel: intent is started in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_location).performClick();
        LocationDetailActivity place = Ui.next(dash, LocationDetailActivity.class);
        // The address must be on screen before the map is read.
        HealthUi.withText(place.getWindow().getDecorView(), "Home, Building 3 Unit 2, Garden Community");
        AMap map = ((MapView) place.findViewById(R.id.amapView)).getMap();
        assertEquals("1: lat/lng: (31.2304,121.4737) ", markers(map));

        place.findViewById(R.id.call_device).performClick();
        // The next started activity carries the watch's number as a tel: URI.
        assertEquals("tel:13800000101", shadowOf(place).getNextStartedActivity().getDataString());

        // route: no map app installed -> the alert; with AMap installed -> its route planner
        place.findViewById(R.id.tv_goto).performClick();
        // tv_goto first asks for confirmation, and tv_sure in that dialog goes ahead with the
        // route.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // With no map package installed, the latest dialog is now the alert and no longer the
        // confirmation.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        HealthUi.withText(alert.getWindow().getDecorView(), "打不开高德地图，可能您还未安装，请您先安装高德地图");
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once com.autonavi.minimap is in the shadow package manager, the same two clicks start
        // the route planner instead of showing the alert.
        shadowOf(place.getPackageManager()).installPackage(amap);
        place.findViewById(R.id.tv_goto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent route = shadowOf(place).getNextStartedActivity();
        // The URI carries the place's latitude, longitude and address as the destination.
        assertEquals("amapuri://route/plan/?dlat=31.2304&dlon=121.4737&dname=Home, Building 3 Unit 2, Garden Community&dev=0&t=0",
                route.getDataString());
    }

    /**
     * Lists the markers on screen as their count, a colon, and then each LatLng's text followed by
     * a space. One marker gives "1: lat/lng: (31.2304,121.4737) " and none gives "0: ".
     */
    private static String markers(AMap map) {
        StringBuilder sb = new StringBuilder();
        List<Marker> ms = map.getMapScreenMarkers();
        for (Marker m : ms) sb.append(m.getPosition()).append(' ');
        return ms.size() + ": " + sb;
    }
}
