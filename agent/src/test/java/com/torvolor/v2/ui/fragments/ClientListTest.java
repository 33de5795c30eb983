/*
 * Checks the client home's birthday badge and deleting a client by long press. The badge is hidden
 * while there are no clients. A client whose birthday falls on today's month and day makes it
 * visible once the client home is opened again through clientHome2. dialogMessage finds the
 * confirm text among the open dialog's text views.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.Calendar;

/** The client home (ClientFragment): the birthday badge, the list and deleting a client after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientListTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Test
    public void birthdayBadgeAndLongPressDelete() throws Exception {
        Activity home = clientHome("13900030001");
        // The badge is first polled until hidden, so the check below reads a settled state.
        ProductSteps.await(() -> home.findViewById(R.id.birth_count_show).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.birth_count_show).getVisibility());
        addClient(home, "赵六", "13911112222");
        Activity add = openAddPage(home);
        type(add, R.id.add_client_name_et, "钱七");
        type(add, R.id.input_phone_et, "13911113333");
        Calendar today = Calendar.getInstance();
        tap(add, R.id.select_birthdate);
        // The year is in the past, but the month and day are today's (the month 1-based), so this
        // client counts as having a birthday today.
        pick(1985, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        tap(add, R.id.add_client_save_info_but);
        await(home, "钱七", true);

        // The badge is read on a freshly opened client home, not on the one the test has been
        // using.
        Activity again = clientHome2(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.birth_count_show).getVisibility());

        tapRow(home.findViewById(R.id.client_list), "赵六", true);
        // The confirm message names the client on its second line.
        assertEquals("确定要删除好友\n赵六", dialogMessage());
        tap(dialogButtons().get(1));
        await(home, "赵六", false);
        assertEquals("删除成功", toast());
        await(home, "钱七", true);
    }

    /** The client home opened once more from the main page, for its badges. */
    static Activity clientHome2(Activity from) throws Exception {
        // Started by page code through the main controller; next(from) then builds the page that
        // was started.
        com.torvolor.v2.MainPageController.startActivity(from, "ADBMyCustomer", null);
        Activity again = next(from);
        Thread.sleep(300);
        testkit.AppScreen.waitForText(again, "客户管理", 1000);
        // Polls up to 100 × 30 ms for the badge and returns either way, leaving the visibility
        // assertion to the caller.
        for (int i = 0; i < 100 && again.findViewById(R.id.birth_count_show).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(30);
            testkit.AppScreen.idle();
        }
        return again;
    }

    static String dialogMessage() {
        java.util.List<android.widget.TextView> views = new java.util.ArrayList<>();
        collect(dialog().getWindow().getDecorView(), android.widget.TextView.class, views);
        for (android.widget.TextView v : views) {
            // The confirm message is the first text view whose text starts with "确定"; null is
            // returned when none does.
            if (v.getText().toString().startsWith("确定")) {
                return v.getText().toString();
            }
        }
        return null;
    }
}
