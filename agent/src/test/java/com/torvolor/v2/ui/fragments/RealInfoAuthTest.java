/*
 * Walks the real-name verification form from the personal-data page against the test backend, with
 * a fresh logged-in account. Each submit clears the last toast, and the next expected check
 * message is then awaited. This shows the form checks the name, the ID number's presence, its
 * validity, the front photo and the reverse photo, in that order. Each photo is picked through the
 * system picker and counts as done once its stored name appears in the user info. A refusal is
 * then set on the backend, and both pages are reopened to show the failed level and the resubmit
 * offer.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.shows;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static com.torvolor.v2.ui.fragments.ProfileScreens.toast;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.CommActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.ProfileRoutes;
import testkit.AppScreen;

/** Real-name verification ("ADBRealInfoAuth" from personal data): the form's checks, both ID photos, submit, review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealInfoAuthTest {
    /**
     * The same mobile registers the account and later names it to the back office's review, so
     * both must stay equal.
     */
    private static final String MOBILE = "13900050002";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        // Finishes every page the test started, so no page held in the app's statics carries into
        // the next test.
        ProfileScreens.closeAll();
    }

    @Test
    public void submitsWithBothPhotosThenShowsReviewAndRejection() throws Exception {
        // An empty display name: the account only needs to exist and be logged in for this form.
        Activity main = ProfileScreens.startLoggedIn(MOBILE, "");
        tap(main, R.id.main_menu_userLay);
        Activity data = follow(CommActivity.class);
        // Both the personal-data page and the form are CommActivity pages, so follow takes the
        // newest started CommActivity intent, which is the one this tap asked for.
        tap(data, R.id.realInfoLay);
        Activity page = follow(CommActivity.class);

        // With nothing filled in, the first failing check is the name; each later submit fills one
        // more field and meets the next check.
        submit(page);
        toast("请输入真实姓名");
        type(page, R.id.nicknameTV, "赵六");
        submit(page);
        toast("请输入身份证号");
        // This number is refused as invalid; the next one, ending in X, passes, so the form's
        // check looks at more than length.
        type(page, R.id.IdCardET, "110101199003071234");
        submit(page);
        toast("请输入正确的身份证号");
        type(page, R.id.IdCardET, "11010119900307803X");
        submit(page);
        toast("请上传身份证正面照");
        // Different colours keep the two pictures distinct; pickPhoto writes each to a file named
        // after its view id.
        pickPhoto(page, R.id.iDCardFaceIMG, Color.BLUE);
        submit(page);
        toast("请上传身份证反面照");
        pickPhoto(page, R.id.iDCardReverseIMG, Color.GREEN);
        submit(page);
        // The pending text appears only after both uploads and a submit that passes every check.
        shows(page, R.id.resultTV, "认证信息已提交\n审核中");

        // The review refuses it: personal data fetches the new level, and the page offers a new submit.
        ProfileRoutes.review(MOBILE, false, "照片不清晰");
        // Finishing the old pages and opening personal data again makes it fetch the new level
        // rather than show what it had.
        page.finish();
        data.finish();
        tap(main, R.id.main_menu_userLay);
        data = follow(CommActivity.class);
        shows(data, R.id.realInfoTV, "认证失败");
        tap(data, R.id.realInfoLay);
        page = follow(CommActivity.class);
        shows(page, R.id.resultTV, "您提交的信息的审核失败\n请重新填写正确信息");
        shows(page, R.id.submitBtn, "重新提交");
    }

    private static void submit(Activity page) throws InterruptedException {
        // Clearing the toast first means the toast helper can only match a message raised by this
        // tap.
        ShadowToast.reset();
        tap(page, R.id.submitBtn);
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps an ID photo, picks a new picture in the system picker the app opens, and waits for its upload. */
    private static void pickPhoto(Activity page, int id, int color) throws Exception {
        ProfileScreens.pickPhoto(page, id, color);
        // the upload's answer names the stored picture, which the app keeps with the user
        for (int i = 0; i < 200 && uploaded(id) == null; i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        // Fails here rather than at submit if the picker's result never led to an upload.
        assertNotNull("photo not uploaded", uploaded(id));
    }

    private static String uploaded(int id) {
        UserInfo u = UserProvider.getUserInfo();
        // The front view maps to the first image name and any other id to the second; an empty
        // name counts as not uploaded, which keeps the wait loop going.
        String name = id == R.id.iDCardFaceIMG ? u.getImageName1() : u.getImageName2();
        return name == null || name.isEmpty() ? null : name;
    }
}
