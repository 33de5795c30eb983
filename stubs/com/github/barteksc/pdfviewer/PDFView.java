/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x PDFView (not served). Written from the app's
 * callers; not the library's code. Pages are drawn by android.graphics.pdf.PdfRenderer, each
 * fitted to the view's width, in a vertical list: pdfView.fromFile(file)...load().
 * Swipe, double-tap, annotation, antialiasing, password and scroll-handle options are accepted
 * and have no effect here (PdfRenderer opens no protected document: that reports an error).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.io.File;
import java.io.IOException;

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
            mFd = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFd);
            float[] ratios = new float[mRenderer.getPageCount()];
            for (int i = 0; i < ratios.length; i++) {
                PdfRenderer.Page page = mRenderer.openPage(i);
                ratios[i] = (float) page.getHeight() / Math.max(1, page.getWidth());
                page.close();
            }
            mPageRatios = ratios;
        } catch (Exception | LinkageError e) {
            // LinkageError: a host without PdfRenderer's native side cannot open it either.
            recycle();
            if (config.errorListener != null) config.errorListener.onError(e);
            else Log.e(TAG, "cannot load " + config.file, e);
            return;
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
        if (mRenderer == null) return bitmap;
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
