/*
 * Drives the add-client page through Robolectric against a backend that is started once for the
 * class. The tests cover a full save with an address from the district picker, each validation
 * toast in turn, and a save after a failed one. Each test logs in with a distinct agent number, so
 * each starts from its own client list. Pages started for a result are not run by Robolectric. The
 * test builds them from the recorded intent and hands their result back with receiveResult.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torvolor.v2.ui.pages.AddClientActivity;
import com.torvolor.v2.ui.pages.SelectCityActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.util.List;

import testkit.AppScreen;

/** Adding clients by hand (AddClientDialog → AddClientActivity), with an address from the district picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddClientTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before all tests, so every test here talks to the same backend.
        startBackend();
    }

    @Test
    public void addsTwoClientsListedInPinyinOrder() throws Exception {
        Activity home = clientHome("13900030011");
        // The empty-list hint is awaited before anything is added, so the later list checks can
        // only pass through saves made in this test.
        tap(home, R.id.client_load_more);
        await(home, "生日贺卡，保单提醒，一键送出，一切惊喜从添加用户开始！", true);

        Activity add = openAddPage(home);
        assertTrue(add instanceof AddClientActivity);
        type(add, R.id.add_client_name_et, "王芳");
        tap(add, R.id.add_client_rg_woman);
        type(add, R.id.input_phone_et, "13912345678");
        tap(add, R.id.select_birthdate);
        // pick takes the month 1-based, so (1990, 5, 6) is shown as 1990-05-06.
        pick(1990, 5, 6);
        assertEquals("1990-05-06", text(add, R.id.select_birthdate_TV));
        tap(add, R.id.select_address);
        // The shadow only records the started intent and does not launch the picker, so the picker
        // is built by hand from that intent.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity city = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        // The province, city and district lists are tapped in that order, because each tap fills
        // the next list; the district tap is the one that finishes the picker.
        tapRow(city.findViewById(R.id.sel_city_provin_lv), "广东省", false);
        tapRow(city.findViewById(R.id.sel_city_city_lv), "深圳市", false);
        tapRow(city.findViewById(R.id.sel_city_area_lv), "福田区", false);
        assertTrue(city.isFinishing());
        // Gives the picker's result code and intent back to the add page, which then shows the
        // three names joined as one address.
        shadowOf(add).receiveResult(request.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广东省深圳市福田区", text(add, R.id.select_address_TV));
        type(add, R.id.input_address_et, "福华路1号");
        type(add, R.id.input_email_et, "wf@example.com");
        // A good save closes the add page, shows the success toast and puts the new client on the
        // home list, and all three are checked.
        tap(add, R.id.add_client_save_info_but);
        await(home, "王芳", true);
        assertEquals("添加成功！", toast());
        assertTrue(add.isFinishing());

        // The second client's name sorts before the first in pinyin order, so the index check
        // below proves the list is sorted and not kept in the order clients were added.
        addClient(home, "艾米", "13700001111");
        // Writes a screenshot of the list under target, to look at by eye.
        AppScreen.show(home, new File("target/clients-list.png"));
        List<String> texts = allTexts(home.findViewById(R.id.client_list));
        // The collected texts are the assertion message, so a failed order check prints the whole
        // list.
        assertTrue(texts.toString(), texts.indexOf("艾米") < texts.indexOf("王芳"));
    }

    /** Each malformed field shows its check's toast and nothing is sent (the page stays, the list stays empty). */
    @Test
    public void malformedFieldsAreCaught() throws Exception {
        Activity home = clientHome("13900030012");
        Activity add = openAddPage(home);
        // A save stops at the first bad field, so the fields are fixed one at a time in the order
        // the page checks them; each step expects the next check's toast.
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请填写姓名！", toast());
        type(add, R.id.add_client_name_et, "李4");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("客户姓名不能包含数！", toast());
        type(add, R.id.add_client_name_et, "李四");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请填写电话号码！", toast());
        type(add, R.id.input_phone_et, "1234");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请正确填写手机号", toast());
        type(add, R.id.input_phone_et, "13912340000");
        tap(add, R.id.select_birthdate);
        // A date in 2099 lies after today, so the birthday check rejects it.
        pick(2099, 1, 1);
        tap(add, R.id.add_client_save_info_but);
        assertEquals("生日日期必须小于今天！", toast());
        tap(add, R.id.select_birthdate);
        pick(1980, 1, 1);
        // A six-digit ID number fails the ID check. Clearing it again lets the email check run
        // next, which shows that an empty ID is accepted.
        type(add, R.id.input_code_et, "123456");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请填写正确身份证号！", toast());
        type(add, R.id.input_code_et, "");
        type(add, R.id.input_email_et, "no-at-sign");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请填写正确邮箱地址！", toast());
        // These three taps on add-number icons ask for more numbers than the three the toast
        // allows.
        tap(add, R.id.add_client_addphne_im);
        tap(add, R.id.include_addphne_im1);
        tap(add, R.id.include_addphne_im2);
        assertEquals("抱歉，最多只能有三个号码", toast());
        assertFalse(add.isFinishing());

        // The list still shows the empty hint, so none of the rejected saves reached the backend.
        tap(home, R.id.client_load_more);
        await(home, "生日贺卡，保单提醒，一键送出，一切惊喜从添加用户开始！", true);
    }

    /** A number accepted by a save that then failed is not sent again once the number is changed. */
    @Test
    public void changedNumberReplacesTheOneOfAFailedSave() throws Exception {
        Activity home = clientHome("13900030013");
        tap(home, R.id.client_load_more);
        await(home, "生日贺卡，保单提醒，一键送出，一切惊喜从添加用户开始！", true);
        Activity add = openAddPage(home);
        // This number passes the phone check, but the save then fails on the missing name.
        type(add, R.id.input_phone_et, "13912340001");
        tap(add, R.id.add_client_save_info_but);
        assertEquals("请填写姓名！", toast());
        type(add, R.id.add_client_name_et, "赵敏");
        // The number is replaced before the save that succeeds. The header checked below must show
        // this new number, not the one typed before the failed save.
        type(add, R.id.input_phone_et, "13912340002");
        tap(add, R.id.add_client_save_info_but);
        await(home, "赵敏", true);
        tapRow(home.findViewById(R.id.client_list), "赵敏", false);
        // next(home) is the info page that the row tap opened; its header joins the name, the
        // gender and the phone.
        await(next(home), "赵敏,女  | 13912340002", true);
    }
}
