/*
 * Builds its layout in code: a toolbar, then a PDFView with a status text laid over it. It starts
 * loading the PDF while the view is being created. loadPdf names the cache file after the URL's
 * hash and reuses a non-empty copy. Otherwise it downloads into a ".part" file and renames it when
 * the download succeeds. showPdf hands the file to the viewer and hides the status text once pages
 * load. onDestroy recycles the viewer and clears both view fields, so download callbacks that
 * arrive later leave those views alone.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.utils.LogUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Shows the PDF at the "pdfUrl" param: downloads it once into the cache directory, then draws
 * its pages one under the other. "pdfName" becomes the title; "isShowTitle" = "false" hides the
 * toolbar.
 */
public class PdfViewFragment extends BaseFragment {

    public static final String INTENT_PARAM_PDFURL = "pdfUrl";
    public static final String INTENT_PARAM_PDFNAME = "pdfName";

    private TextView statusTV;
    private PDFView pdfView;

    @Override
    protected String[] initParamsKeys() {
        // INTENT_PARAM_ISSHOW_TITLEBAR is not declared here; it comes from the base class.
        return new String[]{INTENT_PARAM_PDFURL, INTENT_PARAM_PDFNAME, INTENT_PARAM_ISSHOW_TITLEBAR};
    }

    @Override
    protected String initToolBarTitle() {
        String name = getParamValue(INTENT_PARAM_PDFNAME);
        // A missing or empty name falls back to a fixed title.
        return TextUtils.isEmpty(name) ? "文档" : name;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar bar = new Toolbar(getActivity());
        bar.setId(R.id.toolbar);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(getActivity());
        pdfView = new PDFView(getActivity());
        pdfView.setBackgroundColor(Color.LTGRAY);
        content.addView(pdfView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusTV = new TextView(getActivity());
        statusTV.setGravity(Gravity.CENTER);
        statusTV.setText("正在加载...");
        // The status text is added after pdfView, so the FrameLayout draws it on top until it is
        // hidden.
        content.addView(statusTV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the content take all the height left under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Both statusTV and pdfView are already assigned at this point, so loadPdf can update them
        // right away, including on the empty-URL path.
        loadPdf(getParamValue(INTENT_PARAM_PDFURL));
        return root;
    }

    private void loadPdf(String pdfUrl) {
        if (TextUtils.isEmpty(pdfUrl)) {
            statusTV.setText("文档地址为空");
            return;
        }
        File dir = new File(getActivity().getCacheDir(), "pdf");
        dir.mkdirs();
        // The name is the URL's hashCode in hex; for example, a hash of -1 gives "ffffffff.pdf".
        final File pdfFile = new File(dir, Integer.toHexString(pdfUrl.hashCode()) + ".pdf");
        // length() is 0 both for a missing file and an empty one, so either case leads to a
        // download.
        if (pdfFile.length() > 0) {
            showPdf(pdfFile);
            return;
        }
        // Downloading into a separate file means pdfFile exists only after a complete download, so
        // a broken download is never picked up as cached.
        final File partFile = new File(dir, pdfFile.getName() + ".part");
        HttpClientWrapper.get(pdfUrl, new FileAsyncHttpResponseHandler(partFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // If the rename fails, the ".part" file is shown instead; pdfFile is still absent,
                // so the next visit downloads again.
                if (file.renameTo(pdfFile)) {
                    showPdf(pdfFile);
                } else {
                    showPdf(file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                LogUtil.e(LOG_TAG, throwable);
                // Removes the partial download so it is not left in the cache directory.
                file.delete();
                // statusTV is null after onDestroy, and the download may finish after that.
                if (statusTV != null) {
                    statusTV.setText("文档加载失败");
                }
            }
        });
    }

    /** The PDF viewer reads the pages; a file it can't open is deleted, so the next visit downloads it again. */
    private void showPdf(final File file) {
        // pdfView is null after onDestroy, so a download that finishes late does nothing here.
        if (pdfView == null) {
            return;
        }
        pdfView.fromFile(file)
                .spacing(8)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        statusTV.setVisibility(View.GONE);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogUtil.e(LOG_TAG, t);
                        file.delete();
                        statusTV.setText("文档无法打开");
                    }
                })
                .load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            // Recycling releases the viewer's resources; clearing the field makes later showPdf
            // calls return early.
            pdfView.recycle();
            pdfView = null;
        }
        // With this cleared, a failure that arrives after destruction skips the status update.
        statusTV = null;
    }
}
