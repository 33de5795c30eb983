package com.torvolor.v2.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.utils.LogUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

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
    private ListView pagesLV;
    private ParcelFileDescriptor pdfFd;
    private PdfRenderer pdfRenderer;

    @Override
    protected String[] initParamsKeys() {
        return new String[]{INTENT_PARAM_PDFURL, INTENT_PARAM_PDFNAME, INTENT_PARAM_ISSHOW_TITLEBAR};
    }

    @Override
    protected String initToolBarTitle() {
        String name = getParamValue(INTENT_PARAM_PDFNAME);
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
        pagesLV = new ListView(getActivity());
        pagesLV.setBackgroundColor(Color.LTGRAY);
        pagesLV.setDividerHeight(8);
        content.addView(pagesLV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusTV = new TextView(getActivity());
        statusTV.setGravity(Gravity.CENTER);
        statusTV.setText("正在加载...");
        content.addView(statusTV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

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
        final File pdfFile = new File(dir, Integer.toHexString(pdfUrl.hashCode()) + ".pdf");
        if (pdfFile.length() > 0) {
            showPdf(pdfFile);
            return;
        }
        final File partFile = new File(dir, pdfFile.getName() + ".part");
        HttpClientWrapper.get(pdfUrl, new FileAsyncHttpResponseHandler(partFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (file.renameTo(pdfFile)) {
                    showPdf(pdfFile);
                } else {
                    showPdf(file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                LogUtil.e(LOG_TAG, throwable);
                file.delete();
                if (statusTV != null) {
                    statusTV.setText("文档加载失败");
                }
            }
        });
    }

    private void showPdf(File file) {
        if (pagesLV == null) {
            return;
        }
        try {
            pdfFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(pdfFd);
        } catch (IOException | SecurityException e) {
            LogUtil.e(LOG_TAG, e);
            file.delete();
            statusTV.setText("文档无法打开");
            return;
        }
        statusTV.setVisibility(View.GONE);
        pagesLV.setAdapter(new PagesAdapter());
    }

    /**
     * One row per PDF page, drawn to the list's width when the row is shown.
     */
    private class PagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView pageIV = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            pageIV.setAdjustViewBounds(true);
            pageIV.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int width = Math.max(1, parent.getWidth());
            PdfRenderer.Page page = pdfRenderer.openPage(position);
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pageIV.setImageBitmap(bitmap);
            return pageIV;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (pdfFd != null) {
            try {
                pdfFd.close();
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, e);
            }
            pdfFd = null;
        }
        pagesLV = null;
        statusTV = null;
    }
}
