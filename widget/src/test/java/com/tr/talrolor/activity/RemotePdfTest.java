package com.tr.talrolor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.utils.MD5Utils;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import backend.widget.MediaCalls;
import testkit.AppScreen;

/** A remote PDF a page opens with jsOpenWebView: PDFActivity downloads it once into getExternalFilesDir("PDF"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemotePdfTest {

    @Test
    public void remotePdfIsDownloadedOnceAndKept() throws Exception {
        RunningPage page = RunningPage.start();
        MediaCalls media = RunningPage.backend().media;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, bytes);
        doc.open();
        doc.add(new Paragraph("agreement"));
        doc.close();
        String url = media.putDocument("/docs/agreement.pdf", bytes.toByteArray());

        page.js.jsOpenWebView("服务协议", url);
        // The bridge call only leaves a started intent on the main activity, so the PDF screen is
        // built from that intent here.
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, shadowOf(page.main).getNextStartedActivity()).setup().get();
        // The test expects the file under the PDF folder, named by the MD5 of the URL, so a second
        // open of the same URL can find it.
        File kept = new File(pdf.getExternalFilesDir(AppConfig.PDF), MD5Utils.getMD5(url));
        // Polls at most 100 times with 50 ms idles, about 5 s, until the file has the served size,
        // because the download has not finished when setup returns.
        for (int i = 0; i < 100 && !(kept.exists() && kept.length() == bytes.size()); i++) {
            RunningPage.idle(50);
        }
        assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(kept.toPath()));
        assertTrue(AppScreen.texts(pdf).contains("服务协议"));
        RunningPage.assertShown(pdf.findViewById(R.id.back_iv));
        assertEquals(1, media.getCount("/docs/agreement.pdf"));

        // Opened again: the kept file is shown, nothing is fetched.
        page.js.jsOpenWebView("服务协议", url);
        Robolectric.buildActivity(PDFActivity.class, shadowOf(page.main).getNextStartedActivity()).setup();
        RunningPage.idle(500);
        // A count still at 1 shows that the second screen read the kept file instead of fetching
        // it again.
        assertEquals(1, media.getCount("/docs/agreement.pdf"));
    }
}
