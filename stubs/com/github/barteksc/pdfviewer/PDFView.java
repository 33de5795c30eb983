/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x PDFView (not served). Written from the app's
 * callers; not the library's code. pdfView.fromFile(file)...load() shows the pages in a vertical
 * list, each fitted to the view's width. Where android.graphics.pdf.PdfRenderer opens the file (a
 * device) it reads and draws the pages; where it cannot (a JVM host such as Robolectric, which has
 * no native side for it) OpenPDF reads the page count and sizes and each page is a plain
 * placeholder: a white sheet with a grey frame and its number. A file neither opens is reported
 * to the error listener. Swipe, double-tap, annotation, antialiasing, password and scroll-handle
 * options are accepted and have no effect here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

/**
 * Lays the pages out as ListView rows, one bitmap per page fitted to the width, while the
 * library's PDFView is a RelativeLayout that draws, pans and zooms its own page parts; the current
 * page here is the list's first visible row.
 */
public class PDFView extends ListView {

    private static final String TAG = PDFView.class.getSimpleName();

    private ParcelFileDescriptor mFd;
    private PdfRenderer mRenderer;
    private float[] mPageRatios = new float[0];
    private int mCurrentPage;
    private Configurator mConfig;
    private boolean mRenderReported;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return mPageRatios.length;
    }

    /** The page at the top of the view, 0-based. */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void jumpTo(int page) {
        if (getPageCount() == 0) return;
        setSelection(Math.max(0, Math.min(page, getPageCount() - 1)));
        setCurrentPage(Math.max(0, Math.min(page, getPageCount() - 1)));
    }

    /** Draws every page again at the view's current width. */
    public void fitToWidth() {
        invalidateViews();
    }

    /** Closes the document. */
    public void recycle() {
        setAdapter(null);
        mPageRatios = new float[0];
        try {
            if (mRenderer != null) mRenderer.close();
            if (mFd != null) mFd.close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }
        mRenderer = null;
        mFd = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void load(Configurator config) {
        recycle();
        mConfig = config;
        mRenderReported = false;
        try {
            mPageRatios = openRenderer(config.file);
        } catch (Exception | LinkageError notRendered) {
            // LinkageError: a host without PdfRenderer's native side; OpenPDF reads the pages there.
            recycle();
            try {
                mPageRatios = readPages(config.file);
            } catch (Exception | LinkageError e) {
                // Errors and, below, load completion and the default page's page change are
                // reported before load() returns, while the library decodes on a background task
                // and calls back later.
                if (config.errorListener != null) config.errorListener.onError(e);
                else Log.e(TAG, "cannot load " + config.file, e);
                return;
            }
        }
        setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.spacing, getResources().getDisplayMetrics()));
        setAdapter(new PageAdapter());
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0 || mConfig == null) return;
                setCurrentPage(firstVisibleItem);
                if (mConfig.pageScrollListener != null) {
                    int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
                    mConfig.pageScrollListener.onPageScrolled(firstVisibleItem,
                            range <= 0 ? 0 : (float) computeVerticalScrollOffset() / range);
                }
            }
        });
        if (config.loadCompleteListener != null) config.loadCompleteListener.loadComplete(getPageCount());
        mCurrentPage = -1;
        jumpTo(config.defaultPage);
    }

    /** Opens the file with PdfRenderer; returns each page's height / width. */
    private float[] openRenderer(File file) throws IOException {
        mFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        mRenderer = new PdfRenderer(mFd);
        float[] ratios = new float[mRenderer.getPageCount()];
        for (int i = 0; i < ratios.length; i++) {
            PdfRenderer.Page page = mRenderer.openPage(i);
            ratios[i] = (float) page.getHeight() / Math.max(1, page.getWidth());
            page.close();
        }
        return ratios;
    }

    /** Reads the pages with OpenPDF; returns each page's height / width. */
    private static float[] readPages(File file) throws IOException {
        PdfReader reader = new PdfReader(file.getPath());
        try {
            float[] ratios = new float[reader.getNumberOfPages()];
            for (int i = 0; i < ratios.length; i++) {
                Rectangle size = reader.getPageSizeWithRotation(i + 1);
                ratios[i] = size.getHeight() / Math.max(1f, size.getWidth());
            }
            return ratios;
        } finally {
            reader.close();
        }
    }

    private void setCurrentPage(int page) {
        if (page == mCurrentPage) return;
        mCurrentPage = page;
        if (mConfig != null && mConfig.pageChangeListener != null) {
            mConfig.pageChangeListener.onPageChanged(page, getPageCount());
        }
    }

    private int pageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mConfig == null || getPageCount() == 0 || mCurrentPage < 0) return;
        float width = pageWidth();
        float height = width * mPageRatios[mCurrentPage];
        if (mConfig.drawListener != null) mConfig.drawListener.onLayerDrawn(canvas, width, height, mCurrentPage);
        if (!mRenderReported && getWidth() > 0) {
            mRenderReported = true;
            if (mConfig.renderListener != null) mConfig.renderListener.onInitiallyRendered(getPageCount(), width, height);
        }
    }

    private Bitmap render(int index) {
        int width = pageWidth();
        int height = Math.max(1, Math.round(width * mPageRatios[index]));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (mRenderer == null) {
            // The placeholder page: a grey frame and the page number.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawRect(1, 1, width - 1, height - 1, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(width / 12f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((index + 1) + " / " + getPageCount(), width / 2f, height / 2f, paint);
            return bitmap;
        }
        synchronized (this) {
            PdfRenderer.Page page = mRenderer.openPage(index);
            try {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
        }
        return bitmap;
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getPageCount();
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
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                // The whole page is rendered on the UI thread each time the list binds its row,
                // while the library renders page parts on a background thread.
                view.setImageBitmap(render(position));
            } catch (RuntimeException e) {
                view.setImageDrawable(null);
                if (mConfig != null && mConfig.errorListener != null) mConfig.errorListener.onError(e);
            }
            return view;
        }
    }

    /** The settings of one load. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private OnDrawListener drawListener;
        private OnLoadCompleteListener loadCompleteListener;
        private OnPageChangeListener pageChangeListener;
        private OnPageScrollListener pageScrollListener;
        private OnErrorListener errorListener;
        private OnRenderListener renderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(View scrollHandle) {
            return this;
        }

        /** The page shown first, 0-based. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** The gap between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            drawListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            pageScrollListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            renderListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
