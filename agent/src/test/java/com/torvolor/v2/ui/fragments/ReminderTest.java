/*
 * Adds a client whose birthday is tomorrow, then follows that client through the birthday reminder
 * list to its card page and back. The card page's web view exposes a JavaScript bridge named
 * "native". The test calls its share method as the page script would, which makes the list page's
 * fragment receive a notice uid. With a WeChat package registered, the friend button of the share
 * dialog then sends the card. A second visit to the list shows the row as sent, and tapping it
 * only raises a toast.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.webview.JSNativeInterface;
import com.torvolor.v2.utils.WeixinShareManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Birthday reminders ("birthday"): a card sent through the share panel of its page then shows as sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /** The web page a reminder of the list opens asks for the share panel, as its script does; the agent shares to a WeChat friend. */
    static void shareFromPage(Activity list, Activity web) throws Exception {
        List<WebView> views = new ArrayList<>();
        // Gathers every WebView under the page's window; the bridge is looked up on the first one
        // found.
        collect(web.getWindow().getDecorView(), WebView.class, views);
        JSNativeInterface bridge = null;
        // The bridge is registered while the page loads, so up to 100 idle passes are made until
        // it is present.
        for (int i = 0; i < 100 && bridge == null; i++) {
            testkit.AppScreen.idle();
            bridge = (JSNativeInterface) shadowOf(views.get(0)).getJavascriptInterface("native");
        }
        // Text media type with empty thumbnail and large-image arguments, matching a plain
        // greeting.
        bridge.jsShareTypeTitleContentThumbImageBigImage(WeixinShareManager.SHARE_MEDIATYPE_TEXT, "祝福", "生日快乐", "", "");
        // the list page asks for the notice's uid meanwhile; the share sends it back
        BaseFragment reminders = ((BaseActivity) list).getmFragment();
        // The uid is a private field of the list page's fragment, read by reflection; it stays
        // null until the share hands the notice back.
        java.lang.reflect.Field uid = reminders.getClass().getDeclaredField("uid");
        uid.setAccessible(true);
        assertTrue("no notice uid came back", ProductSteps.await(() -> {
            try {
                return uid.get(reminders) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // A package with WeChat's name is registered with Robolectric's package manager before the
        // friend button is tapped.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tap(dialog().findViewById(R.id.share2WxFriendBtn));
    }

    @Test
    public void birthdayCardSentShowsAsSent() throws Exception {
        Activity home = clientHome("13900030071");
        Activity add = openAddPage(home);
        type(add, R.id.add_client_name_et, "冯晓");
        type(add, R.id.input_phone_et, "13977778888");
        Calendar tomorrow = Calendar.getInstance();
        // Adding a day rolls over month and year ends, so tomorrow is right on any run date.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tap(add, R.id.select_birthdate);
        // Calendar months count from 0, hence the +1; the year 1988 is arbitrary, since only month
        // and day decide the reminder.
        pick(1988, tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(add, R.id.add_client_save_info_but);
        // The new client appears only after the list loads more.
        tap(home, R.id.client_load_more);
        await(home, "冯晓", true);

        tap(home, R.id.client_birthday_reminder_lay);
        Activity birthdays = next(home);
        awaitIn(birthdays, R.id.lv_birthday_reminder, "送祝福", true);
        // A birthday tomorrow is labelled 明天 in the list.
        assertTrue(allTexts(birthdays.findViewById(R.id.lv_birthday_reminder)).contains("明天"));
        tapRow(birthdays.findViewById(R.id.lv_birthday_reminder), "冯晓", false);
        Activity web = next(birthdays);
        assertTrue(web instanceof WebViewActivity);
        shareFromPage(birthdays, web);

        // Opens a fresh list page, so the row's state comes from the backend after the share.
        tap(home, R.id.client_birthday_reminder_lay);
        Activity again = next(home);
        awaitIn(again, R.id.lv_birthday_reminder, "已送出", true);
        tapRow(again.findViewById(R.id.lv_birthday_reminder), "冯晓", false);
        // A sent reminder opens no card page; its tap shows this toast instead.
        assertEquals("提醒已送出", toast());
    }
}
