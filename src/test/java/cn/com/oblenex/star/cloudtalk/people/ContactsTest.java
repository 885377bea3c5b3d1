/*
 * Runs the contacts screens through the app's own UI under Robolectric, with helper methods for
 * clicks, dialog choices, toasts and waits. Screens open from the user tab: list, delete by swipe
 * menu, add, edit, and picking a contact for a house form. Activity results do not travel between
 * activities on their own under Robolectric. Each test therefore reads the result code the form
 * set and hands it to the waiting activity with receiveResult. Server-side changes are checked
 * through People.cloudState.
 */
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

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.AddContactsActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ContactsListActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseSubmitActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.FindPersonBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts list (from the user tab), adding and editing a contact, with its input checks. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Runs before every test, so a contact that one test deleted, added or edited does not carry
     * over into the next.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    /**
     * Opens the list from the user tab and checks for a known row through People.row before
     * returning it to the caller.
     */
    private static ContactsListActivity contacts(MainActivity main) throws Exception {
        click(main.findViewById(R.id.ll_contants));
        ContactsListActivity list = Ui.next(main, ContactsListActivity.class);
        People.row((RecyclerView) list.findViewById(R.id.listView), "Zhang Wei");
        return list;
    }

    @Test
    public void contactsListAndSwipeToDelete() throws Exception {
        ContactsListActivity list = contacts(People.userTab());
        RecyclerView rows = list.findViewById(R.id.listView);
        waitText(rows, "13900000006");
        System.out.println("screen: contacts " + Ui.texts(list.getWindow().getDecorView()));

        People.swipeAndTapMenu(rows, "Chen Jing");
        waitToast(string(R.string.detele_success));
        // The delete toast can come before the adapter drops the row, so the test waits for the
        // row to disappear.
        Ui.until(() -> !Ui.texts(rows).contains("Chen Jing"));
        System.out.println("after delete: " + Ui.texts(rows));
        assertTrue(Ui.texts(rows).contains("Zhang Wei"));
        // The deleted contact must also be gone from the server's state, not only from the screen.
        assertFalse(People.cloudState().contains("Chen Jing"));
    }

    @Test
    public void addContactAfterItsInputChecks() throws Exception {
        ContactsListActivity list = contacts(People.userTab());
        click(list.findViewById(R.id.bt_ok));
        AddContactsActivity add = Ui.next(list, AddContactsActivity.class);
        EditText name = add.findViewById(R.id.et_name);
        EditText idNum = add.findViewById(R.id.et_id_num);
        EditText email = add.findViewById(R.id.et_email);

        // each check shows its message and sends nothing
        click(add.findViewById(R.id.bt_save));
        assertEquals(string(R.string.name_no_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Wu Lei!");
        click(add.findViewById(R.id.bt_save));
        assertEquals(string(R.string.name_error), ShadowToast.getTextOfLatestToast());
        name.setText("Wu Lei");
        click(add.findViewById(R.id.bt_save));
        assertEquals(string(R.string.id_no_empty), ShadowToast.getTextOfLatestToast());
        idNum.setText("110101199909099999");
        email.setText("wu.lei@");
        click(add.findViewById(R.id.bt_save));
        // A malformed e-mail gets this result-code message before anything is sent, and the form
        // stays open.
        assertEquals(string(R.string.server_result_code_10050), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // sex and identity from their dialogs, then the phone and a valid e-mail
        click(add.findViewById(R.id.tv_sex));
        // The second option of the sex dialog is shown as female.
        choose(R.id.tv_content2);
        assertEquals(string(R.string.femal), ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());
        click(add.findViewById(R.id.ib_identity));
        // The third option of the identity dialog is shown as tenant.
        choose(R.id.tv_content3);
        assertEquals(string(R.string.house_tenant), ((TextView) add.findViewById(R.id.et_identity)).getText().toString());
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13900000009");
        email.setText("wu.lei@mail.example");
        System.out.println("form: " + Ui.texts(add.getWindow().getDecorView()));
        click(add.findViewById(R.id.bt_save));
        waitToast(string(R.string.save_success));
        assertTrue(add.isFinishing());
        // Result code 2000 is what the list expects when a save succeeds; the following lines
        // deliver it to the list so it reloads.
        assertEquals(2000, shadowOf(add).getResultCode());

        // the list reloads as the form answers
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2000, null);
        RecyclerView rows = list.findViewById(R.id.listView);
        waitText(rows, "13900000009");
        System.out.println("after add: " + Ui.texts(rows));
        // Expects the server to hold the dialog's female choice as a sex value of "1".
        assertTrue(People.cloudState().contains("\"sex\": \"1\""));
    }

    /**
     * Tapping a row opens the same form in edit mode, filled from that contact; saving reports an
     * update instead of a new contact.
     */
    @Test
    public void editContact() throws Exception {
        ContactsListActivity list = contacts(People.userTab());
        RecyclerView rows = list.findViewById(R.id.listView);
        People.tapRow(rows, "Chen Jing");
        AddContactsActivity edit = Ui.next(list, AddContactsActivity.class);
        assertEquals("Chen Jing", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals(string(R.string.femal), ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("chen@mail.example", ((EditText) edit.findViewById(R.id.et_email)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_phone_num)).setText("13900000016");
        click(edit.findViewById(R.id.tv_sex));
        // The first option switches sex away from the female value the contact was loaded with.
        choose(R.id.tv_content1);
        click(edit.findViewById(R.id.bt_save));
        waitToast(string(R.string.update_success));
        assertEquals(2000, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 2000, null);
        waitText(rows, "13900000016");
        System.out.println("after edit: " + Ui.texts(rows));
    }

    /**
     * Uses a second account whose contact list starts empty, so the empty view shows before the
     * first contact is added.
     */
    @Test
    public void pickAContactForTheHouseForm() throws Exception {
        // Li Hua has no contacts yet: the list says so; he adds one
        MainActivity main = People.userTab("8613800000003");
        click(main.findViewById(R.id.ll_contants));
        ContactsListActivity list = Ui.next(main, ContactsListActivity.class);
        Ui.until(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.bt_ok));
        AddContactsActivity add = Ui.next(list, AddContactsActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Zhou Min");
        ((EditText) add.findViewById(R.id.et_id_num)).setText("110101198808088888");
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13900000008");
        click(add.findViewById(R.id.tv_sex));
        choose(R.id.tv_content2);
        click(add.findViewById(R.id.bt_save));
        waitToast(string(R.string.save_success));

        // the house form of a Lakeside house, where he is not known yet, as the add-house screen opens it
        final FindPersonBean[] found = new FindPersonBean[1];
        CloudServerRequest.findPersonInfo("c1002", (ok, ret) -> found[0] = (FindPersonBean) ret);
        Ui.until(() -> found[0] != null);
        // Builds the extras the add-house screen passes to this form: the person lookup result and
        // a house id.
        Intent intent = new Intent(main, AddHouseSubmitActivity.class)
                .putExtra("findPersonBean", found[0].getObject()).putExtra("houseid", "h3102");
        AddHouseSubmitActivity form = Robolectric.buildActivity(AddHouseSubmitActivity.class, intent).setup().get();
        click(form.findViewById(R.id.bt_user_contants));
        ContactsListActivity picker = Ui.next(form, ContactsListActivity.class);
        // When opened from the house form, the list works as a picker and hides its add button.
        assertEquals(View.GONE, picker.findViewById(R.id.bt_ok).getVisibility());
        People.tapRow((RecyclerView) picker.findViewById(R.id.listView), "Zhou Min");
        assertTrue(picker.isFinishing());
        // Tapping a row in picker mode finishes the list with code 3000 and the chosen contact in
        // the result intent.
        assertEquals(3000, shadowOf(picker).getResultCode());
        // The picker's own result intent is handed back with code 3000, so the form fills its
        // fields from it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 3000,
                shadowOf(picker).getResultIntent());
        System.out.println("form: " + Ui.texts(form.getWindow().getDecorView()));
        assertEquals("Zhou Min", ((TextView) form.findViewById(R.id.house_username)).getText().toString());
        assertEquals("110101198808088888", ((TextView) form.findViewById(R.id.house_cardid)).getText().toString());
        assertEquals("13900000008", ((TextView) form.findViewById(R.id.houst_phone_no)).getText().toString());
        assertEquals(string(R.string.femal), ((TextView) form.findViewById(R.id.tv_sex)).getText().toString());
    }
}
