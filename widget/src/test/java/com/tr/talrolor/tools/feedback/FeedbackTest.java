/*
 * Tests the feedback screen in two ways. The first opens it from a page's gotoFeedback and checks
 * that an empty submit is refused with nothing reaching the backend. It then types text, picks
 * pictures into slots through the chooser, removes one, marks another in the graffiti screen and
 * submits, reading the kept feedback and uploaded file back from MediaCalls. The second logs a
 * user in, installs a fake media provider holding one screenshot and signals a change on the image
 * store. The main screen's panel then opens feedback with that image.
 */
package com.tr.talrolor.tools.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bary.graffiti.GraffitiActivity;
import com.bary.imagepicker.PictureSelectorActivity;
import com.google.gson.JsonObject;
import com.tr.talrolor.web.script.BridgePage;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.util.List;

import backend.widget.MediaCalls;

/** A feedback opened by a page's gotoFeedback or the screenshot panel: text, an image marked in the graffiti screen, APP82003 then APP81001. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    @Test
    public void textAndMarkedImageReachTheBackendEmptyIsRefused() throws Exception {
        RunningPage page = RunningPage.start();
        MediaCalls media = RunningPage.backend().media;
        // The count of feedbacks already kept is the baseline, so later checks compare against it
        // rather than zero.
        int before = media.getFeedbacks().size();
        page.js.gotoFeedback();
        // The start is only recorded, so the activity is built from the recorded intent.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(page.main).getNextStartedActivity()).setup().get();
        RunningPage.idle(100);
        // Three empty slots to tap, no delete button yet.
        for (int i = 0; i < 3; i++) {
            // Slot i's delete button stays hidden until that slot holds a picture.
            RunningPage.assertShown(feedback.findViewById(SLOTS[i]));
            assertEquals(View.GONE, feedback.findViewById(DELETES[i]).getVisibility());
        }

        // Nothing typed and no image: refused by the screen's own check.
        feedback.findViewById(R.id.feedback_submit).performClick();
        RunningPage.idle(300);
        assertEquals("请输入反馈内容或上传图片!", ShadowToast.getTextOfLatestToast());
        // The unchanged count shows the refusal happens before anything is sent.
        assertEquals(before, media.getFeedbacks().size());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("按钮太小");
        // The counter shows the characters left out of 500: the four typed leave 496/500.
        assertEquals("496/500", ((TextView) feedback.findViewById(R.id.text_size)).getText().toString());

        // The first slot: pick a picture, then tap it again to mark it in the graffiti screen.
        pick(feedback, R.id.feedback_img1, RunningPage.picture("feedback.png", Color.BLUE));
        RunningPage.idle(100);
        RunningPage.assertShown(feedback.findViewById(R.id.feedback_del1));
        // A picture put in the second slot and taken out again with its delete button is not sent.
        pick(feedback, R.id.feedback_img2, RunningPage.picture("other.png", Color.GREEN));
        ImageView second = feedback.findViewById(R.id.feedback_img2);
        // The picture loads asynchronously: poll up to 200 times, idling 50 ms each, until the
        // slot shows it.
        for (int i = 0; i < 200 && second.getDrawable() == null; i++) {
            RunningPage.idle(50);
        }
        assertTrue("the second slot shows its picture", second.getDrawable() != null);
        feedback.findViewById(R.id.feedback_del2).performClick();
        RunningPage.idle(100);
        assertEquals(View.GONE, feedback.findViewById(R.id.feedback_del2).getVisibility());
        // The delete clears the drawable and hides its button, but the slot itself stays visible
        // for a new pick.
        assertEquals(null, second.getDrawable());
        RunningPage.assertShown(second);
        // Tapping a slot that already holds a picture opens the graffiti screen instead of the
        // chooser.
        feedback.findViewById(R.id.feedback_img1).performClick();
        RunningPage.runForResult(feedback, GraffitiActivity.class, new RunningPage.Answer<GraffitiActivity>() {
            @Override
            public void on(GraffitiActivity graffiti) {
                // The graffiti layout is reached by position: the content root's first child holds
                // the canvas at index 0 and a button bar at index 1.
                ViewGroup root = (ViewGroup) ((ViewGroup) graffiti.findViewById(android.R.id.content)).getChildAt(0);
                View canvas = root.getChildAt(0);
                long t = SystemClock.uptimeMillis();
                // A down, move and up from (10,10) to (200,200) draws one stroke. The bar's second
                // button then hands the marked image back, and hasRed later looks for the stroke.
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 200, 0));
                ((Button) ((LinearLayout) root.getChildAt(1)).getChildAt(1)).performClick();
            }
        });

        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting sends the feedback and finishes the screen: poll up to 200 rounds of 50 ms
        // until it is finishing.
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            RunningPage.idle(50);
        }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> kept = media.getFeedbacks();
        assertEquals(before + 1, kept.size());
        JsonObject sent = kept.get(kept.size() - 1);
        assertEquals("按钮太小", sent.get("content").getAsString());
        // Only one image is sent, because the second slot was emptied and the third was never
        // filled.
        assertEquals(1, sent.getAsJsonArray("imgs").size());
        String url = sent.getAsJsonArray("imgs").get(0).getAsJsonObject().get("imageUrl").getAsString();
        // The part of the URL from /upload/ on is the path under which the backend keeps the
        // uploaded bytes.
        byte[] image = media.file(url.substring(url.indexOf("/upload/")));
        assertTrue("the blue picture arrives with the red mark drawn on it", hasRed(BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    /**
     * Indexed together with DELETES: entry i of each belongs to the same slot.
     */
    private static final int[] SLOTS = {R.id.feedback_img1, R.id.feedback_img2, R.id.feedback_img3};
    private static final int[] DELETES = {R.id.feedback_del1, R.id.feedback_del2, R.id.feedback_del3};

    /** Taps an image slot and picks the picture in the chooser it opens. */
    private static void pick(FeedbackActivity feedback, int slot, final File picture) throws Exception {
        feedback.findViewById(slot).performClick();
        RunningPage.runForResult(feedback, PictureSelectorActivity.class, new RunningPage.Answer<PictureSelectorActivity>() {
            @Override
            public void on(PictureSelectorActivity picker) {
                // The chooser starts another screen for a result. Answering that recorded request
                // with RESULT_OK and the picture's file URI completes the pick.
                Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
                shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
        });
    }

    /**
     * Scans the pixels and stops at the first one that matches. The blue picture alone has none,
     * so true means the stroke was drawn into the uploaded file.
     */
    private static boolean hasRed(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                // A pure blue pixel (0,0,255) fails both tests, and a red one (255,0,0) passes.
                if (Color.red(c) > 200 && Color.blue(c) < 80) return true;
            }
        }
        return false;
    }

    @Test
    public void screenshotPanelOpensFeedbackWithTheScreenshot() throws Exception {
        BridgePage page = BridgePage.start();
        BridgePage.backend.bridge.addAccount("13900000160", "pw160", "孙八", "T16");
        BridgePage.login("13900000160", "pw160");
        // path is static and read by the provider on each query, so it is set before the provider
        // is installed.
        Screenshots.path = RunningPage.picture("Screenshot_20260101.png", Color.GREEN).getAbsolutePath();
        // Registered under the media authority, so queries on MediaStore image URIs reach
        // Screenshots.
        Robolectric.setupContentProvider(Screenshots.class, "media");

        // The phone's gallery gets a new screenshot: the panel slides in with it.
        page.main.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        RunningPage.idle(1500);
        View panel = page.main.findViewById(R.id.feedback_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        page.main.findViewById(R.id.feedback_layout_feedback).performClick();
        Intent open = shadowOf(page.main).getNextStartedActivity();
        // The screenshot path reaches feedback in the imagePath extra. The first slot starts
        // filled with it, hence the visible delete button below.
        assertEquals(Screenshots.path, open.getStringExtra("imagePath"));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        RunningPage.idle(100);
        RunningPage.assertShown(feedback.findViewById(R.id.feedback_del1));
    }

    /** The phone's media store, holding one screenshot just taken. */
    public static class Screenshots extends ContentProvider {
        /**
         * Shared by the test and the provider instance Robolectric creates; every query returns
         * this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED});
            // DATE_ADDED is in seconds, so the current time divided by 1000 makes the row look
            // just taken.
            cursor.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The write operations change nothing: insert returns null, and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
