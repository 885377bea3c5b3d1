package cn.com.oblenex.star.cloudtalk.people;

import static cn.com.oblenex.star.cloudtalk.people.People.choose;
import static cn.com.oblenex.star.cloudtalk.people.People.click;
import static cn.com.oblenex.star.cloudtalk.people.People.string;
import static cn.com.oblenex.star.cloudtalk.people.People.waitText;
import static cn.com.oblenex.star.cloudtalk.people.People.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.HomeMemberListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.MenberInfoActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.SelectorMenberListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ShowUpdatePicActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.HouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.UpdateHouseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The members of a house (from the user tab: my houses, the house, its members). */
@RunWith(RobolectricTestRunner.class)
public class HouseMembersTest {

    /**
     * Runs before each test; People.mediaStore puts the Media provider in place, which
     * memberChangesHisOwnPhoto needs for pickFromAlbum.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        People.mediaStore();
    }

    /** My houses, then Sunny Garden's 101, then its members. */
    private static HomeMemberListActivity members(MainActivity main) throws Exception {
        // For tests that never need to drive the members screen's lifecycle themselves.
        return membersScreen(main).get();
    }

    /**
     * Hands back the controller, so the adding test can stop the list while other screens cover it
     * and later restart it so that it reloads.
     */
    private static ActivityController<HomeMemberListActivity> membersScreen(MainActivity main) throws Exception {
        click(main.findViewById(R.id.main_house));
        HouseActivity houses = Ui.next(main, HouseActivity.class);
        // tapListRow finds the first ListView under the root, waits for a row containing the text,
        // and performs an item click with that row's position and id.
        People.tapListRow(houses.findViewById(R.id.listView), "Sunny Garden 1-1-101");
        UpdateHouseActivity house = Ui.next(houses, UpdateHouseActivity.class);
        click(house.findViewById(R.id.ll_manager));
        ActivityController<HomeMemberListActivity> members = People.open(house, HomeMemberListActivity.class);
        waitText(members.get().findViewById(R.id.listView), "Li Hua");
        System.out.println("members: " + Ui.texts(members.get().getWindow().getDecorView()));
        return members;
    }

    /**
     * Scans state.persons for the first entry with exactly this name; returns null when none
     * matches.
     */
    private static JSONObject person(String name) throws Exception {
        for (Object p : JSON.parseObject(People.cloudState()).getJSONObject("state").getJSONArray("persons")) {
            if (name.equals(((JSONObject) p).getString("name"))) return (JSONObject) p;
        }
        return null;
    }

    @Test
    public void ownerSeesAMemberAndRemovesIt() throws Exception {
        HomeMemberListActivity members = members(People.userTab());
        RecyclerView rows = members.findViewById(R.id.listView);
        // The owner's row carries the house_own label, and the add button bt_ok is visible only
        // for the owner; the non-owner test checks that it is GONE.
        assertTrue(Ui.texts(rows).contains("[Li Ming] [" + string(R.string.house_own) + "]"));
        assertEquals(View.VISIBLE, members.findViewById(R.id.bt_ok).getVisibility());

        People.tapRow(rows, "Li Hua");
        MenberInfoActivity info = Ui.next(members, MenberInfoActivity.class);
        assertEquals("Li Hua", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13800000003", ((EditText) info.findViewById(R.id.et_phone_num)).getText().toString());
        assertEquals(string(R.string.family_member), ((TextView) info.findViewById(R.id.et_identity)).getText().toString());
        // Member details opened from the list come up read-only: the name field is disabled.
        assertFalse(info.findViewById(R.id.et_name).isEnabled());

        // swipeAndTapMenu drags the row 600 px to the left in ten 60 px moves, asserts that it
        // scrolled at least as far as the menu is wide, then clicks the menu button.
        People.swipeAndTapMenu(rows, "Li Hua");
        waitToast(string(R.string.detele_success));
        Ui.until(() -> !Ui.texts(rows).contains("Li Hua"));
        System.out.println("after delete: " + Ui.texts(rows));
    }

    @Test
    public void aMemberWhoIsNotTheOwnerRemovesOnlyHimself() throws Exception {
        // This account, 8613800000003, is Li Hua's phone number 13800000003 with the 86 prefix.
        HomeMemberListActivity members = members(People.userTab("8613800000003"));
        RecyclerView rows = members.findViewById(R.id.listView);
        assertEquals(View.GONE, members.findViewById(R.id.bt_ok).getVisibility());
        People.swipeAndTapMenu(rows, "Li Ming");
        // Removing the owner is refused with the no_delete toast at once, without waiting, and the
        // row stays.
        assertEquals(string(R.string.no_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.texts(rows).contains("Li Ming"));
        People.swipeAndTapMenu(rows, "Li Hua");
        waitToast(string(R.string.detele_success));
        Ui.until(() -> !Ui.texts(rows).contains("Li Hua"));
    }

    @Test
    public void ownerAddsAMemberFromTheContactsAndOneByHand() throws Exception {
        ActivityController<HomeMemberListActivity> screen = membersScreen(People.userTab());
        HomeMemberListActivity members = screen.get();
        click(members.findViewById(R.id.bt_ok));
        // The members screen is paused and stopped as if the selector covered it; the later
        // restart and resume make it show the new rows.
        screen.pause().stop();
        SelectorMenberListActivity selector = Ui.next(members, SelectorMenberListActivity.class);
        RecyclerView contacts = selector.findViewById(R.id.listView);

        // from the contacts: the form comes filled in
        People.tapRow(contacts, "Zhang Wei");
        MenberInfoActivity info = Ui.next(selector, MenberInfoActivity.class);
        // Choosing from the contacts fills the form in, including the ID number.
        assertEquals("110101197505054567", ((EditText) info.findViewById(R.id.et_id_num)).getText().toString());
        click(info.findViewById(R.id.bt_save));
        waitToast(string(R.string.save_success));
        // A successful save sets result code 2000; the test delivers that result to the selector
        // by hand, and the selector finishes on it.
        assertEquals(2000, shadowOf(info).getResultCode());
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, 2000, null);
        assertTrue(selector.isFinishing());

        // the same person again: the server's answer is shown
        People.tapRow(contacts, "Zhang Wei");
        MenberInfoActivity again = Ui.next(selector, MenberInfoActivity.class);
        click(again.findViewById(R.id.bt_save));
        // Adding the same person a second time is rejected by the server; its message arrives as a
        // toast containing "already", and the form stays open.
        Ui.until(() -> ShadowToast.getTextOfLatestToast().contains("already"));
        assertFalse(again.isFinishing());

        // by hand, after the checks the contact form has too
        click(selector.findViewById(R.id.bt_ok));
        MenberInfoActivity blank = Ui.next(selector, MenberInfoActivity.class);
        // Validation runs in order, with one toast per save: the name is checked first, then the
        // ID number.
        click(blank.findViewById(R.id.bt_save));
        assertEquals(string(R.string.name_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) blank.findViewById(R.id.et_name)).setText("Li Lei");
        click(blank.findViewById(R.id.bt_save));
        assertEquals(string(R.string.id_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) blank.findViewById(R.id.et_id_num)).setText("110101201001011111");
        // The first sex option is chosen; the third identity option is the one the list later
        // labels house_tenant.
        click(blank.findViewById(R.id.tv_sex));
        choose(R.id.tv_content1);
        click(blank.findViewById(R.id.ib_identity));
        choose(R.id.tv_content3);
        click(blank.findViewById(R.id.bt_save));
        waitToast(string(R.string.save_success));

        // back on the members: both wait for the property office; such rows can't be removed yet
        screen.restart().resume();
        RecyclerView rows = members.findViewById(R.id.listView);
        // New members show in_the_process until the property office acts; Li Lei's row shows
        // house_tenant, while Zhang Wei, added from the contacts, shows family_member.
        waitText(rows, "[Li Lei] [" + string(R.string.house_tenant) + "] [" + string(R.string.in_the_process) + "]");
        assertTrue(Ui.texts(rows).contains("[Zhang Wei] [" + string(R.string.family_member) + "] [" + string(R.string.in_the_process) + "]"));
        System.out.println("after adding: " + Ui.texts(rows));
        People.swipeAndTapMenu(rows, "Li Lei");
        // Swiping a pending row only shows the in_the_process toast instead of removing it.
        assertEquals(string(R.string.in_the_process), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberChangesHisOwnPhoto() throws Exception {
        HomeMemberListActivity members = members(People.userTab());
        People.tapRow((RecyclerView) members.findViewById(R.id.listView), "Li Ming");
        MenberInfoActivity info = Ui.next(members, MenberInfoActivity.class);
        click(info.findViewById(R.id.iv_user));
        ActivityController<ShowUpdatePicActivity> shown = People.open(info, ShowUpdatePicActivity.class);
        click(shown.get().findViewById(R.id.tv_edit));
        // The first option (change) opens a second dialog, whose first option is the album.
        choose(R.id.tv_content1);
        choose(R.id.tv_content1);
        People.pickFromAlbum(shown.get());
        // Waits until the latest dialog has closed before leaving the picture screen.
        Ui.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(shown.get().findViewById(R.id.menu_back_button));
        shown.pause().stop().destroy();

        // The new face reaches the server only with this save; update_success then returns the
        // user to HouseActivity.
        click(info.findViewById(R.id.bt_save));
        waitToast(string(R.string.update_success));
        Ui.next(info, HouseActivity.class);
        String face = person("Li Ming").getString("facePath");
        assertTrue(face, face.startsWith("upload/"));
    }
}
