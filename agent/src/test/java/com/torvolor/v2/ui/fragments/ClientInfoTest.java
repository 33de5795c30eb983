/*
 * Exercises a client's info page: the plan-list entry, the call dialog, editing the client, adding
 * and deleting a family member, and vehicles added on the backend. The second test uploads a new
 * photo on the edit page. It registers the test instance on EventBus to learn when the form has
 * refreshed, then checks that the birthday survived the refresh and that the age on the info page
 * is kept after the gender change.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.torvolor.v2.data.model.bean.httpresponse.AddClientIsRushEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.ClientRoutes;

/** Client info ("clientInfo") from the list: its call dialog, editing ("addClient" TYPR 2), family members and vehicles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientInfoTest {
    /**
     * The agent number, reused for the backend lookups of the client's id when adding a vehicle.
     */
    private static final String AGENT = "13900030021";

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Test
    public void infoEditFamilyAndVehicles() throws Exception {
        Activity home = clientHome(AGENT);
        addClient(home, "孙丽", "13922223333");
        tapRow(home.findViewById(R.id.client_list), "孙丽", false);
        Activity info = next(home);
        await(info, "孙丽,女  | 13922223333", true);
        // the page opens on its left tab, so the plan-book entry (shown) opens the client's plans on the first tap
        assertTrue(((android.widget.ImageView) info.findViewById(R.id.iv_client_info)).getDrawable() != null);
        tap(info, R.id.iv_client_info);
        // The plan entry starts a page whose params carry the plan-list page code.
        assertEquals("ADBMakePlanList", ((java.util.Map<?, ?>) ProductSteps.started(info).getSerializableExtra("enterpage_params")).get("INTENT_PARAM_PAGECODE"));
        tap(info, R.id.client_call_info);
        // The call dialog lists the client's phone under its contact label.
        assertTrue(allTexts(dialog().getWindow().getDecorView()).contains("联系电话\n13922223333"));
        dialog().dismiss();

        tap(info, R.id.client_word_info);
        Activity edit = next(info);
        await(edit, "详细资料", true);
        // The edit form is filled once its data loads. Polling the phone field, up to 100 × 30 ms,
        // waits for that before the name is read.
        for (int i = 0; i < 100 && text(edit, R.id.input_phone_et).isEmpty(); i++) {
            Thread.sleep(30);
            testkit.AppScreen.idle();
        }
        assertEquals("孙丽", text(edit, R.id.add_client_name_et));
        tap(edit, R.id.add_client_rg_man);
        type(edit, R.id.input_phone_et, "13922224444");
        tap(edit, R.id.add_client_save_info_but);
        // The info header follows the edit: gender and phone both change.
        await(info, "孙丽,男  | 13922224444", true);

        tap(info, R.id.client_finally_infoList);
        Activity family = next(info);
        tap(family, R.id.add_family_list_bt);
        Activity member = next(family);
        // Like the client form, the member form checks the name, then the relation, then the
        // phone, one toast per save.
        tap(member, R.id.add_family_save_info_but);
        assertEquals("请填写姓名！", toast());
        type(member, R.id.add_family_name_et, "孙强");
        tap(member, R.id.add_family_save_info_but);
        assertEquals("请选择关系！", toast());
        tap(member, R.id.select_family_relatives);
        pick(1);
        type(member, R.id.input_family_phone_et, "12345");
        tap(member, R.id.add_family_save_info_but);
        assertEquals("请正确填写手机号！", toast());
        type(member, R.id.input_family_phone_et, "13955556666");
        tap(member, R.id.add_family_save_info_but);
        await(family, "孙强", true);
        // A long press (true) asks to delete the member; the second dialog button confirms it.
        tapRow(family.findViewById(R.id.familyinfo_list), "孙强", true);
        tap(dialogButtons().get(1));
        await(family, "孙强", false);

        tap(info, R.id.client_car_info);
        Activity cars = next(info);
        await(cars, "暂无车辆信息", true);
        // The vehicle is added straight on the backend under the client's first id, and the list
        // page is opened again so that it loads the vehicle.
        ClientRoutes.addVehicle(AGENT, ClientRoutes.clientIds(AGENT, "孙丽").get(0), "粤B12345", "比亚迪 汉", "E0001", "深圳");
        tap(info, R.id.client_car_info);
        cars = next(info);
        await(cars, "粤B12345  深圳", true);
    }

    /**
     * Set on the thread that posts the event and read by the polling test thread, hence volatile.
     */
    private volatile boolean formRefreshed;

    /** The event the edit page posts, and refreshes its form on, once a new picture is uploaded. */
    @Subscribe
    public void onFormRefreshed(AddClientIsRushEvent event) {
        formRefreshed = true;
    }

    @Test
    public void editWithANewPhotoKeepsTheBirthday() throws Exception {
        Activity home = clientHome("13900030022");
        tap(home, R.id.client_load_more);
        await(home, "生日贺卡，保单提醒，一键送出，一切惊喜从添加用户开始！", true);
        Activity add = openAddPage(home);
        type(add, R.id.add_client_name_et, "周敏");
        type(add, R.id.input_phone_et, "13933334444");
        tap(add, R.id.select_birthdate);
        pick(1990, 5, 6);
        tap(add, R.id.add_client_save_info_but);
        await(home, "周敏", true);
        tapRow(home.findViewById(R.id.client_list), "周敏", false);
        Activity info = next(home);
        // The header carries the age after the gender. It is captured whole, so the check after
        // editing can require the same age with only the gender swapped.
        String withAge = testkit.AppScreen.waitForText(info, "周敏,女,", 10000).stream().filter(s -> s.startsWith("周敏,女,")).findFirst().get();

        tap(info, R.id.client_word_info);
        Activity edit = next(info);
        await(edit, "1990-05-06", true);
        // Registered before the photo is picked, so the refresh event that follows the upload is
        // caught.
        EventBus.getDefault().register(this);
        ProfileScreens.pickPhoto(edit, R.id.add_client_head_im, Color.BLUE);
        assertTrue(ProductSteps.await(() -> formRefreshed));
        // The birthday must still be the one saved earlier after the form has refreshed with the
        // new photo.
        assertEquals("1990-05-06", text(edit, R.id.select_birthdate_TV));
        tap(edit, R.id.add_client_rg_man);
        tap(edit, R.id.add_client_save_info_but);
        await(info, withAge.replace(",女,", ",男,"), true);
    }
}
