package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import com.rensanex.health.activity.AddFamily;
import com.rensanex.health.activity.FamillyMana;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.ModifyFamilyName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 14: families, members and SOS numbers, from the health dashboard against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FamilyTest {

    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void familiesAreListedRenamedAddedAndDissolvedByTheirCreator() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);

        // Only the creator (u1001: Zhang family, Walking club) may edit, and only the creator's rows swipe.
        View li = HealthUi.rowOf(list, HealthUi.withText(list, "Li family"));
        View walking = HealthUi.rowOf(list, HealthUi.withText(list, "Walking club"));
        assertEquals(View.GONE, li.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, walking.findViewById(R.id.iv_edit).getVisibility());
        HealthUi.swipeLeft(li);
        assertEquals(0, li.getScrollX());
        HealthUi.swipeLeft(walking);
        assertTrue(walking.getScrollX() > 0);
        walking.scrollTo(0, 0);

        // Rename: an empty name is refused, then the new name shows in the list.
        walking.findViewById(R.id.iv_edit).performClick();
        final ModifyFamilyName rename = Ui.next(families, ModifyFamilyName.class);
        EditText name = rename.findViewById(R.id.edit_family);
        assertEquals("Walking club", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("It must not be empty");
        name.setText("Hiking club");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(rename::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Hiking club") != null);

        // Add: an empty name is refused, then the new family is listed.
        families.findViewById(R.id.tv_add).performClick();
        final AddFamily add = Ui.next(families, AddFamily.class);
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Enter the family name");
        ((EditText) add.findViewById(R.id.edit_family)).setText("Book club");
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(add::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Book club") != null);
        System.out.println(">> families: " + Ui.texts(list));

        // Dissolve with the row's delete, confirmed in the dialog: the screen closes.
        HealthUi.rowOf(list, HealthUi.withText(list, "Book club")).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println(">> dialog: " + Ui.texts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.tv_ensure).performClick();
        final FamillyMana closing = families;
        Ui.until(closing::isFinishing);

        // Dissolve by swiping: the first tap asks to confirm, the second dissolves.
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list2 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list2, "Hiking club") != null);
        assertNull(HealthUi.find(list2, "Book club"));
        View hiking = HealthUi.rowOf(list2, HealthUi.withText(list2, "Hiking club"));
        HealthUi.swipeLeft(hiking);
        HealthUi.swipeButton(hiking).performClick();
        HealthUi.withText(hiking, "Confirm delete");
        HealthUi.swipeButton(hiking).performClick();
        final FamillyMana closing2 = families;
        Ui.until(closing2::isFinishing);
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list3 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list3, "Zhang family") != null);
        assertNull(HealthUi.find(list3, "Hiking club"));
    }
}
