/*
 * Connects an UpdateActivity instance to the views of its layout and later releases them,
 * following Butter Knife's Unbinder contract. The constructor looks up each view by resource id
 * inside the given source view, casts it to the expected widget type and stores it straight into
 * the activity's fields, so those fields must be reachable from this package. Calling unbind
 * clears every one of those fields and then drops the target reference. That null reference marks
 * the binding as spent, so unbind can succeed only once per instance.
 */
package com.tr.talrolor.tools.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tr.talrolor.common.view.FlikerProgressBar;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class UpdateActivity_ViewBinding<T extends UpdateActivity> implements Unbinder {
  /**
   * Activity whose fields are filled and cleared; it is non-null from construction until unbind
   * completes, and unbind uses its null state to detect a repeated call.
   */
  protected T target;

  /**
   * Must run on the main thread, and source must already contain every listed id; each lookup
   * below is a required one, so the first missing view stops construction with an exception and
   * leaves only the earlier fields assigned.
   */
  @UiThread
  public UpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call finds the view by id, casts it to the given class and assigns it; the quoted text
    // only names the field in the error raised when the id is absent or the view has another type.
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'mVersionInfo'", TextView.class);
    target.mVersionTvTitle = Utils.findRequiredViewAsType(source, R.id.version_tv_title, "field 'mVersionTvTitle'", TextView.class);
    target.mBtnCancle = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'mBtnCancle'", Button.class);
    target.mBtnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mBtnDownload'", Button.class);
    target.mInfoBtnLayout = Utils.findRequiredViewAsType(source, R.id.info_btn_layout, "field 'mInfoBtnLayout'", LinearLayout.class);
    target.mVersionInfoLayout = Utils.findRequiredViewAsType(source, R.id.version_info_layout, "field 'mVersionInfoLayout'", LinearLayout.class);
    target.mFlikerRogressBar = Utils.findRequiredViewAsType(source, R.id.fliker_rogressBar, "field 'mFlikerRogressBar'", FlikerProgressBar.class);
    target.mProgressInfo = Utils.findRequiredViewAsType(source, R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    target.mDownloadExit = Utils.findRequiredViewAsType(source, R.id.download_exit, "field 'mDownloadExit'", Button.class);
    target.mDownloadRetry = Utils.findRequiredViewAsType(source, R.id.download_retry, "field 'mDownloadRetry'", Button.class);
    target.mDownloadBtnLayout = Utils.findRequiredViewAsType(source, R.id.download_btn_layout, "field 'mDownloadBtnLayout'", LinearLayout.class);
    target.mDownloadInfoLayout = Utils.findRequiredViewAsType(source, R.id.download_info_layout, "field 'mDownloadInfoLayout'", LinearLayout.class);
    target.mDownallImOne = Utils.findRequiredViewAsType(source, R.id.downall_im_one, "field 'mDownallImOne'", ImageView.class);
    target.mDownallImAll = Utils.findRequiredViewAsType(source, R.id.downall_im_all, "field 'mDownallImAll'", ImageView.class);
    target.mDownallTvAll = Utils.findRequiredViewAsType(source, R.id.downall_tv_all, "field 'mDownallTvAll'", TextView.class);
    target.mDownallTvAllLayout = Utils.findRequiredViewAsType(source, R.id.downall_tv_all_layout, "field 'mDownallTvAllLayout'", LinearLayout.class);
    target.mDownallTvOne = Utils.findRequiredViewAsType(source, R.id.downall_tv_one, "field 'mDownallTvOne'", TextView.class);
    target.mDownallTvOneLayout = Utils.findRequiredViewAsType(source, R.id.downall_tv_one_layout, "field 'mDownallTvOneLayout'", LinearLayout.class);
    target.mDownallCancel = Utils.findRequiredViewAsType(source, R.id.downall_cancel, "field 'mDownallCancel'", Button.class);
    target.mDownallNow = Utils.findRequiredViewAsType(source, R.id.downall_now, "field 'mDownallNow'", Button.class);
    target.mDownallBtnLayout = Utils.findRequiredViewAsType(source, R.id.downall_btn_layout, "field 'mDownallBtnLayout'", LinearLayout.class);
    target.mDownallInfoLayout = Utils.findRequiredViewAsType(source, R.id.downall_info_layout, "field 'mDownallInfoLayout'", LinearLayout.class);
    target.mDownallTvTitle = Utils.findRequiredViewAsType(source, R.id.downall_tv_title, "field 'mDownallTvTitle'", TextView.class);
    target.mDownallTvNotice = Utils.findRequiredViewAsType(source, R.id.downall_tv_notice, "field 'mDownallTvNotice'", TextView.class);
    target.mDownloadInfoNum = Utils.findRequiredViewAsType(source, R.id.download_info_num, "field 'mDownloadInfoNum'", TextView.class);
  }

  /**
   * Subclasses that override this must call super, because only this method clears these fields;
   * once it returns, the activity no longer holds references to its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or any call after the reference was cleared, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVersionInfo = null;
    target.mVersionTvTitle = null;
    target.mBtnCancle = null;
    target.mBtnDownload = null;
    target.mInfoBtnLayout = null;
    target.mVersionInfoLayout = null;
    target.mFlikerRogressBar = null;
    target.mProgressInfo = null;
    target.mDownloadExit = null;
    target.mDownloadRetry = null;
    target.mDownloadBtnLayout = null;
    target.mDownloadInfoLayout = null;
    target.mDownallImOne = null;
    target.mDownallImAll = null;
    target.mDownallTvAll = null;
    target.mDownallTvAllLayout = null;
    target.mDownallTvOne = null;
    target.mDownallTvOneLayout = null;
    target.mDownallCancel = null;
    target.mDownallNow = null;
    target.mDownallBtnLayout = null;
    target.mDownallInfoLayout = null;
    target.mDownallTvTitle = null;
    target.mDownallTvNotice = null;
    target.mDownloadInfoNum = null;

    // Cleared after the fields so that the check above rejects any later call.
    this.target = null;
  }
}
