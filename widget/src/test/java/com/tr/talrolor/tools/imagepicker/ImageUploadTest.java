/*
 * Drives the page's image upload bridge calls on a started RunningPage and checks what comes back
 * to the page's callback cb. Each case calls a method on page.js and, where a picker opens,
 * answers the PictureSelectorActivity with a gallery result through pick. answer then waits for
 * the javascript:cb(...) load and parses it. Every returned image URL is fetched by colourAt and
 * compared with the solid colour its source file was drawn in, so a swapped or wrong image fails
 * even when the reply's shape is right. answer also requires header.istatus "1", so each upload
 * check presumes a successful reply.
 */
package com.tr.talrolor.tools.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.bary.imagepicker.PictureSelectorActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Images a page uploads through the bridge: PDT1015 (uploadImages, uploadImage) and LIP1014 (uploadImageNew). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {

    @Test
    public void twoImagesAreUploadedAndTheirUrlsReachThePage() throws Exception {
        RunningPage page = RunningPage.start();
        // Each source is a file of one solid colour, so the centre pixel alone tells which file an
        // uploaded URL serves.
        File red = RunningPage.picture("up-red.png", Color.RED);
        File blue = RunningPage.picture("up-blue.png", Color.BLUE);

        // The File objects are concatenated directly, so imageUrl carries each file's path as
        // File.toString gives it.
        page.js.uploadImages("{\"callback\":\"cb\",\"images\":["
                + "{\"imageType\":\"7\",\"imageSort\":1,\"imageUrl\":\"" + red + "\",\"urlType\":\"0\"},"
                + "{\"imageType\":\"7\",\"imageSort\":2,\"imageUrl\":\"" + blue + "\",\"urlType\":\"0\"}]}");

        // The parts come back in request order, which is why index 0 must be red and index 1 blue.
        JsonArray parts = answer(page).getAsJsonObject("data").getAsJsonArray("imageParts");
        assertEquals(2, parts.size());
        assertEquals(Color.RED, colourAt(parts.get(0).getAsJsonObject().get("imageUrl").getAsString()));
        assertEquals(Color.BLUE, colourAt(parts.get(1).getAsJsonObject().get("imageUrl").getAsString()));
        // imageSort is carried through from the request and not renumbered, so the second part
        // keeps 2.
        assertEquals(2, parts.get(1).getAsJsonObject().get("imageSort").getAsInt());
    }

    @Test
    public void anEntryWithoutAnImageIsSkippedAndTheOthersAreUploaded() throws Exception {
        RunningPage page = RunningPage.start();
        File red = RunningPage.picture("up-red.png", Color.RED);

        // The first entry has an empty imageUrl while the second carries a real file.
        page.js.uploadImages("{\"callback\":\"cb\",\"images\":["
                + "{\"imageType\":\"7\",\"imageSort\":1,\"imageUrl\":\"\",\"urlType\":\"0\"},"
                + "{\"imageType\":\"7\",\"imageSort\":2,\"imageUrl\":\"" + red + "\",\"urlType\":\"0\"}]}");

        JsonArray parts = answer(page).getAsJsonObject("data").getAsJsonArray("imageParts");
        // The empty entry is dropped rather than answered with a placeholder, so only one part
        // comes back and index 0 is the red image.
        assertEquals(1, parts.size());
        assertEquals(Color.RED, colourAt(parts.get(0).getAsJsonObject().get("imageUrl").getAsString()));
    }

    @Test
    public void aPickedImageIsUploadedOldAndNewWay() throws Exception {
        RunningPage page = RunningPage.start();
        final File green = RunningPage.picture("up-green.png", Color.GREEN);

        // uploadImage: the picker (8006), then PDT1015 with the page's image type.
        page.js.uploadImage("{\"callback\":\"cb\",\"imageType\":\"3\"}");
        // pick must follow uploadImage, because it answers the picker that call started.
        pick(page, green);
        JsonObject part = answer(page).getAsJsonObject("data").getAsJsonArray("imageParts").get(0).getAsJsonObject();
        // The imageType sent in the request ("3") is echoed in the part, not a fixed type.
        assertEquals("3", part.get("imageType").getAsString());
        assertEquals(Color.GREEN, colourAt(part.get("imageUrl").getAsString()));

        // uploadImageNew: the picker (8007), then LIP1014 with a data URL.
        page.js.uploadImageNew("cb");
        pick(page, green);
        // uploadImageNew answers with data.localFile rather than an imageParts array; colourAt
        // still opens it as a URL.
        assertEquals(Color.GREEN, colourAt(answer(page).getAsJsonObject("data").get("localFile").getAsString()));

        // Cancelling the picker tells the page with an empty answer.
        page.js.uploadImageNew("cb");
        // The picker gets RESULT_CANCELED with no data Intent, as when the person backs out of the
        // gallery.
        RunningPage.runForResult(page.main, PictureSelectorActivity.class, new RunningPage.Answer<PictureSelectorActivity>() {
            @Override
            public void on(PictureSelectorActivity picker) {
                Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
                shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
            }
        });
        // A cancel is a bare "javascript:cb()" with no argument, so answer is not used here: it
        // would try to parse an empty JSON body.
        assertEquals("javascript:cb()", page.awaitPageCall("javascript:cb()", 5000));
    }

    /** The person picks file in the gallery the picker opens. */
    private static void pick(RunningPage page, final File file) throws Exception {
        // runForResult starts the picker for page.main and runs the Answer on it, so the result
        // flows back to the activity that opened it.
        RunningPage.runForResult(page.main, PictureSelectorActivity.class, new RunningPage.Answer<PictureSelectorActivity>() {
            @Override
            public void on(PictureSelectorActivity picker) {
                // The picker opens the gallery itself; the test takes that pending GET_CONTENT
                // intent and returns the file's Uri as data, as a gallery would.
                Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
                shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
        });
    }

    /** The JSON the page's callback cb is called with. */
    private static JsonObject answer(RunningPage page) throws Exception {
        // Waits up to 15 seconds for a page load beginning with the callback prefix.
        String call = page.awaitPageCall("javascript:cb(", 15000);
        // Strips the prefix and the closing parenthesis: "javascript:cb({...})" leaves "{...}".
        String json = call.substring("javascript:cb(".length(), call.length() - 1);
        JsonElement e = new JsonParser().parse(json);
        assertTrue(call, e.isJsonObject());
        assertEquals("1", e.getAsJsonObject().getAsJsonObject("header").get("istatus").getAsString());
        return e.getAsJsonObject();
    }

    /** The colour in the middle of the image the stand-in serves at url. */
    private static int colourAt(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull(url, bitmap);
            int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // JPEG keeps the colour only nearly: round each channel to 0 or 255.
            return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
        }
    }
}
