/*
 * Drives the contacts import from the client home: a provider registered under the contacts
 * authority supplies three phone contacts, one of which the test first adds by hand as a client,
 * and the import page must mark that one and bring in the other two with no duplicates. Each test
 * registers the provider, logs in its own agent number through clientHome, adds the one client,
 * then goes through the add dialog's import entry into ContactsImportActivity. The shared backend
 * is started once for the class before any test runs.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torvolor.v2.ui.pages.ContactsImportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

import testkit.ContactsProvider;

/** Importing phone contacts (AddClientDialog → ContactsImportActivity): clients already there are marked, the others imported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsImportTest {
    /**
     * Runs once for the whole class, before the first test logs in.
     */
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /** The phone's contacts: the phone numbers table of the contacts provider. */
    public static class PhoneContacts extends ContactsProvider {
        /**
         * Answers every query with the same three rows, built against whatever projection the
         * caller passes; the seven values of a row fill the columns by position, and
         * MatrixCursor.addRow rejects a row whose length differs from the projection's column
         * count.
         */
        @Override
        protected Cursor rows(String[] projection) {
            MatrixCursor c = new MatrixCursor(projection);
            // This contact has the same name and number the tests add by hand as a client, so the
            // import page should show it as already imported.
            c.addRow(new Object[]{1, "王芳", "13912345678", "wang fang", 1, 0, "k1"});
            c.addRow(new Object[]{2, "周杰", "13600001234", "zhou jie", 2, 0, "k2"});
            c.addRow(new Object[]{3, "李娜", "13700005678", "li na", 3, 0, "k3"});
            return c;
        }
    }

    @Test
    public void importsTheContactsNotYetClients() throws Exception {
        // Registers the provider before the app starts, so the import page's contact queries reach
        // these rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity home = clientHome("13900030031");
        // addClient returns only once the home list shows the name, so the client exists before
        // the import page checks it.
        addClient(home, "王芳", "13912345678");

        tap(home, R.id.client_add_user_lay);
        tap(withText(dialog().getWindow().getDecorView(), "从通讯录导入"));
        Activity contacts = next(home);
        assertTrue(contacts instanceof ContactsImportActivity);
        // await polls the page's texts up to 200 times, 25 ms apart, and returns the texts seen
        // when 已导入 first appears.
        List<String> texts = await(contacts, "已导入", true);
        // The mark must be the text right after the pre-added contact's name (name at index 4,
        // mark at 5), which ties it to that row and not to another contact.
        assertEquals(texts.toString(), texts.indexOf("王芳") + 1, texts.indexOf("已导入"));
        // Select-all toggles: the first tap ticks rows, the second clears every shown checkbox,
        // the third ticks them again before importing.
        tap(contacts, R.id.checkAll);
        assertTrue(anyTicked(contacts.getWindow().getDecorView()));
        tap(contacts, R.id.checkAll); // 取消全选: no row stays ticked
        assertTrue(!anyTicked(contacts.getWindow().getDecorView()));
        tap(contacts, R.id.checkAll);
        tap(contacts, R.id.checkImport);
        // The import returns to the client home; waiting there for a newly imported name shows the
        // list was refreshed.
        await(home, "周杰", true);
        // toast() runs pending tasks first, then reads the latest toast.
        assertEquals("导入成功！", toast());
        List<String> clients = allTexts(home.findViewById(R.id.client_list));
        // Each name must occur exactly once: the pre-added client is not imported a second time
        // and the other two do arrive.
        for (String name : new String[]{"王芳", "周杰", "李娜"}) {
            assertEquals(clients.toString(), 1, clients.stream().filter(name::equals).count());
        }
    }

    @Test
    public void selectAllAfterTickingARowImportsItOnce() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity home = clientHome("13900030032");
        addClient(home, "王芳", "13912345678");
        tap(home, R.id.client_add_user_lay);
        tap(withText(dialog().getWindow().getDecorView(), "从通讯录导入"));
        Activity contacts = next(home);
        await(contacts, "已导入", true);
        // Climbs from the contact's name up to the first ancestor holding an is_import checkbox,
        // which is that contact's row.
        View row = withText(contacts.getWindow().getDecorView(), "周杰");
        while (row.findViewById(R.id.is_import) == null) {
            row = (View) row.getParent();
        }
        // Ticking the row by hand and then using select-all must still import the contact once,
        // not once per tick.
        tap(row.findViewById(R.id.is_import));
        tap(contacts, R.id.checkAll);
        tap(contacts, R.id.checkImport);
        await(home, "周杰", true);
        List<String> clients = allTexts(home.findViewById(R.id.client_list));
        assertEquals(clients.toString(), 1, clients.stream().filter("周杰"::equals).count());
    }

    /**
     * Depth-first search for a CheckBox that is both shown and checked; a checked box that is
     * hidden does not count.
     */
    private static boolean anyTicked(View view) {
        if (view instanceof CheckBox && view.isShown() && ((CheckBox) view).isChecked()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (anyTicked(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
