/*
 * Wraps each server operation as a static call that posts to the base host URL through
 * BaseApiClient.post. An operation code in the header picks the operation, and a result class
 * decides how the reply is parsed. Every JSON call takes a BaseActivity and passes its class name
 * as the tag. A connectivity failure therefore raises an ErrorRefreshEvent that only that screen
 * handles, closing its loading dialog. downLoadPDFData is the exception: it uses the file variant
 * with a caller-supplied URL.
 */
package com.tr.talrolor.common.api;

import android.content.Context;

import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.dto.FeedBackDto;
import com.tr.talrolor.common.dto.InstructionsBackDto;
import com.tr.talrolor.common.dto.ModularDownLoadDataDto;
import com.tr.talrolor.common.dto.UpdateBookDataDto;
import com.tr.talrolor.common.dto.UpdateCustomerDataDto;
import com.tr.talrolor.common.dto.UploadDto;
import com.tr.talrolor.common.dto.UploadImgsDto;
import com.tr.talrolor.common.dto.UploadNewDto;
import com.tr.talrolor.common.dto.VersionDto;
import com.tr.talrolor.common.entity.AdInfoResult;
import com.tr.talrolor.common.entity.ModularDownLoadResult;
import com.tr.talrolor.common.entity.Result;
import com.tr.talrolor.common.entity.UpdateBookResult;
import com.tr.talrolor.common.entity.UpdateCustomerResult;
import com.tr.talrolor.common.entity.UploadImgsResult;
import com.tr.talrolor.common.entity.UploadNewResult;
import com.tr.talrolor.common.entity.UploadResult;
import com.tr.talrolor.common.entity.VersionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonApiClient extends BaseApiClient {

	/**
	 * Same code as START_API_VERSION, so those two calls differ only in their params and in the
	 * class the reply is parsed into.
	 */
	public static final String GET_DOWNLOAD_INFO="APP1012";
	public static final String START_API_VERSION="APP1012";
	public static final String UTIL_API_UPLOAD="PDT1015";
	public static final String UTIL_API_UPLOAD_NEW="LIP1014";
	public static final String UPDATE_CUSTOMER_DATA="SCM0009";
	public static final String UPDATE_BOOK_DATA="S151011";
	public static final String INSTRUCTIONSBACK="S171014";
	public static final String ADINFO="IDX0003";
	public static final String UPLOAD_IMGS_FILE="APP82003";
	public static final String FEEDBACK="APP81001";


	/**
	 * Each JSON call here posts to getAbsoluteUrl(""), the base host itself, so only the operation
	 * code in the header tells the calls apart.
	 */
	public static void getUpdateVersion(BaseActivity context, VersionDto params, CallBack<VersionResult> callback){
		post(context, getAbsoluteUrl(""),START_API_VERSION, params, VersionResult.class, callback,context.getClassName());
	}


	public static void UpLoadData(BaseActivity context, UploadDto params, CallBack<UploadResult> callback){
		post(context, getAbsoluteUrl(""),UTIL_API_UPLOAD, params, UploadResult.class, callback,context.getClassName());
	}
	public static void UpLoadDataNew(BaseActivity context, UploadNewDto params,CallBack<UploadNewResult> callback){
		post(context, getAbsoluteUrl(""),UTIL_API_UPLOAD_NEW, params, UploadNewResult.class, callback,context.getClassName());
	}

	/**
	 * The list is serialized as a JSON array under params.
	 */
	public static void UpdateCustomerDataDto(BaseActivity context, List<UpdateCustomerDataDto> params,CallBack<UpdateCustomerResult> callback){
		post(context, getAbsoluteUrl(""),UPDATE_CUSTOMER_DATA, params, UpdateCustomerResult.class, callback,context.getClassName());
	}

	public static void UpdateBookDataDto(BaseActivity context, UpdateBookDataDto params, CallBack<UpdateBookResult> callback){
		post(context, getAbsoluteUrl(""),UPDATE_BOOK_DATA, params, UpdateBookResult.class, callback,context.getClassName());
	}

	public static void ModularDownLoadData(BaseActivity context, ModularDownLoadDataDto params, CallBack<ModularDownLoadResult> callback){
		post(context, getAbsoluteUrl(""),GET_DOWNLOAD_INFO, params, ModularDownLoadResult.class, callback,context.getClassName());
	}
	/**
	 * @Title:指令回发
	 */
	public static void InstructionsBack(BaseActivity context, List<InstructionsBackDto> params, CallBack<Result> callback){
		post(context, getAbsoluteUrl(""),INSTRUCTIONSBACK, params, Result.class, callback,context.getClassName());
	}

	/**
	 * Null params become an empty params object in the body.
	 */
	public static void GetAdInfo(BaseActivity context,CallBack<AdInfoResult> callback){
		post(context, getAbsoluteUrl(""),ADINFO, null, AdInfoResult.class, callback,context.getClassName());
	}

	/**
	 * Not a JSON post: fetches url and passes name to AsyncFileCallBack, with no connectivity
	 * check and no screen tag.
	 */
	public static void downLoadPDFData(Context context,String url,String name,CallBack<File> callBack){
		post(context, url,name,callBack);
	}

	public static void uploadImgsFileData(BaseActivity context, ArrayList<UploadImgsDto.Base64Bean> params,CallBack<UploadImgsResult> callback){
		post(context, getAbsoluteUrl(""),UPLOAD_IMGS_FILE, params, UploadImgsResult.class, callback,context.getClassName());
	}

	public static void uploadFeedbackData(BaseActivity context, FeedBackDto params,CallBack<Result> callback){
		post(context, getAbsoluteUrl(""),FEEDBACK, params, Result.class, callback,context.getClassName());
	}


}
