/*
 * Connects DownLoadActivity's view fields to views found under a root view, and clears them again.
 * The constructor looks up each field by resource id and casts it to the field's type; unbind then
 * sets those fields to null. The two must run in that order, and unbind works only once per
 * binding, because it clears its own reference to the activity.
 */
package com.tr.talrolor.tools.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tr.talrolor.common.view.FlikerProgressBar;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class DownLoadActivity_ViewBinding<T extends DownLoadActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null means the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public DownLoadActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the id is missing or the view has the
    // wrong type.
    target.mVersionTvTitle = Utils.findRequiredViewAsType(source, R.id.version_tv_title, "field 'mVersionTvTitle'", TextView.class);
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'mVersionInfo'", TextView.class);
    target.mBtnCancle = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'mBtnCancle'", Button.class);
    target.mBtnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mBtnDownload'", Button.class);
    // mInfoBtnLayout is bound here even though DownLoadActivity never reads it.
    target.mInfoBtnLayout = Utils.findRequiredViewAsType(source, R.id.info_btn_layout, "field 'mInfoBtnLayout'", LinearLayout.class);
    target.mVersionInfoLayout = Utils.findRequiredViewAsType(source, R.id.version_info_layout, "field 'mVersionInfoLayout'", LinearLayout.class);
    target.mFlikerRogressBar = Utils.findRequiredViewAsType(source, R.id.fliker_rogressBar, "field 'mFlikerRogressBar'", FlikerProgressBar.class);
    target.mDownloadInfoNum = Utils.findRequiredViewAsType(source, R.id.download_info_num, "field 'mDownloadInfoNum'", TextView.class);
    target.mProgressInfo = Utils.findRequiredViewAsType(source, R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    target.mDownloadExit = Utils.findRequiredViewAsType(source, R.id.download_exit, "field 'mDownloadExit'", Button.class);
    target.mDownloadRetry = Utils.findRequiredViewAsType(source, R.id.download_retry, "field 'mDownloadRetry'", Button.class);
    target.mDownloadBtnLayout = Utils.findRequiredViewAsType(source, R.id.download_btn_layout, "field 'mDownloadBtnLayout'", LinearLayout.class);
    target.mDownloadInfoLayout = Utils.findRequiredViewAsType(source, R.id.download_info_layout, "field 'mDownloadInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting the fields to null drops the activity's references to these views.
    target.mVersionTvTitle = null;
    target.mVersionInfo = null;
    target.mBtnCancle = null;
    target.mBtnDownload = null;
    target.mInfoBtnLayout = null;
    target.mVersionInfoLayout = null;
    target.mFlikerRogressBar = null;
    target.mDownloadInfoNum = null;
    target.mProgressInfo = null;
    target.mDownloadExit = null;
    target.mDownloadRetry = null;
    target.mDownloadBtnLayout = null;
    target.mDownloadInfoLayout = null;

    // Clearing the reference last makes any later unbind call throw.
    this.target = null;
  }
}
