/*
 * Covers the personal data page, opened from the side menu's user header, for one logged-in user.
 * It checks the masked number and the unverified state, then changes the photo. It steps through
 * the save checks one at a time until gender, region and detail address are all set and the save
 * succeeds. Because the test clears the local user info and logs in again, the reopened page can
 * only get its values from the backend. That is how the test confirms the backend kept gender,
 * address and, later, the nickname, and that an unchanged save is refused.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.see;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static com.torvolor.v2.ui.fragments.ProfileScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torvolor.v2.data.db.district.DistrictDAO;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.SelectCityActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import testkit.AppScreen;

/** Personal data ("personalData" from the side menu's user header): gender and address, with the save checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDataTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    @Test
    public void changesGenderAndAddressAfterItsChecks() throws Exception {
        Activity main = ProfileScreens.startLoggedIn("13900050001", "王五");
        // Waits up to about ten seconds for DistrictDAO to hold data before the address picker is
        // used.
        for (int i = 0; i < 200 && !DistrictDAO.getInstance().hasData(); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        tap(main, R.id.main_menu_userLay);
        Activity page = follow(CommActivity.class);
        ProfileScreens.shows(page, R.id.mobileTV, "139****0001");
        see(page, "未认证");
        // Picks a solid red photo for the header; the app confirms the change with a toast.
        ProfileScreens.pickPhoto(page, R.id.headerLay, Color.RED);
        toast("头像更换成功！");

        tap(page, R.id.saveBtn);
        // With nothing filled in, save is refused for the missing gender.
        toast("请选择性别");
        ((EditText) page.findViewById(R.id.addrDetailET)).setText("建国路1号");
        tap(page, R.id.saveBtn);
        // With a detail address but no region, save is refused for the missing region.
        toast("请选择地区");

        tap(page, R.id.addressLay);
        Activity city = follow(SelectCityActivity.class);
        ListView areas = city.findViewById(R.id.sel_city_area_lv);
        AppScreen.pause();
        // Choosing position 1 of the area list closes the picker and fills the region label shown
        // below.
        areas.performItemClick(null, 1, 1);
        AppScreen.idle();
        assertTrue(city.isFinishing());
        ProfileScreens.shows(page, R.id.adressTV, "北京市北京市朝阳区");
        ((EditText) page.findViewById(R.id.addrDetailET)).setText("");
        tap(page, R.id.saveBtn);
        // With the detail address cleared, save is refused for the missing detail.
        toast("请填写详细地址");

        tap(page, R.id.genderWeManRB);
        ((EditText) page.findViewById(R.id.addrDetailET)).setText("建国路1号");
        tap(page, R.id.saveBtn);
        // With gender, region and detail all set, the save succeeds.
        toast("资料修改成功！");

        // Waits until the cached user info has gender code F, the value set by the genderWeManRB
        // button.
        for (int i = 0; i < 200 && !"F".equals(UserProvider.getUserInfo().getGenderCode()); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        // The backend kept both: with the phone's copy gone, a new login brings them back.
        page.finish();
        UserProvider.clearUserInfos();
        // Logs in with the account's password, then waits for isLogined before the page is
        // reopened.
        UserHelper.login(main, "13900050001", "pw-13900050001", null);
        for (int i = 0; i < 200 && !UserProvider.isLogined(); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        tap(main, R.id.main_menu_userLay);
        page = follow(CommActivity.class);
        ProfileScreens.shows(page, R.id.adressTV, "北京市北京市朝阳区");
        // The gender radio and both address fields come back filled from the backend.
        assertTrue(((RadioButton) page.findViewById(R.id.genderWeManRB)).isChecked());
        ProfileScreens.shows(page, R.id.addrDetailET, "建国路1号");
        tap(page, R.id.saveBtn);
        // Saving without any change is refused with a no-change toast.
        toast("信息未变更");

        // the nickname alone is a change as well, and the backend keeps it
        ((EditText) page.findViewById(R.id.nicknameTV)).setText("王小五");
        tap(page, R.id.saveBtn);
        // Waits until the local user info carries the new name before logging in again.
        for (int i = 0; i < 200 && !"王小五".equals(UserProvider.getUserInfo().getName()); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        UserProvider.clearUserInfos();
        UserHelper.login(main, "13900050001", "pw-13900050001", null);
        for (int i = 0; i < 200 && !UserProvider.isLogined(); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        // After another fresh login, the nickname is read from the backend's copy.
        assertEquals("王小五", UserProvider.getUserInfo().getNickName());
    }
}
