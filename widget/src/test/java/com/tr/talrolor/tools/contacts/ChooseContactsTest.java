/*
 * Drives the contacts picker end to end. A fake contacts provider holding three phone rows is
 * installed before the bridge page starts. The page's chooseContacts call is turned into a
 * ContactsActivity built from the recorded intent, and the test filters, toggles select-all, taps
 * two rows and confirms. The activity's result is then handed to the main screen by hand. The
 * javascript URL the page last loaded is unwrapped twice to read the chosen contacts.
 */
package com.tr.talrolor.tools.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.web.script.BridgePage;
import com.tr.talrolor.web.script.JavaScriptinterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import testkit.AppScreen;
import testkit.ContactsProvider;

/**
 * The page asks for contacts: chooseContacts opens ContactsActivity (after the contacts permission),
 * the person filters, selects all or some, confirms, and the page's callback gets them as JSON
 * (result 8009 through MainFragment); getContactData answers all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactsTest {
    /**
     * Started in start and stopped in stop, so each test gets its own bridge page and main screen.
     */
    private BridgePage page;

    /** The phone's contacts: name and number rows, as the contacts provider answers them. */
    public static class PhoneContacts extends ContactsProvider {
        /**
         * Returns the same three rows for any query, whatever the projection. Both getContactData
         * and the picker's list therefore see exactly three contacts. The numbers mix spaces,
         * dashes and plain digits.
         */
        @Override
        protected Cursor rows(String[] projection) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"王小明", "139 0000 0001"});
            c.addRow(new Object[]{"李雷", "139-0000-0002"});
            c.addRow(new Object[]{"韩梅梅", "13900000003"});
            return c;
        }
    }

    @Before
    public void start() throws Exception {
        // Registered before BridgePage.start, so the app's contacts queries reach PhoneContacts
        // from the start.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        page = BridgePage.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stop() {
        page.stop();
    }

    @Test
    public void twoChosenContactsComeBackAsJson() throws Exception {
        JavaScriptinterface n = page.nativeObject;
        JsonArray all = new JsonParser().parse(n.getContactData()).getAsJsonArray();
        assertEquals(3, all.size());

        // isSingle false allows several choices. The callback name is the JS function that gets
        // the result, checked at the end as cbContacts(...).
        n.chooseContacts("{\"isSingle\":false,\"callback\":\"cbContacts\",\"data\":[]}");
        AppScreen.idle();
        // Robolectric only records the start, so its intent and request code are read from the
        // main screen and ContactsActivity is built from them.
        ShadowActivity.IntentForResult started = shadowOf(page.main).getNextStartedActivityForResult();
        assertEquals(MainFragment.CONTACT_REQUEST_CODE, started.requestCode);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, started.intent).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(com.bary.imagepicker.R.id.recyclerView);
        // The list fills asynchronously: poll up to 100 times, 20 ms apart, idling each time until
        // three rows appear.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            AppScreen.idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());

        // Filter by a part of the name, then show all again.
        EditText filter = (EditText) contacts.findViewById(R.id.filter_edit);
        filter.setText("梅");
        // Only one name contains the filter character, so one row remains; the empty filter brings
        // all three back.
        assertEquals(1, list.getAdapter().getItemCount());
        filter.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // Select all, then none again; then tap two.
        contacts.findViewById(R.id.layout_all).performClick();
        // The toggle's new label proves all rows were selected. The second click deselects them,
        // so only the two taps below count.
        assertTrue(AppScreen.texts(contacts).contains("取消全选"));
        contacts.findViewById(R.id.layout_all).performClick();
        // Positions follow the sorted list, so 0 and 2 are its first and third rows.
        tap(list, 0);
        tap(list, 2);
        contacts.findViewById(R.id.base_titlebar_share).performClick();
        assertTrue(contacts.isFinishing());
        assertEquals(MainFragment.CONTACT_RESULT_CODE, shadowOf(contacts).getResultCode());
        // The result of a separately built activity is not delivered on its own, so it is passed
        // to the main screen here, which makes the page's callback run.
        shadowOf(page.main).receiveResult(started.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        String call = page.lastUrl();
        assertTrue(call, call.startsWith("javascript:cbContacts(\""));
        // Strips the function prefix and the closing parenthesis, leaving a quoted JS string. The
        // first parse yields that string, and the second parses the JSON array inside it.
        String quoted = call.substring("javascript:cbContacts(".length(), call.length() - 1);
        JsonArray chosen = new JsonParser().parse(new JsonParser().parse(quoted).getAsString()).getAsJsonArray();
        assertEquals(2, chosen.size());
        System.out.println("== the page got " + chosen);
        // In the list's order (by pinyin): 韩 (H), 李 (L), 王 (W); numbers without spaces or dashes.
        assertEquals("韩梅梅", chosen.get(0).getAsJsonObject().get("name").getAsString());
        // The third row in list order was stored as 139 0000 0001, so this check shows the spaces
        // are removed.
        assertEquals("13900000001", chosen.get(1).getAsJsonObject().get("phone").getAsString());
        assertTrue(chosen.get(1).getAsJsonObject().get("checked").getAsBoolean());
    }

    /**
     * A RecyclerView that was never laid out has no view holders. Measuring it and laying it out
     * at 480x800 creates them, so the row at position can be clicked.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppScreen.idle();
    }
}
