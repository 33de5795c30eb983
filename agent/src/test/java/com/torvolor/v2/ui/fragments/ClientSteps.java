package com.torvolor.v2.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torvolor.v2.ui.fragments.ProductSteps.loggedIn;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.provider.CommDataDownload;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testkit.AppScreen;

/** Steps the client tests share: a logged-in agent, the pages the app opens, taps and typing. */
final class ClientSteps {
    private ClientSteps() {
    }

    /**
     * Starts the app and logs the new agent in through the app's own login call, which opens the
     * main page; then opens the client home as the main page's "ADBMyCustomer" module does. The
     * main page is not built here (its other parts are others' jobs): the district download it
     * starts is run as it runs it.
     */
    static Activity clientHome(String mobile) throws Exception {
        Activity guide = loggedIn(mobile);
        CommDataDownload.getDistrictList(null);
        MainPageController.startActivity(guide, MainPageController.TURNCODE_CLIENT_HOME, null);
        return next(guide);
    }

    /** A person's tap: a moment after the last one (the app drops taps within 800 ms of each other). */
    static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        AppScreen.tap(view);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        AppScreen.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        AppScreen.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list that shows this text (a long press when {@code longPress}). */
    static void tapRow(View root, String text, boolean longPress) {
        View row = withText(root, text);
        assertNotNull("no row shows " + text, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        AppScreen.pause();
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        AppScreen.idle();
    }

    /** Picks a date (year, month, day) or an option (its index) in the picker the page shows and confirms it. */
    static void pick(int... values) {
        AlertDialog d = (AlertDialog) dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
    }

    static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    /** Waits until the page shows (or, with {@code shown} false, no longer shows) this text. */
    static List<String> await(Activity a, String text, boolean shown) throws InterruptedException {
        List<String> texts = null;
        for (int i = 0; i < 200; i++) {
            texts = AppScreen.waitForText(a, text, 1);
            if (texts.contains(text) == shown) {
                return texts;
            }
            Thread.sleep(25);
        }
        throw new AssertionError((shown ? "never shown: " : "still shown: ") + text + " in " + texts);
    }

    /** The texts of the TextViews under root, on screen or scrolled off. */
    static List<String> allTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            if (v.getVisibility() == View.VISIBLE && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    /** Opens AddClientActivity from the client home's add dialog ("手动添加"). */
    static Activity openAddPage(Activity home) throws Exception {
        tap(home, R.id.client_add_user_lay);
        tap(withText(dialog().getWindow().getDecorView(), "手动添加"));
        return next(home);
    }

    /** Adds a client by hand with a name and a phone; waits until the list shows it. */
    static void addClient(Activity home, String name, String phone) throws Exception {
        Activity add = openAddPage(home);
        type(add, R.id.add_client_name_et, name);
        type(add, R.id.input_phone_et, phone);
        tap(add, R.id.add_client_save_info_but);
        for (int i = 0; i < 200 && !add.isFinishing(); i++) {
            Thread.sleep(25);
            AppScreen.idle();
        }
        if (home.findViewById(R.id.client_list) == null) {
            tap(home, R.id.client_load_more);
        }
        await(home, name, true);
    }

    /** The buttons of the dialog shown last. */
    static List<Button> dialogButtons() {
        List<Button> buttons = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), Button.class, buttons);
        return buttons;
    }

    /** Waits until the views under the view {@code id} hold (or no longer hold) this text, on screen or not. */
    static List<String> awaitIn(Activity a, int id, String text, boolean shown) throws InterruptedException {
        List<String> texts = null;
        for (int i = 0; i < 200; i++) {
            AppScreen.idle();
            texts = allTexts(a.findViewById(id));
            if (texts.contains(text) == shown) {
                return texts;
            }
            Thread.sleep(25);
        }
        throw new AssertionError((shown ? "never shown: " : "still shown: ") + text + " in " + texts);
    }
}
