/*
 * Writes PDFs into FileUtils.BOOK_TEMP_PATH, asks the page bridge to open them with
 * openOrDownLoadBook, and builds the ShowPdfActivity the bridge starts. open does the build and
 * waits until the PDFView is shown. The single test checks the page count, that the scrolled-to
 * page is stored in PrefUtils under the file's path and restored on reopening, and that sharing
 * through the title bar dialog posts one WeChat request. It also checks that saleStatus "0" adds
 * the off-sale text and that a truncated file makes the reader finish with a toast. All steps
 * share one RunningPage and one options string, changed by text replacement.
 */
package com.tr.talrolor.tools.pdf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import testkit.AppScreen;

/** A downloaded book the page opens with openOrDownLoadBook: ShowPdfActivity shows it, keeps the page, shares it and marks one no longer on sale. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPdfTest {

    @Test
    public void bookOpensKeepsItsPageAndIsShared() throws Exception {
        RunningPage page = RunningPage.start();
        File book = new File(FileUtils.BOOK_TEMP_PATH, "guide.pdf");
        book.getParentFile().mkdirs();
        // Three paragraphs, each after newPage, give the three-page PDF that the page count checks
        // expect.
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(book));
        doc.open();
        for (int i = 1; i <= 3; i++) {
            doc.newPage();
            doc.add(new Paragraph("page " + i));
        }
        doc.close();
        String thumb = Uri.fromFile(RunningPage.picture("cover.png", Color.BLUE)).toString();
        // The name at the end of bookUrl matches the file written into BOOK_TEMP_PATH; the
        // damaged-book case later swaps both by replacing guide.pdf.
        String options = "{\"bookId\":\"g1\",\"bookName\":\"指南\",\"bookUrl\":\"http://127.0.0.1/books/guide.pdf\","
                + "\"isDownLoad\":1,\"shareFlag\":1,\"saleStatus\":\"1\",\"shareTitle\":\"投保指南\",\"shareDesc\":\"三页\","
                + "\"shareUrl\":\"http://example.com/g1\",\"shareImgUrl\":\"" + thumb + "\"}";

        ShowPdfActivity reader = open(page, options);
        PDFView pdf = reader.findViewById(R.id.pdfView);
        assertFalse("the book is not refused", reader.isFinishing());
        // The document's page count and the adapter's item count must agree, so every page has a
        // row to show.
        assertEquals(3, pdf.getPageCount());
        assertEquals(3, pdf.getAdapter().getCount());
        assertFalse(AppScreen.texts(reader).contains("停售"));

        // The person scrolls to the third page; opened again, the book shows it.
        ((ListView) pdf).setSelection(2);
        RunningPage.idle(200);
        // The reader stores the current page under the book file's path, so the value read back is
        // 2.
        assertEquals(2, PrefUtils.getInstance(reader).getInt(book.getPath(), -1));
        reader = open(page, options);
        assertEquals(2, ((PDFView) reader.findViewById(R.id.pdfView)).getCurrentPage());

        // Share: the title bar's button, then WeChat friends in the dialog.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name makes the package manager report WeChat as
        // present, which the share path needs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // sentRequests accumulates, so the count taken beforehand identifies the one request this
        // share adds.
        int before = WXAPIFactory.sentRequests().size();
        reader.findViewById(R.id.base_titlebar_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share2WxFriendBtn).performClick();
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        // Sending happens off the click, so this polls up to 200 times 50 ms, about ten seconds,
        // for the new request.
        for (int i = 0; i < 200 && sent.size() == before; i++) {
            RunningPage.idle(50);
            sent = WXAPIFactory.sentRequests();
        }
        assertEquals(before + 1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(before);
        // The friends button in the dialog maps to the session scene, not the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("投保指南", req.message.title);
        assertEquals("http://example.com/g1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // A book no longer on sale says so; the title bar's back button closes the reader.
        reader = open(page, options.replace("\"saleStatus\":\"1\"", "\"saleStatus\":\"0\""));
        assertTrue(AppScreen.texts(reader).contains("停售"));
        RunningPage.assertShown(reader.findViewById(R.id.back_iv));
        reader.findViewById(R.id.base_titlebar_back).performClick();
        assertTrue(reader.isFinishing());

        // A damaged book is refused: the reader says so and closes.
        Files.write(new File(FileUtils.BOOK_TEMP_PATH, "broken.pdf").toPath(), "%PDF-1.4 cut".getBytes("UTF-8"));
        page.js.openOrDownLoadBook(options.replace("guide.pdf", "broken.pdf"));
        // Built directly rather than through open, because open asserts the PDFView is shown,
        // which a refused book never does.
        reader = Robolectric.buildActivity(ShowPdfActivity.class, shadowOf(page.main).getNextStartedActivity()).setup().get();
        assertTrue(reader.isFinishing());
        assertEquals("文件加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The page asks for a book that is on the phone: the reader the app starts. */
    private static ShowPdfActivity open(RunningPage page, String options) throws Exception {
        page.js.openOrDownLoadBook(options);
        ShowPdfActivity reader = Robolectric.buildActivity(ShowPdfActivity.class,
                shadowOf(page.main).getNextStartedActivity()).setup().get();
        // Idling lets the PDF load before the view's visibility is checked; the message lists the
        // screen's texts if it is not shown.
        RunningPage.idle(200);
        assertTrue(AppScreen.texts(reader).toString(), reader.findViewById(R.id.pdfView).isShown());
        return reader;
    }
}
