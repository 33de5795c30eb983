/*
 * Shows a PDF file from the path extra with the PDFView library, reopening at the page last stored
 * in PrefUtils under that path and saving the page on every change. The BookOption extra decides
 * whether the confirm button is shown, whether the sale_status label appears and what the share
 * dialog contains. initData relies on pdfView and path set in initView.
 */
package com.tr.talrolor.tools.pdf.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.tr.talrolor.common.base.BaseTitleActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.tools.pdf.entity.BookOption;
import com.tr.talrolor.tools.share.ShareContent;
import com.tr.talrolor.tools.share.WXDialog;
import com.tr.talrolor.utils.PrefUtils;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Reader Activity Class
 */
public class ShowPdfActivity extends BaseTitleActivity {
	private PDFView pdfView;
	private String path;
	private PrefUtils prefUtils;
	/**
	 * Serializable options from the intent, read in initData and baseGoEnsure.
	 */
	private BookOption bookOption;
	/**
	 * Shown only when the sale status is "0"; any other value hides it.
	 */
	@BindView(R.id.sale_status)
	TextView sale_status;
	@Override
	protected int getContentResId() {
		return R.layout.activity_showpdf;
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		bookOption = (BookOption) intent.getSerializableExtra("BookOption");
		LogUtils.i(path);
		pdfView = (PDFView) findViewById(R.id.pdfView);
	}

	@Override
	public void initData() {
		prefUtils = PrefUtils.getInstance(this);
		// The file path is also the preference key, so each file keeps its own last page, and a
		// first open starts at page 0.
		pdfView.fromFile(new File(path))
				.enableSwipe(true) // allows to block changing pages using swipe
				.swipeHorizontal(false)
				.enableDoubletap(true)
				.defaultPage(prefUtils.getInt(path,0))
				// allows to draw something on the current page, usually visible in the middle of the screen
				.onDraw((new OnDrawListener() {
					@Override
					public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

					}
				}))
				// called only once !
				.onLoad((new OnLoadCompleteListener() {
					@Override
					public void loadComplete(int nbPages) {
					}
				}))
				.onPageChange(new OnPageChangeListener() {
					@Override
					public void onPageChanged(int page, int pageCount) {
						prefUtils.put(path,page);
					}
				})
				.onPageScroll(new OnPageScrollListener() {
					@Override
					public void onPageScrolled(int page, float positionOffset) {

					}
				})
				.onError(new OnErrorListener() {
					@Override
					public void onError(Throwable t) {
						// Any load error shows a toast and closes the reader.
						ToastUtils.showShort(ShowPdfActivity.this, "文件加载失败");
						ShowPdfActivity.this.finish();
					}
				}).onRender(new OnRenderListener() { // called after document is rendered for the first time
			@Override
			public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

				// Fits the page to the view width once, after the first render.
				pdfView.fitToWidth();

			}
		})
				.enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
				.password(null)
				.scrollHandle(null)
				.enableAntialiasing(true) // improve rendering a little bit on low-res screens
				.load();
		// A share flag of 0 hides the confirm button, and baseGoEnsure also does nothing for that
		// flag.
		if(bookOption.getShareFlag()==0){
			getEnsureView().setVisibility(View.INVISIBLE);
		}
		if("0".equals(bookOption.getSaleStatus())){
			sale_status.setVisibility(View.VISIBLE);
		}else{
			sale_status.setVisibility(View.GONE);
		}
	}

	@Override
	public void dataRefresh(DataRefreshEvent event) {

	}

	@Override
	protected void baseGoEnsure() {
		super.baseGoEnsure();
		if(bookOption.getShareFlag()!=0){
			if(bookOption==null){
				ToastUtils.showShort(ShowPdfActivity.this,"分享信息错误");
			}else{
				ShareContent content = new ShareContent();
				content.Title = bookOption.getShareTitle();
				content.Description = bookOption.getShareDesc();
				content.Url = bookOption.getShareUrl();
				content.imgUrl = bookOption.getShareImgUrl();
				content.contentType = "ADBContentMediaTypeNews";
				WXDialog.weixinDialog = WXDialog.createWeixinDialog(this,content);
				WXDialog.weixinDialog.show();
			}
		}
	}


}
