/*
 * Fills a WelcomeFragment's view fields from the views inside source, by ID, when constructed, and
 * clears them all again in unbind. Utils.findRequiredView and findRequiredViewAsType throw if an
 * ID is missing or a view has another type, so the layout must contain every ID listed. unbind
 * works once; a second call throws IllegalStateException.
 */
package com.tr.talrolor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class WelcomeFragment_ViewBinding<T extends WelcomeFragment> implements Unbinder {
  /**
   * Kept only so that unbind can reach the fields it clears.
   */
  protected T target;

  @UiThread
  public WelcomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mUnzipLayout = Utils.findRequiredViewAsType(source, R.id.unzip_layout, "field 'mUnzipLayout'", RelativeLayout.class);
    // mDebug is bound as a plain View, so no type is checked for it.
    target.mDebug = Utils.findRequiredView(source, R.id.debug, "field 'mDebug'");
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'mVersionInfo'", TextView.class);
    target.mVersionWarn = Utils.findRequiredViewAsType(source, R.id.version_warn, "field 'mVersionWarn'", TextView.class);
    target.mProgressBg = Utils.findRequiredViewAsType(source, R.id.progress_bg, "field 'mProgressBg'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", TextView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mProgressInfo = Utils.findRequiredViewAsType(source, R.id.progress_info, "field 'mProgressInfo'", TextView.class);
    target.mProgressRoot = Utils.findRequiredViewAsType(source, R.id.progress_root, "field 'mProgressRoot'", RelativeLayout.class);
    target.mSmallStorage = Utils.findRequiredViewAsType(source, R.id.small_storage, "field 'mSmallStorage'", Button.class);
    target.mExit = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExit'", Button.class);
    target.mDownLoad = Utils.findRequiredViewAsType(source, R.id.down_load, "field 'mDownLoad'", Button.class);
    target.mDownLoadRoot = Utils.findRequiredViewAsType(source, R.id.down_load_root, "field 'mDownLoadRoot'", LinearLayout.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    target.mAdImg = Utils.findRequiredViewAsType(source, R.id.adImg, "field 'mAdImg'", ImageView.class);
    // This ID comes from the R class of com.bary.ucrop, not from the app's own R.
    target.mTime = Utils.findRequiredViewAsType(source, com.bary.ucrop.R.id.time, "field 'mTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRoot = null;
    target.mUnzipLayout = null;
    target.mDebug = null;
    target.mVersionInfo = null;
    target.mVersionWarn = null;
    target.mProgressBg = null;
    target.mProgress = null;
    target.mProgressLayout = null;
    target.mProgressInfo = null;
    target.mProgressRoot = null;
    target.mSmallStorage = null;
    target.mExit = null;
    target.mDownLoad = null;
    target.mDownLoadRoot = null;
    target.mAdLayout = null;
    target.mAdImg = null;
    target.mTime = null;

    // Clearing target makes a later unbind fail the null check above and throw.
    this.target = null;
  }
}
