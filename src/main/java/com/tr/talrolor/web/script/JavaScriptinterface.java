/*
 * Connects an H5 page in a WebView to native Android features. Each @JavascriptInterface method
 * can be called from page script. Results go back either as return values or by posting a call to
 * a named page function through JsCallBcak onto the WebView's thread. The image upload flows share
 * state across calls in fields: a callback name, a list of encoded image parts and an image type,
 * which one call sets and a later callback or mHandler reads. The other methods open activities
 * for results, read and write preferences, run SQL on the local database through dbHelper, sync
 * book data into a per-user table, and pass gesture and payment outcomes over EventBus.
 */
package com.tr.talrolor.web.script;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.forward.androids.utils.LogUtil;

import com.bary.permission.Authorize;
import com.bary.permission.Permission;
import com.bary.permission.Rationale;
import com.bary.permission.RequestPermission;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.base.Global;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.dto.ModularDownLoadDataDto;
import com.tr.talrolor.common.dto.UpdateBookDataDto;
import com.tr.talrolor.common.dto.UploadDto;
import com.tr.talrolor.common.dto.UploadNewDto;
import com.tr.talrolor.common.entity.ImagesList;
import com.tr.talrolor.common.entity.ImagesSingle;
import com.tr.talrolor.common.entity.ModularDownLoadResult;
import com.tr.talrolor.common.entity.ModularEntity;
import com.tr.talrolor.common.entity.UpdateBookResult;
import com.tr.talrolor.common.entity.UploadNewResult;
import com.tr.talrolor.common.entity.UploadResult;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.LoginPatternDataEvent;
import com.tr.talrolor.common.eventbus.SetPatternDataEvent;
import com.tr.talrolor.common.update.service.HeartBeatService;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.common.utils.ReadImgToBinary;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.common.utils.UiGoTo;
import com.tr.talrolor.db.DBHelper;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.entity.QueryAllDate;
import com.tr.talrolor.tools.contacts.ContactsActivity;
import com.tr.talrolor.tools.contacts.JsRequestModel;
import com.tr.talrolor.tools.contacts.PinyinUtils;
import com.tr.talrolor.tools.contacts.SortModel;
import com.tr.talrolor.tools.feedback.FeedbackActivity;
import com.tr.talrolor.tools.gesture.PatternConstant;
import com.tr.talrolor.tools.gesture.PatternLockActivity;
import com.tr.talrolor.tools.imagepicker.ImagePickerUtil;
import com.tr.talrolor.tools.pdf.activity.PdfWebActivity;
import com.tr.talrolor.tools.pdf.entity.BookOption;
import com.tr.talrolor.tools.pdf.entity.MailOptions;
import com.tr.talrolor.tools.pdf.entity.PdfOptions;
import com.tr.talrolor.tools.share.ShareContent;
import com.tr.talrolor.tools.share.WXDialog;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.AppHandler;
import com.tr.talrolor.utils.DownLoadImageService;
import com.tr.talrolor.utils.ImageDownLoadCallBack;
import com.tr.talrolor.utils.JsonUtils;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.utils.StringUtil;
import com.tr.talrolor.utils.TencentUtil;
import com.tr.talrolor.utils.permission.DefaultRationale;
import com.tr.talrolor.utils.permission.PermissionSetting;
import com.tr.talrolor.web.pay.PayResultEvent;
import com.tr.talrolor.web.pay.alipay.AliPayHelper;
import com.tr.talrolor.web.pay.wxpay.PayInfo4WX;
import com.tr.talrolor.web.pay.wxpay.WXPayHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**面向h5的交互接口
 */

public class JavaScriptinterface {

	/**
	 * Host activity of the WebView. It serves as the Context for toasts and preferences, and
	 * startActivityForResult is called on it with the MainFragment request codes.
	 */
	private BaseActivity mContext;
	/**
	 * Set only by synchroBookData, which creates a fresh DBManager for each sync and closes it
	 * after applying the changes.
	 */
	private DBManager db;
	/**
	 * Created once in the constructor. DbExecQuery, DbExecQueryAll, DbExecUpdate and
	 * DbExecBatchUpdate take their database from it.
	 */
	private DBHelper dbHelper;
	private WebView mWebView;
	/**
	 * Encoded images for the multi-image upload. uploadImages replaces it, worker threads in
	 * getImagesBase64 append to it in order, and mHandler reads it when message 1 arrives, so it
	 * must not be replaced before that message is handled.
	 */
	private List<UploadDto.ImagePartsBean> parts;
	/**
	 * Stored by uploadImage so that uploadLocImagesCallback can tag the picked image with it after
	 * the picker returns.
	 */
	private String imageType;
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * this object, and messages from encoding threads are handled there. Message 1 carries the
	 * page callback name in obj and uploads everything collected in parts. On success the page
	 * receives the result as JSON; a null result or an error sends an empty string.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					// Put here by getImagesBase64 once the last image in the list has been
					// handled.
					final String callback = (String) msg.obj;

					UploadDto dto = new UploadDto();
					dto.setImageParts(parts);
					CommonApiClient.UpLoadData(mContext, dto, new CallBack<UploadResult>() {
						@Override
						public void onSuccess(final UploadResult result) {
							if (result != null) {
								// WebView methods must run on its UI thread, so every answer to
								// the page is posted instead of being made inside the network
								// callback.
								mWebView.post(new Runnable() {
									@Override
									public void run() {
										String data = new Gson().toJson(result);
										JsCallBcak.getUpLoadCallback(mWebView, callback, data);
									}
								});

							} else {
								mWebView.post(new Runnable() {
									@Override
									public void run() {
										JsCallBcak.getUpLoadCallback(mWebView, callback, "");
									}
								});
							}
						}

						@Override
						public void onError(String errorCode, String msg) {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									JsCallBcak.getUpLoadCallback(mWebView, callback, "");
								}
							});
							// The base CallBack error handling still runs after the page has been
							// answered.
							super.onError(errorCode, msg);
						}
					});


					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Name of the page function that receives upload results. uploadImages, uploadImage and
	 * uploadImageNew each overwrite it, so only the most recent request's function is answered.
	 */
	private String mChaooseImagesCallback;

	/**
	 * 对外接口
	 *
	 * @param context
	 */
	public JavaScriptinterface(BaseActivity context, WebView web) {
		mContext = context;
		dbHelper = new DBHelper(mContext);
		mWebView = web;
	}

	/**
	 * 刷新页面
	 */
	@JavascriptInterface
	public void refreshUrl() {
		// Bridge methods are invoked off the UI thread, so the reload is posted to the WebView.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.reload();
			}
		});
	}

	/**
	 * 弹出提示
	 *
	 * @param toast
	 */
	@JavascriptInterface
	public void alert(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	}

	/**
	 * 首页数据更新状态
	 *
	 * @return needrefresh
	 */
	@JavascriptInterface
	public boolean isHomeDataChange() {
		// Returns the static flag shared through AppConfig; it keeps its value until
		// setHomeDataChange or other code assigns it.
		return AppConfig.needRefresh;
	}

	/**
	 * 首页数据更新状态
	 */
	@JavascriptInterface
	public void setHomeDataChange(boolean status) {
		AppConfig.needRefresh = status;
	}

	/**
	 * 网络状态
	 *
	 * ****/
	@JavascriptInterface
	public boolean getNetConnect() {
		return NetUtils.isConn(mContext);
	}

	/**
	 * 获取app版本号
	 */
	@JavascriptInterface
	public String getAppVersion() {
		return AppUtils.getVersionName(mContext);
	}

	/**
	 * 获取跳转登录页面路径
	 */
	@JavascriptInterface
	public String getLoginPath() {
		// The same static path that jsLogout loads into the WebView.
		return MainFragment.loginPath;
	}

	/**
	 * 将文本分享到微信
	 */
	@JavascriptInterface
	public void weixinShow(String shareInfo) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
		mContext.startActivity(intent);
	}


	/**
	 * 弹出微信分享对话框
	 * -- contentType: 分享类型
	 * -- title: 分享标题
	 * -- desc: 分享内容
	 * -- imgUrl: 分享图片
	 * -- targetUrl: 点击分享后在微信上的链接地址
	 */
	@JavascriptInterface
	public void jsShareTypeTitleContentThumbImageBigImage(String contentType, String title, String desc, String imgUrl,
														  String targetUrl) {
		LogUtils.a("contentType:" + contentType + "-title" + title + "-desc" + desc + "-imgUrl" + imgUrl + "-targetUrl" + targetUrl);
		ShareContent shareContent = new ShareContent();
		shareContent.Title = title;
		shareContent.Description = desc;
		shareContent.Url = targetUrl;
		shareContent.imgUrl = imgUrl;
		shareContent.contentType = contentType;
		// The new dialog replaces whatever WXDialog.weixinDialog held before, and it is shown from
		// that static field.
		WXDialog.weixinDialog = WXDialog.createWeixinDialog(mContext, shareContent);
		WXDialog.weixinDialog.show();
	}


	/**
	 * 此方法是调用腾讯统计的自定义事件的方法，用法jsEvent('key')
	 *
	 * @param id key
	 */
	@JavascriptInterface
	public void jsEvent(final String id, final String kvMapJson) {
		AppConfig.SystemOut("jsEvent-" + id + "--" + kvMapJson);
		// Counting is moved to the UI thread. Attributes are parsed only when kvMapJson is
		// non-null and is JSON; otherwise the event is counted by id alone. Example:
		// jsEvent("share", "{\"type\":\"wx\"}") counts share with type=wx, while jsEvent("share",
		// "") counts share with no attributes.
		AppHandler.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> kvmap = null;
				if (!StringUtil.isNull(kvMapJson) && !JsonUtils.isEmptyOrNotJson(kvMapJson)) {
					kvmap = new Gson().fromJson(kvMapJson, new TypeToken<HashMap<String, String>>() {
					}.getType());
				}

				if (kvmap == null) {
					// 没有属性值，则使用以下代码
					TencentUtil.count(MyApplication.getInstance(), id);

				} else {
					/*
					 * 事件属性
					 *
					 * 可以设置同一个自定义事件的不同属性值，以统计同一事件，在不同属性下的行为统计。
					 *
					 */
					TencentUtil.count(MyApplication.getInstance(), id, kvmap);
				}
			}
		});
	}

	@JavascriptInterface

	public void jsLogout() {
		// On the UI thread the login page is loaded first, then the saved login is cleared, then
		// the heartbeat stops.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(getLoginPath());
				PrefUtils.getInstance(mContext).logout();
				HeartBeatService.stopHearBeat();
			}
		});
	}

	@JavascriptInterface
	public void jsAssemblyDownload(final String parId, String parType, final String title) {
		// The request list is the component ids stored under parType_regId minus any id already
		// stored under versionManagement_tenantId. Example: ids [a, b, c] and verids [b] give the
		// request [a, c].
		DBManager db = new DBManager();
		LogUtils.i(parType);
		List<String> ids = db.getIdsData(parType + "_" + PrefUtils.getInstance(mContext).getUserInfo().getRegId());
		List<String> verids = db.getIdsData("versionManagement_" + PrefUtils.getInstance(mContext).getUserInfo().getTenantId());
		for (int i = 0; i < verids.size(); i++) {
			//排除versionManagement中已有的模块
			if (ids.contains(verids.get(i))) {
				// List.remove(Object) removes only the first occurrence of the id.
				ids.remove(verids.get(i));
			}
		}
		ModularDownLoadDataDto dto = new ModularDownLoadDataDto();
		dto.setAppVersion(AppUtils.getVersionName(mContext));
		dto.setComIds(ids);
		dto.setOpt("package");
		// A null result does nothing and null data shows a toast. Otherwise the entry whose comId
		// equals parId is placed first and the rest follow in server order, each as a forced
		// update "1". Example: a reply of [x, parId, y] becomes [parId, x, y].
		CommonApiClient.ModularDownLoadData(mContext, dto, new CallBack<ModularDownLoadResult>() {
			@Override
			public void onSuccess(ModularDownLoadResult result) {
				if (result != null) {
					if (result.getData() == null) {
						ToastUtils.showShort(mContext, "无可下载资源");

					} else {
						List<ModularEntity> mes = result.getData();
						List<UpdateEntity> entities = new ArrayList<>();
						for (ModularEntity me : mes) {
							if (me != null && parId.equals(me.getComId())) {
								UpdateEntity entity = new UpdateEntity();
								entity.setModuleId(me.getComId());
								entity.setModuleUpdateDesc("新更新");
								entity.setUpdateForce("1");
								entity.setModuleVersion(me.getComVersion());
								entity.setFilePath(me.getFilePath());
								entities.add(entity);
							}
						}
						for (ModularEntity me : mes) {
							if (me != null && !parId.equals(me.getComId())) {
								UpdateEntity entity = new UpdateEntity();
								entity.setModuleId(me.getComId());
								entity.setModuleUpdateDesc("新更新");
								entity.setUpdateForce("1");
								entity.setModuleVersion(me.getComVersion());
								entity.setFilePath(me.getFilePath());
								entities.add(entity);
							}
						}
						// Can only be empty when every returned entry is null.
						if (entities.size() <= 0) {
							ToastUtils.showShort(mContext, "无可下载资源");
						} else {
							// Opens the update screen in mode 1 with the page-supplied title.
							UiGoTo.gotoUpdate(mContext, entities, 1, title);
						}
					}

				}
			}

			@Override
			public void onError(String errorCode, String msg) {
				super.onError(errorCode, msg);
			}
		});
	}

	/**
	 * js调用原生数据是否同步
	 */
	@JavascriptInterface
	public boolean isSynchronized(String tableName) {
		PrefUtils prefUtils = PrefUtils.getInstance(mContext);
		// A table counts as synced when a nonzero timestamp is stored under tableName_regId; the
		// default 0 means it has never been synced. Example: a stored value of 0 returns false.
		long result = prefUtils.getLong(tableName + "_" + prefUtils.getUserInfo().getRegId(), 0);
		if (result != 0) {
			return true;
		}
		return false;
	}

	/**
	 * js提供用户登录信息
	 *
	 */
	@JavascriptInterface
	public String getLoginInfo() {
		// Returns the raw string saved under LoginData, unparsed.
		String data = PrefUtils.getInstance(mContext).getString("LoginData");
		return data;
	}


	/**
	 * 获取html图片
	 */

	@JavascriptInterface
	public void getHtmlImages(String options) {
		LogUtils.i("getHtmlImages-------------------" + options);
		Gson gson = new Gson();
		// Gson yields null for a null or empty string, and that is the case the toast reports.
		PdfOptions pdfOptions = gson.fromJson(options, PdfOptions.class);
		if (pdfOptions == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, PdfWebActivity.class);
			intent.putExtra("imageType", pdfOptions.getImageType());
			intent.putExtra("path", pdfOptions.getUrl());
			intent.putExtra("width", pdfOptions.getPageWidth());
			intent.putExtra("height", pdfOptions.getPageHeight());
			intent.putExtra("callback", pdfOptions.getCallback());
			intent.putExtra("data", pdfOptions.getData());
			intent.putExtra("pageSize", pdfOptions.getPageSize());
			// Type 2 together with imageType and IMAGE_REQUEST_CODE marks the image export.
			// createHtmlImages sends type 1 with PDF_REQUEST_CODE, and createPdf sends a file name
			// instead of a type and a page size.
			intent.putExtra("type", 2);
			mContext.startActivityForResult(intent, MainFragment.IMAGE_REQUEST_CODE);
		}
	}

	/**
	 * 创建html长图
	 */

	@JavascriptInterface
	public void createHtmlImages(String options) {
		Gson gson = new Gson();
		PdfOptions pdfOptions = gson.fromJson(options, PdfOptions.class);
		if (pdfOptions == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, PdfWebActivity.class);
			intent.putExtra("path", pdfOptions.getUrl());
			intent.putExtra("width", pdfOptions.getPageWidth());
			intent.putExtra("height", pdfOptions.getPageHeight());
			intent.putExtra("callback", pdfOptions.getCallback());
			intent.putExtra("data", pdfOptions.getData());
			intent.putExtra("pageSize", pdfOptions.getPageSize());
			intent.putExtra("type", 1);
			mContext.startActivityForResult(intent, MainFragment.PDF_REQUEST_CODE);
		}
	}

	/**
	 * 上传图片
	 */

	@JavascriptInterface
	public void uploadImages(String options) {
		LogUtils.i("uploadImages-----" + options);
		Gson gson = new Gson();
		ImagesList imagesList = gson.fromJson(options, ImagesList.class);
		if (imagesList == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			// The callback is stored and parts is reset before encoding starts. With an empty
			// image list no encoding thread runs and the page is never called back.
			mChaooseImagesCallback = imagesList.getCallback();
			parts = new ArrayList<>();
			List<ImagesList.ImagesBean> ims = imagesList.getImages();
			LogUtils.i("getImages-----" + ims.size());
			if (ims.size() > 0) {
				getImagesBase64(mChaooseImagesCallback, ims, 0);
			}
		}
	}
	@JavascriptInterface
	public void uploadImage(String options){
		LogUtils.i("uploadImages-----" + options);
		Gson gson = new Gson();
		ImagesSingle imagesList = gson.fromJson(options, ImagesSingle.class);
		if (imagesList == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			// Only the picker is opened here. The encoding and upload happen in
			// uploadLocImagesCallback, which uses the callback name and imageType stored above.
			mChaooseImagesCallback = imagesList.getCallback();
			imageType = imagesList.getImageType();
			// Fixed options: single selection, camera allowed, no editing. getImage does not read
			// the quality key.
			String opt = "{\"allowEdit\":false,\"allowCamera\": true,\"singleSelect\": true,\"quality\": 0.5}";
			getImage(opt,mChaooseImagesCallback);
		}
	}

	public void uploadLocImagesCallback(List<String> paths) {
		// A null list answers the page at once with an empty string. An empty list shows only a
		// toast, and the page gets no answer.
		if (paths == null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, "");
				}
			});
			return;
		}
		if (paths.size() <= 0) {
			ToastUtils.showShort(mContext, "选择图像异常，请重试");
		} else {
			// Only the first path is used. Its urlType "0" marks it as a local path, so it is read
			// directly, and it is given sort position 0.
			ImagesList.ImagesBean bean = new ImagesList.ImagesBean();
			bean.setImageUrl(paths.get(0));
			bean.setImageSort(0);
			bean.setUrlType("0");
			bean.setImageType(imageType);
			getSingleImagesBase64(mChaooseImagesCallback, bean);
		}
	}

	/**
	 * Each image is handled on its own new thread, and that thread starts the next one. Images are
	 * therefore encoded strictly in order and appended to parts in list order. Images with an
	 * empty URL add nothing but still move the chain on. Example with three images: thread 0
	 * starts thread 1, which starts thread 2; at pos 2, 3 <= 3 holds and message 1 is sent.
	 */
	private void getImagesBase64(final String callback, final List<ImagesList.ImagesBean> ims, final int pos) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ImagesList.ImagesBean img = ims.get(pos);
				if (!TextUtils.isEmpty(img.getImageUrl())) {
					String datas = "";
					// urlType "0" means a local path. Any other value is relative and gets the
					// application's server path as a prefix.
					if ("0".equals(img.getUrlType())) {
						datas = ReadImgToBinary.imgToBase64(img.getImageUrl());
					} else {
						datas = ReadImgToBinary.imgToBase64(MyApplication.getInstance().getServerPath() + img.getImageUrl());
					}
					UploadDto.ImagePartsBean partBean = new UploadDto.ImagePartsBean();
					partBean.setImageSort(img.getImageSort());
					partBean.setImageType(img.getImageType());
					partBean.setImgBase64(datas);
					parts.add(partBean);
				}
				if (ims.size() <= pos + 1) {
					Message message = new Message();
					message.what = 1;
					message.obj = callback;
					mHandler.sendMessage(message);
				} else {
					getImagesBase64(callback, ims, pos + 1);
				}

			}
		});
		thread.start();
	}

	/**
	 * Runs on the calling thread and builds its own single-entry list, leaving the parts field
	 * untouched.
	 */
	private void getSingleImagesBase64(final String callback, final ImagesList.ImagesBean bean) {
		if (!TextUtils.isEmpty(bean.getImageUrl())) {
			String datas = "";
			if ("0".equals(bean.getUrlType())) {
				datas = ReadImgToBinary.sigleImgToBase64(bean.getImageUrl());
			} else {
				datas = ReadImgToBinary.sigleImgToBase64(MyApplication.getInstance().getServerPath() + bean.getImageUrl());
			}
			List<UploadDto.ImagePartsBean> parts = new ArrayList<>();
			UploadDto.ImagePartsBean partBean = new UploadDto.ImagePartsBean();
			partBean.setImageSort(bean.getImageSort());
			partBean.setImageType(bean.getImageType());
			partBean.setImgBase64(datas);
			parts.add(partBean);
			UploadDto dto = new UploadDto();
			dto.setImageParts(parts);
			CommonApiClient.UpLoadData(mContext, dto, new CallBack<UploadResult>() {
				@Override
				public void onSuccess(UploadResult result) {
					if (result != null) {
						final String data = new Gson().toJson(result);

						if (result.getData() != null ){
							// Each returned image part is copied locally, and the page is answered
							// when that copy finishes or fails. With several parts the page can be
							// answered once per part.
							for (final UploadResult.DataBean.ImagePartsBean bean : result.getData().getImageParts()) {
								final String url = bean.getImageUrl();
								LogUtils.i("开始下载图片：" + url);

								Uri uri = Uri.parse(url);
								String schema = uri.getScheme();

								// A blob URL answers the page at once, and return leaves
								// onSuccess, so any later parts are neither checked nor
								// downloaded.
								if (schema.toLowerCase().equals("blob")) { //判断是否是blob
									mWebView.post(new Runnable() {
										@Override
										public void run() {
											JsCallBcak.getUpLoadCallback(mWebView, callback, data);
										}
									});
									return;
								}

								final String uriStr = uri.getPath();
								final DownLoadImageService service = new DownLoadImageService(Global.getApplicationContext(), url,
										((MyApplication) mContext.getApplication()).getServerPath() + uriStr.substring(1),
										new ImageDownLoadCallBack() {
											@Override
											public void onDownLoadSuccess(Bitmap bitmap) {

												mWebView.post(new Runnable() {
													@Override
													public void run() {
														JsCallBcak.getUpLoadCallback(mWebView, callback, data);
													}
												});
											}

											@Override
											public void onDownLoadFailed() {
												// A failed download still sends the upload result,
												// so the page's answer does not depend on the local
												// copy.
												mWebView.post(new Runnable() {
													@Override
													public void run() {
														JsCallBcak.getUpLoadCallback(mWebView, callback, data);
													}
												});
											}
										});

								new Thread(service).start();

							}
						} else {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									JsCallBcak.getUpLoadCallback(mWebView, callback, data);
								}
							});
						}
					} else {
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								JsCallBcak.getUpLoadCallback(mWebView, callback, "");
							}
						});
					}
				}

				@Override
				public void onError(String errorCode, String msg) {
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							JsCallBcak.getUpLoadCallback(mWebView, callback, "");
						}
					});
					super.onError(errorCode, msg);
				}
			});
		}
	}

	/**
	 * 创建PDF
	 */

	@JavascriptInterface
	public void createPdf(String options) {
		Gson gson = new Gson();
		// Same options format as the image calls, but it passes the file name and no type or page
		// size.
		PdfOptions pdfOptions = gson.fromJson(options, PdfOptions.class);
		if (pdfOptions == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, PdfWebActivity.class);
			intent.putExtra("path", pdfOptions.getUrl());
			intent.putExtra("name", pdfOptions.getFileName());
			intent.putExtra("width", pdfOptions.getPageWidth());
			intent.putExtra("height", pdfOptions.getPageHeight());
			intent.putExtra("callback", pdfOptions.getCallback());
			intent.putExtra("data", pdfOptions.getData());
			mContext.startActivityForResult(intent, MainFragment.PDF_REQUEST_CODE);
		}
	}


	/**
	 * js发送Email
	 *
	 */
	@JavascriptInterface
	public void sendEmail(String emailjson) {
		Gson gson = new Gson();
		MailOptions mailOptions = gson.fromJson(emailjson, MailOptions.class);

		if (mailOptions == null) {
			Toast.makeText(mContext, "参数格式错误", Toast.LENGTH_SHORT).show();
		} else {
			Uri uri;
			// The mailto URI carries only the first recipient; the full array goes into
			// EXTRA_EMAIL. A null or empty recipient list gives a bare "mailto:".
			if (mailOptions.getRecipients() != null && mailOptions.getRecipients().length >= 1) {
				uri = Uri.parse("mailto:" + mailOptions.getRecipients()[0]);
			} else {
				uri = Uri.parse("mailto:");
			}

			Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE, uri);
			ArrayList<Uri> uris = new ArrayList<>();
			String[] Attachments = mailOptions.getAttachments();
			// Each attachment path becomes a file Uri. getAttachments must return a non-null
			// array, because its length is read directly.
			for (int i = 0; i < Attachments.length; i++) {
				uris.add(Uri.fromFile(new File(Attachments[i])));
			}
			email.setType("application/octet-stream");

			// 邮件标题
			String emailTitle = mailOptions.getSubject();
			String emailContent = mailOptions.getContent();
			// 设置邮件地址
			email.putExtra(Intent.EXTRA_EMAIL, mailOptions.getRecipients());
			email.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
			// Html.fromHtml turns the HTML content into styled text for the mail body.
			email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailContent));
			email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			// The chooser lets the user pick a mail app, and the outcome returns under
			// Mail_REQUEST_CODE.
			mContext.startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), MainFragment.Mail_REQUEST_CODE);
		}
	}

	@JavascriptInterface
	public void getImage(String options, String callback) {
		// Each of the three keys must be present with a boolean value, because the casts unbox
		// them directly. The picker's result returns under CHANGE_IMAGE_REQUEST_CODE.
		Map<String, Object> valueMap = StringUtil.getMapForJson(options);
		boolean allowEdit = (boolean) valueMap.get("allowEdit");
		boolean allowCamera = (boolean) valueMap.get("allowCamera");
		boolean singleSelect = (boolean) valueMap.get("singleSelect");
		ImagePickerUtil.getImage(mContext, singleSelect, allowCamera, allowEdit, MainFragment.CHANGE_IMAGE_REQUEST_CODE);
	}

	/**
	 * js提供判断是否是第一次启动
	 *
	 */
	@JavascriptInterface
	public boolean jsIsFirstRun() {
		// The status is read before h5_first_run is stored as false, so the caller gets the value
		// from before this call.
		boolean isFirst = AppUtils.isFirstRun(mContext);
		PrefUtils.getInstance(mContext).put("h5_first_run", false);
		return isFirst;
	}


	/**
	 * js本地数据库查询
	 */
	@JavascriptInterface
	public String DbExecQuery(String sql) {
		// Each row becomes a map from column name to string value, so numbers come back as
		// strings. Only the first row is returned, as one JSON object, and null is returned when
		// there are no rows. Example: rows id 1 and id 2 return {"id":"1"}.
		String json = null;
		AppConfig.SystemOut("本地查询sql:" + sql);
		ArrayList<Map> result = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String[] names = c.getColumnNames();
			Map<String, String> value = new HashMap<>();
			for (String name : names) {
				value.put(name, c.getString(c.getColumnIndex(name)));
			}
			result.add(value);
		}
		c.close();
		if (result.size() > 0) {
			json = new Gson().toJson(result.get(0));
			AppConfig.SystemOut("本地查询sql:" + json);
		} else {
			AppConfig.SystemOut("本地查询结果:" + json);
		}
		return json;
	}

	/**
	 * js本地数据库查询
	 */
	@JavascriptInterface
	public String DbExecQueryAll(String sql) {
		// Returns every row wrapped with its count (len plus set), or null rather than an empty
		// set when nothing matches. Example: two rows give len 2 and both maps in set.
		String json = null;
		AppConfig.SystemOut("本地查询sql:" + sql);
		ArrayList<Map> result = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String[] names = c.getColumnNames();
			Map<String, String> value = new HashMap<>();
			for (String name : names) {
				value.put(name, c.getString(c.getColumnIndex(name)));
			}
			result.add(value);
		}
		c.close();
		if (result.size() > 0) {
			QueryAllDate queryAllDate = new QueryAllDate();
			queryAllDate.setLen(result.size());
			queryAllDate.setSet(result);
			json = new Gson().toJson(queryAllDate);
			AppConfig.SystemOut("本地查询sql:" + json);
		} else {
			AppConfig.SystemOut("本地查询结果:" + json);
		}
		return json;
	}

	/**
	 * 执行更新，多条语句以;分隔
	 *
	 * @Sql  sql语句
	 * @return 是否执行成功
	 */
	@JavascriptInterface
	public boolean DbExecUpdate(String sqls) {
		// When the text contains a semicolon it is split by DBManager.splitSql and each statement
		// runs in order with no transaction. A failure part way leaves the earlier statements
		// applied and returns false.
		boolean flag = false;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (sqls.contains(";")) {
				for (String aSql : DBManager.splitSql(sqls)) {
					db.execSQL(aSql);

				}
			} else {
				db.execSQL(sqls);
			}
			flag = true;
			Log.e("base", flag + "");
			return flag;
		} catch (Exception e) {
			Log.e("db-error", e.toString());
			return flag;
		}
	}

	/**
	 * 执行批量更新
	 *
	 * @SetSql 批量sql语句（json数组）
	 * @return 是否执行成功
	 */
	@JavascriptInterface
	public boolean DbExecBatchUpdate(String sqlall) {
		// Expects a JSON array of SQL strings, and a null parse returns false. All statements
		// share one transaction: it is marked successful only after the last one runs, and
		// endTransaction in finally rolls it back otherwise. Example: ["insert ...", "bad"] rolls
		// back the insert and returns false.
		Gson gson = new Gson();
		ArrayList<String> sqls = gson.fromJson(sqlall, new TypeToken<List<String>>() {
		}.getType());
		boolean flag = false;
		if (sqls == null) {
			return flag;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				for (int i = 0; i < sqls.size(); i++) {
					db.execSQL(sqls.get(i));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			flag = true;
			Log.e("base", flag + "");
		} catch (Exception e) {
			Log.e("db-error", e.toString());
		}
		return flag;
	}


	/**
	 * 展示当前网址图片
	 *
	 */
	@JavascriptInterface
	public void showWebImages(String imageUrls) {
		AppConfig.SystemOut(imageUrls);
		Gson gson = new Gson();
		// Expects a JSON array of image URLs. A null or empty array shows a toast instead of
		// opening the viewer.
		ArrayList<String> imgs = gson.fromJson(imageUrls, new TypeToken<List<String>>() {
		}.getType());
		if (imgs == null || imgs.size() == 0) {
			ToastUtils.showShort(mContext, "无可查看影像件");
		} else {
			UiGoTo.gotoImageShow(mContext, imgs);
		}
	}

	/**
	 * 打开或下载PDF
	 *
	 */

	@JavascriptInterface
	public void openOrDownLoadBook(String options) {
		if (TextUtils.isEmpty(options)) {
			ToastUtils.showShort(mContext, "资源请求信息错误");
		} else {
			AppConfig.SystemOut(options);
			Gson gson = new Gson();
			BookOption bookOption = gson.fromJson(options, BookOption.class);
			// The page callback is kept in the static AppConfig.CALLBACK for whatever code
			// finishes the download or display.
			AppConfig.CALLBACK = bookOption.getCallback();
			List<UpdateEntity> entities = new ArrayList<>();
			// One entry describes the book, with version "0.0" and update not forced ("0").
			UpdateEntity entity = new UpdateEntity();
			entity.setModuleId(bookOption.getBookId());
			entity.setModuleUpdateDesc(bookOption.getBookName());
			entity.setUpdateForce("0");
			entity.setModuleVersion("0.0");
			entity.setFilePath(bookOption.getBookUrl());
			entities.add(entity);
			// 0 always downloads. 1 opens the cached copy in BOOK_TEMP_PATH when it exists and
			// downloads otherwise. Any other value does nothing.
			switch (bookOption.getIsDownLoad()) {
				case 0:
					UiGoTo.gotoDownBook(mContext, entities,bookOption.getBookName());
					break;
				case 1:
					File parent = new File(FileUtils.BOOK_TEMP_PATH);
					if (!parent.exists()) {
						parent.mkdirs();
					}
					String fileName = bookOption.getBookUrl().substring(bookOption.getBookUrl().lastIndexOf("/") + 1);
					File destFile = new File(parent, fileName);
					if (destFile.exists()) {
						UiGoTo.gotoShowPdf(mContext, FileUtils.BOOK_TEMP_PATH + File.separator + fileName, bookOption);
					} else {
						UiGoTo.gotoDownBook(mContext, entities,bookOption.getBookName());
					}
					break;
			}
		}
	}

	@JavascriptInterface
	public void synchroBookData(final String callback) {

		// The static HeartBeatService.prefUtils is assigned here and shared with that service. The
		// sync runs only when the cookie is not the string "null", the user is logged in and user
		// info with a regId exists; otherwise nothing happens and the page is not called back.
		HeartBeatService.prefUtils = PrefUtils.getInstance(mContext);
		String coo = HeartBeatService.prefUtils.getString("COOKIE");
		if (!"null".equals(coo) && HeartBeatService.prefUtils.getIsLogin()
				&& HeartBeatService.prefUtils.getUserInfo() != null
				&& !TextUtils.isEmpty(HeartBeatService.prefUtils.getUserInfo().getRegId())) {
			final String regId = HeartBeatService.prefUtils.getUserInfo().getRegId();
			db = new DBManager();
			UpdateBookDataDto bookDataDto = new UpdateBookDataDto();
			bookDataDto.setType("1");
			// Incremental sync: the request sends the sync time stored under bookschemas_regId,
			// which is 0 before the first sync.
			bookDataDto.setSyncTime(HeartBeatService.prefUtils.getLong(AppConfig.bookschemas + "_" + regId, 0));
			// The page is told the sync ended after a success and after a failure alike.
			final Runnable syncEnded = new Runnable() {
				@Override
				public void run() {
					JsCallBcak.synchroBookCallback(mWebView, callback);
				}
			};
			CommonApiClient.UpdateBookDataDto(mContext, bookDataDto, new CallBack<UpdateBookResult>() {
				@Override
				public void onSuccess(UpdateBookResult result) {
					if (result != null && result.getData() != null) {
						UpdateBookResult.DataBean dataBean = result.getData();
						List<UpdateBookResult.DataBean.DataListBean> dataList = dataBean.getDataList();
						if (dataList != null && dataList.size() > 0) {
							try {
								// Each user gets a table bookschemas_regId that holds an id and a
								// data column.
								String sql = "create table if not exists " + AppConfig.bookschemas
										+ "_" + regId + "(id String primary key, data JSON)";
								db.execSiMSQL(sql);
								for (UpdateBookResult.DataBean.DataListBean bean : dataList) {
									// 单引号转义，避免数据中的引号破坏sql
									String id = String.valueOf(bean.getId()).replace("'", "''");
									// Any op other than "delete" replaces the row, so the same
									// call both inserts and updates.
									if (!"delete".equals(bean.getOp())) {

										String doSql = "replace into " + AppConfig.bookschemas
												+ "_" + regId + " values('" + id + "','" + bean.getData().toString().replace("'", "''") + "')";
										db.execSiMSQL(doSql);

									} else {
										String ddelSql = "delete from " + AppConfig.bookschemas
												+ "_" + regId + " where id='" + id + "'";
										db.execSiMSQL(ddelSql);
									}
								}

								// The new sync time is stored only after every statement has run.
								// An exception skips it, so the next sync asks again from the old
								// time.
								HeartBeatService.prefUtils.put(AppConfig.bookschemas + "_" + regId, dataBean.getSyncTime());
							} catch (Exception e) {
								e.printStackTrace();

							}
							// Reached only when dataList is non-empty.
							db.closeDB();

						}
					}
					mWebView.post(syncEnded);
				}

				@Override
				public void onError(String errorCode, String msg) {
					mWebView.post(syncEnded);
					super.onError(errorCode, msg);
				}

			});
		}
	}

	/**
	 * js 以系统浏览器打开url
	 *
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		// The URL is handed to the system ACTION_VIEW, whatever its scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void jsGestureLogin(final String callBackName) {
		LogUtils.a("devx-jsGestureLogin", callBackName + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, PatternLockActivity.class);
				// ENTRANCE tells the three gesture entry points apart: 0 here, 1 in jsGestureSet
				// and 2 in jsGestureModify. The page function name travels with it.
				intent.putExtra(PatternConstant.ENTRANCE, 0);
				intent.putExtra(PatternConstant.CALLBACKNAME, callBackName);
				mContext.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureSet(final String callBackName) {
		LogUtils.a("devx-jsGestureSet", callBackName + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, PatternLockActivity.class);
				intent.putExtra(PatternConstant.ENTRANCE, 1);
				intent.putExtra(PatternConstant.CALLBACKNAME, callBackName);
				mContext.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureModify(final String callBackName) {
		LogUtils.a("devx-jsGestureModify", callBackName + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, PatternLockActivity.class);
				intent.putExtra(PatternConstant.ENTRANCE, 2);
				intent.putExtra(PatternConstant.CALLBACKNAME, callBackName);
				mContext.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureLoginSuccess(final String type) {
		LogUtils.a("devx-jsGestureLoginSuccess", type + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Success posts two events with entrance 0, a LoginPatternDataEvent and a
				// SetPatternDataEvent, both carrying type. The two-argument overload posts only
				// the SetPatternDataEvent, with the callback name.
				LoginPatternDataEvent event = new LoginPatternDataEvent();
				event.setEntrance(0);
				event.setType(type);
				EventBus.getDefault().post(event);

				SetPatternDataEvent setEvent = new SetPatternDataEvent();
				setEvent.setEntrance(0);
				setEvent.setType(type);
				EventBus.getDefault().post(setEvent);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureLoginSuccess(final String type, final String callBackName) {
		LogUtils.a("devx-jsGestureLoginSuccess", type + "-" + callBackName);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SetPatternDataEvent event = new SetPatternDataEvent();
				event.setEntrance(0);
				event.setCallBackName(callBackName);
				event.setType(type);
				EventBus.getDefault().post(event);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureLoginfail(final String type) {
		LogUtils.a("devx-jsGestureLoginfail", type + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Failure mirrors success but uses entrance 1.
				LoginPatternDataEvent event = new LoginPatternDataEvent();
				event.setEntrance(1);
				event.setType(type);
				EventBus.getDefault().post(event);

				SetPatternDataEvent setEvent = new SetPatternDataEvent();
				setEvent.setEntrance(1);
				setEvent.setType(type);
				EventBus.getDefault().post(setEvent);
			}
		});
	}

	@JavascriptInterface
	public void jsGestureLoginfail(final String type, final String callBackName) {
		LogUtils.a("devx-jsGestureLoginfail", type + "-");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginPatternDataEvent event = new LoginPatternDataEvent();
				event.setEntrance(1);
				event.setType(type);
				EventBus.getDefault().post(event);

				SetPatternDataEvent setEvent = new SetPatternDataEvent();
				setEvent.setEntrance(1);
				setEvent.setType(type);
				// Only the SetPatternDataEvent carries the callback name; the login event stays
				// the same as in the single-argument overload.
				setEvent.setCallBackName(callBackName);
				EventBus.getDefault().post(setEvent);
			}
		});
	}

	@JavascriptInterface
	public String getLoginTable() {
		String string = PrefUtils.getInstance(mContext).getString(PatternConstant.LOGIN_PATTERN_DATA, "");

		// Wraps the stored pattern data in brackets to return a JSON array, or "[]" when nothing
		// is stored. Example: a stored {"u":1} returns [{"u":1}].
		if (!TextUtils.isEmpty(string)) {
			string = "[" + string + "]";
		} else {
			string = "[]";
		}
		LogUtils.a("Pattern-getLoginTable",string);
		return string;
	}

	@JavascriptInterface
	public void uploadImageNew(String callback) {
		AppConfig.SystemOut("uploadImageNew-----" + callback);
		mChaooseImagesCallback = callback;
		// Same fixed picker options as uploadImage, but the result returns under
		// CHANGE_IMAGE_NEW_REQUEST_CODE, which leads to uploadLocImagesNewCallback.
		String opt = "{\"allowEdit\":false,\"allowCamera\": true,\"singleSelect\": true,\"quality\": 0.5}";
		Map<String, Object> valueMap = StringUtil.getMapForJson(opt);
		boolean allowEdit = (boolean) valueMap.get("allowEdit");
		boolean allowCamera = (boolean) valueMap.get("allowCamera");
		boolean singleSelect = (boolean) valueMap.get("singleSelect");
		ImagePickerUtil.getImage(mContext, singleSelect, allowCamera, allowEdit, MainFragment.CHANGE_IMAGE_NEW_REQUEST_CODE);
	}

	public void uploadLocImagesNewCallback(List<String> paths) {
		// A null list answers the page with an empty string. An empty list shows only a toast, and
		// an empty first path does nothing.
		if (paths == null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, "");
				}
			});
			return;
		}
		if (paths.size() <= 0) {
			ToastUtils.showShort(mContext, "选择图像异常，请重试");
		} else {
			final String path = paths.get(0);
			if (!TextUtils.isEmpty(path)) {
				String datas = ReadImgToBinary.sigleImgToBase64(path);
				UploadNewDto dto = new UploadNewDto();
				// The encoded file is sent as a data URL with an image/png header, whatever the
				// picked file's format.
				dto.setData("data:image/png;base64," + datas);
				CommonApiClient.UpLoadDataNew(mContext, dto, new CallBack<UploadNewResult>() {
					@Override
					public void onSuccess(UploadNewResult result) {
						if (result != null) {
							final String data = new Gson().toJson(result);
							// A non-null result with null data sends no answer to the page.
							if (result.getData() != null) {
								final String url = result.getData().getLocalFile();

								AppConfig.SystemOut("开始下载图片：" + url);

								Uri uri = Uri.parse(url);
								String schema = uri.getScheme();

								if (schema.toLowerCase().equals("blob")) { //判断是否是blob
									mWebView.post(new Runnable() {
										@Override
										public void run() {
											JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, data);
										}
									});

								} else {
									final String uriStr = uri.getPath();
									// Saves the returned file under the server path plus its URL
									// path without the leading slash. The page is answered with
									// the upload result whether this copy succeeds or fails.
									final DownLoadImageService service = new DownLoadImageService(Global.getApplicationContext(), url,
											((MyApplication) mContext.getApplication()).getServerPath() + uriStr.substring(1),
											new ImageDownLoadCallBack() {
												@Override
												public void onDownLoadSuccess(Bitmap bitmap) {

													mWebView.post(new Runnable() {
														@Override
														public void run() {
															JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, data);
														}
													});
												}

												@Override
												public void onDownLoadFailed() {
													mWebView.post(new Runnable() {
														@Override
														public void run() {
															JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, data);
														}
													});
												}
											});

									new Thread(service).start();
								}
							}
						} else {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, "");
								}
							});
						}
					}

					@Override
					public void onError(String errorCode, String msg) {
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								JsCallBcak.getUpLoadCallback(mWebView, mChaooseImagesCallback, "");
							}
						});
						super.onError(errorCode, msg);
					}
				});
			}
		}
	}

	/**
	 * js打开新的页面
	 *
	 */
	@JavascriptInterface
	public void jsOpenWebView(final String title, final String url) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty URL is ignored. FileUtils.isPDFEnd decides between the PDF viewer and a
				// plain web view.
				if (!TextUtils.isEmpty(url)) {
					if (FileUtils.isPDFEnd(url)) {
						UiGoTo.gotoPDFView(mContext, title, url);
					} else {
						UiGoTo.gotoWebView(mContext, title, url);
					}
				}
			}
		});
	}

	/**
	 * 选择联系人
	 *
	 *
	 */
	@JavascriptInterface
	public void chooseContacts(final String options) {

		// Asks for the contacts permission group. When it is granted, the options are parsed into
		// JsRequestModel and ContactsActivity opens for CONTACT_REQUEST_CODE. When it is denied, a
		// toast is shown, and if it is always denied the settings prompt is shown too.
		Rationale mRationale = new DefaultRationale();
		final PermissionSetting mSetting = new PermissionSetting(mContext);
		RequestPermission
				.with(mContext).permission(Permission.Group.CONTACTS)
				.rationale(mRationale)
				.onGranted(new Authorize() {
					@Override
					public void onAction(List<String> permissions) {

						JsRequestModel jsRequestModel = new Gson().fromJson(options, JsRequestModel.class);

						Intent intent = new Intent();
						intent.setClass(mContext, ContactsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("JsRequestModel", jsRequestModel);
						intent.putExtras(bundle);
						mContext.startActivityForResult(intent, MainFragment.CONTACT_REQUEST_CODE);
					}
				}).onDenied(new Authorize() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				ToastUtils.showShort(mContext, R.string.failure);

				if (RequestPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
					mSetting.showSetting(permissions);
				}
			}
		}).start();

	}

	/**
	 * 获取联系人
	 *
	 */
	@JavascriptInterface
	public String getContactData() {

		Rationale mRationale = new DefaultRationale();
		final PermissionSetting mSetting = new PermissionSetting(mContext);
		// The permission request is only started here, and its granted branch does nothing. The
		// contacts are read straight after start(), without waiting for the user's answer.
		RequestPermission
				.with(mContext).permission(Permission.Group.CONTACTS)
				.rationale(mRationale)
				.onGranted(new Authorize() {
					@Override
					public void onAction(List<String> permissions) {
					}
				}).onDenied(new Authorize() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				ToastUtils.showShort(mContext, R.string.failure);

				if (RequestPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
					mSetting.showSetting(permissions);
				}
			}
		}).start();

		List<SortModel> list = new ArrayList<>();
		try {
			// If reading throws, the empty list stays and the page receives "[]".
			list = PinyinUtils.getContactInfo(mContext, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Gson().toJson(list);

	}

	/***
	 * 问题反馈
	 */

	@JavascriptInterface
	public void gotoFeedback() {
		mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
	}

	/***
	 * 按key存值
	 */
	@JavascriptInterface
	public void setDataByKey(String key, String value) {
		// Values go into the app's shared preferences under the page-supplied key.
		PrefUtils.getInstance(mContext).put(key, value);
	}

	@JavascriptInterface
	public String getDataByKey(String key) {
		return PrefUtils.getInstance(mContext).getStringWithOutNull(key);
	}

	/***
	 * 清除值
	 */
	@JavascriptInterface
	public void removeDataByKey(String key) {
		// Stores an empty string rather than deleting the key, so getDataByKey then sees "".
		PrefUtils.getInstance(mContext).put(key, "");
	}

	@JavascriptInterface
	public void sendMessage(String mobile, String msg) {
		try {
			// smsto: opens an SMS app with the number filled in and the body in sms_body. Any
			// exception is swallowed.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
			intent.putExtra("sms_body", msg);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void jsCloseH5() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The main container is never finished; any other host activity closes.
				if (!(mContext instanceof MainContainer)) {
					mContext.finish();
				}
			}
		});
	}

	/****
	 * 实现jswindow布局全屏
	 */
	@JavascriptInterface
	public void jsFullWindow() {
		// Nothing changes here directly; the request travels as a DataRefreshEvent addressed to
		// "MainFragment" for whichever subscriber handles it.
		EventBus.getDefault().post(new DataRefreshEvent("10028", "true", "MainFragment"));
	}

	@JavascriptInterface
	public void jsPay(String payInfo) {
		LogUtil.i("#############jsPay()-->payInfo:" + payInfo);
		try {
			// aliData is checked before wxData. A blank Alipay string or unusable WeChat data
			// shows a toast and posts PayResultEvent "-1". Invalid JSON or a missing payInfo key
			// throws JSONException and posts "-1" with no toast. Neither key shows only a toast.
			// Example: {"aliData":{"payInfo":"  "}} trims to empty and posts "-1".
			JSONObject payInfosJson = new JSONObject(payInfo);
			if (payInfosJson.has("aliData")) {
				final String aliPayInfo = payInfosJson.getJSONObject("aliData").getString("payInfo");
				if (TextUtils.isEmpty(aliPayInfo.trim())) {
					ToastUtils.showSingleToast("支付所需参数错误！");
					EventBus.getDefault().post(new PayResultEvent("-1"));
				} else {
					// AliPay needs an Activity, so the WebView's context is cast to one.
					AliPayHelper.pay(aliPayInfo, (Activity) mWebView.getContext());
				}
			} else if (payInfosJson.has("wxData")) {
				JSONObject wxPayInfoJson = payInfosJson.getJSONObject("wxData");
				final String wxPayInfo = wxPayInfoJson.toString();
				PayInfo4WX payInfo4WX = new Gson().fromJson(wxPayInfo, PayInfo4WX.class);
				if (TextUtils.isEmpty(wxPayInfo.trim()) || payInfo4WX == null) {
					ToastUtils.showSingleToast("支付所需参数错误！");
					EventBus.getDefault().post(new PayResultEvent("-1"));
				} else {
					WXPayHelper.payByWX(mWebView.getContext(), payInfo4WX);
				}
			} else {
				ToastUtils.showSingleToast("抱歉，不支持此种支付方式！");
			}
		} catch (JSONException e) {
			EventBus.getDefault().post(new PayResultEvent("-1"));
		}
	}

	@JavascriptInterface
	public void jsCopyContent(final String content) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Empty content leaves the clipboard unchanged.
				if (!TextUtils.isEmpty(content)) {
					ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("Label", content);
					cm.setPrimaryClip(mClipData);
				}
			}
		});

	}

	@JavascriptInterface
	public String getStatusBarHeight() {
		int sStatusBarHeight = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				// The internal dimen id is read by reflection and converted to pixels, then
				// divided by density and truncated to dp. Below API 19, or when the lookup fails,
				// it stays 0. Example: 72 px at density 3.0 gives 24, and 75 px at 2.75 gives 27.
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Field field = clazz.getField("status_bar_height");
				int x = Integer.parseInt(field.get(clazz.newInstance()).toString());
				sStatusBarHeight = (int) mContext.getResources().getDimensionPixelSize(x);
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		}
		float scale = mContext.getResources().getDisplayMetrics().density;
		sStatusBarHeight = (int) (sStatusBarHeight / scale);
		LogUtils.d("getStatusBarHeight:" + String.valueOf(sStatusBarHeight));
		return String.valueOf(sStatusBarHeight);
	}

	@JavascriptInterface
	public String getGeTuiClientId() {
		// Returns the push client id saved in preferences.
		return PrefUtils.getInstance(mContext).getGeTuiClientId();
	}

}
