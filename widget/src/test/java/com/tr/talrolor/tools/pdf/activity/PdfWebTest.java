package com.tr.talrolor.tools.pdf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lowagie.text.pdf.PdfReader;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowEnvironment;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;

/** A page captured by PdfWebActivity: createPdf (a PDF of the page's images), createHtmlImages and getHtmlImages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PdfWebTest.SizedWebView.class)
public class PdfWebTest {
    /** The page size the page asks for, and a page three of these tall. */
    private static final int WIDTH = 300;
    private static final int HEIGHT = 400;

    @Test
    public void aThreePagePageBecomesAPdfAndImages() throws Exception {
        RunningPage page = RunningPage.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        page.js.createPdf(options("report", 0));
        render(page);
        String call = page.awaitPageCall("javascript:cb(", 5000);
        String path = new JsonParser().parse(call.substring("javascript:cb(".length(), call.length() - 1)).getAsString();
        assertTrue(path, path.endsWith("/report.pdf"));
        PdfReader pdf = new PdfReader(path);
        assertEquals("one page per page image", 3, pdf.getNumberOfPages());
        assertEquals(WIDTH, pdf.getPageSize(1).getWidth(), 0.5);
        pdf.close();

        // createHtmlImages: the page images as base64 PNGs.
        page.js.createHtmlImages(options(null, 2));
        render(page);
        call = page.awaitPageCall("javascript:cb(", 5000);
        JsonArray images = new JsonParser().parse(call.substring("javascript:cb(".length(), call.length() - 1)).getAsJsonArray();
        assertEquals(2, images.size());
        assertTrue(images.get(0).getAsString().length() > 100);

        // getHtmlImages: PNG files under the local server's tempImage, once the page says it is ready.
        page.js.getHtmlImages(options(null, 3));
        render(page);
        call = page.awaitPageCall("javascript:cb(", 5000);
        images = new JsonParser().parse(call.substring("javascript:cb(".length(), call.length() - 1)).getAsJsonArray();
        assertEquals(3, images.size());
        String image = images.get(2).getAsJsonObject().get("imageUrl").getAsString();
        assertTrue(image, new File(MyApplication.getInstance().getServerPath() + image.substring(1)).length() > 0);
    }

    @Test
    public void aPageCountBeyondThePageOrNoneTakesItsPagesAndABadNameIsNoSuccess() throws Exception {
        RunningPage page = RunningPage.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        page.js.createHtmlImages(options(null, 5));
        render(page);
        assertEquals(3, answer(page).getAsJsonArray().size());
        page.js.getHtmlImages(options(null, 0));
        render(page);
        assertEquals(3, answer(page).getAsJsonArray().size());

        // a name that leads out of the folder writes no PDF, and no path goes back
        page.js.createPdf(options("../outside", 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(render(page)).getResultCode());
    }

    private static JsonElement answer(RunningPage page) throws Exception {
        String call = page.awaitPageCall("javascript:cb(", 5000);
        return new JsonParser().parse(call.substring("javascript:cb(".length(), call.length() - 1));
    }

    private static String options(String fileName, int pageSize) throws Exception {
        return "{\"url\":\"/saas/report.html\",\"pageWidth\":" + WIDTH + ",\"pageHeight\":" + HEIGHT
                + (fileName == null ? "" : ",\"fileName\":\"" + fileName + "\"") + ",\"pageSize\":" + pageSize
                + ",\"imageType\":\"5\",\"callback\":\"cb\",\"data\":\"{\\\"id\\\":1}\"}";
    }

    /**
     * Runs the PdfWebActivity the bridge started, as the page does: it renders three pages tall
     * (Robolectric's web view draws nothing and measures 0 x 0, so the view is given the size the
     * page would have)
     * and, for getHtmlImages, reports through native.onCallResult that its data is set.
     */
    private static PdfWebActivity render(final RunningPage page) throws Exception {
        return RunningPage.runForResult(page.main, PdfWebActivity.class, new RunningPage.Answer<PdfWebActivity>() {
            @Override
            public void on(PdfWebActivity pdfWeb) throws Exception {
                View web = pdfWeb.findViewById(R.id.webview);
                for (int i = 0; i < 300 && !pdfWeb.isFinishing(); i++) {
                    if (web.getHeight() != HEIGHT * 3) {
                        web.layout(0, 0, WIDTH, HEIGHT * 3);
                    }
                    RunningPage.idle(50);
                    if (pdfWeb.getIntent().getIntExtra("type", 0) == 2 && i == 80) {
                        Object bridge = shadowOf((WebView) web).getJavascriptInterface("native");
                        ((PdfWebActivity.JavaMyScriptinterface) bridge).onCallResult(true);
                    }
                }
            }
        });
    }

    /** Robolectric's web view, keeping the frame it is laid out in as a real one does. */
    @Implements(WebView.class)
    public static class SizedWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }

        @ForType(View.class)
        interface ViewFrame {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }
}
