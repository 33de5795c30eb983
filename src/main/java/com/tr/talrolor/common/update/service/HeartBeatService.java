/*
 * Runs a repeating background check on an Android Handler: startHeartBeat installs the Handler and
 * posts runnable, which sends an empty message and reposts itself every 120 seconds until
 * stopHearBeat removes it. On each message, if any network is present, getHearBeat asks the server
 * about app and module versions and reports one outcome to a HeartCallback, and UpdateCustomerData
 * runs a sync. That sync sends pending local customer changes and the last sync times of four
 * tables, then applies the server's rows to per-user SQLite tables. The static fields hold the
 * shared state: the current handler, the running flag and the preferences and row list of the
 * latest sync.
 */
package com.tr.talrolor.common.update.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.dto.UpdateCustomerDataDto;
import com.tr.talrolor.common.dto.VersionDto;
import com.tr.talrolor.common.entity.DownCustomerEntity;
import com.tr.talrolor.common.entity.SyncData;
import com.tr.talrolor.common.entity.UpdateCustomerResult;
import com.tr.talrolor.common.entity.VersionResult;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartBeatService {

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private HeartBeatService() {
	}

	/**
	 * In milliseconds (120000). It is both the repeat period and the first delay when
	 * startHeartBeat is called with isnow false.
	 */
	private static final long TIME = 120 * 1000; // 120秒检测一次

	/**
	 * Becomes true only when runnable first fires, not when startHeartBeat is called, so isRunning
	 * stays false during the initial 2 s or 120 s wait.
	 */
	private static boolean mIsRunning = false;
	/**
	 * Replaced on every startHeartBeat call; the new Handler() binds to the Looper of the calling
	 * thread, so that thread must have one.
	 */
	private static Handler handler;
	public static   PrefUtils prefUtils;
	private static DBManager db;
    /**
     * Starts at the current time, then takes each pending row's opTime; because the loop runs
     * backwards it ends on the opTime of the first row returned by getSyncData.
     */
    private static long maxNum;
	/**
	 * Rebuilt on every UpdateCustomerData call; it holds the local changes sent in the
	 * customerschemas request.
	 */
	private static List<UpdateCustomerDataDto.DataBean>datalist;



    /**
     * Each run reposts itself, so with isnow true the checks fire at about 2 s, 122 s, 242 s and
     * so on until removeCallbacks breaks the chain.
     */
    static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mIsRunning = true;
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, TIME);
		}
	};

    // 转义单引号，避免拼接进 SQL 字面量时出错
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, for example
        // O'Neil becomes O''Neil. A null yields the word null, which callers wrap in quotes, so it
        // is matched as text, not as SQL NULL.
        return value == null ? "null" : value.toString().replace("'", "''");
    }

  /**
   * Does nothing, and calls no callback, when the stored cookie is the string "null", the user is
   * not logged in, or LOCALMODE is set. Otherwise it sends the app version, the module versions
   * read from the database and opt "updates".
   */
  public static  void getHearBeat(final BaseActivity context, final HeartCallback callback, final String entrance) {
	    String coo = PrefUtils.getInstance(context).getString("COOKIE");
	    if ("null".equals(coo)||!PrefUtils.getInstance(context).getIsLogin()||AppConfig.LOCALMODE){
	    }else {
            VersionDto dto = new VersionDto();
            dto.setAppVersion(AppUtils.getVersionName(context));
            DBManager db = new DBManager();
            List<VersionDto.ModuleVersionsBean> versionEntities = db.getVersionsData();
            dto.setComponents(versionEntities);
            dto.setOpt("updates");
            CommonApiClient.getUpdateVersion(context, dto, new CallBack<VersionResult>() {
                @Override
                public void onSuccess(VersionResult versionResult) {
                    if (versionResult != null) {
                        VersionResult.VersionDataBean versionDataBean = versionResult.getData();
                        if (versionDataBean != null && callback != null) {

                            // A whole-app update wins when the server's version differs from the
                            // local one and a file path is given. A null server version fails the
                            // null check and falls through to the resource list.
                            if (!AppUtils.getVersionName(context).equals(versionDataBean.getAppVersion())&&versionDataBean.getAppVersion()!=null
                                    &&!TextUtils.isEmpty(versionDataBean.getFilePath())) {
                                callback.AppUpdate(versionResult);
                            } else {
                                List<VersionResult.VersionDataBean.ResourcesBean> versionDataBeenList = versionDataBean.getDataList();
                                if (versionDataBeenList != null && versionDataBeenList.size() != 0) {
                                    // One entry with forceUpdate "1" is enough; entries ["0","1"]
                                    // give forceUpdate, while ["0","0"] give nonForceUpdate.
                                    boolean isForce = false;
                                    for (VersionResult.VersionDataBean.ResourcesBean entity : versionDataBeenList) {
                                        if ("1".equals(entity.getForceUpdate())) {
                                            isForce = true;
                                        }
                                    }
                                    if (isForce) {
                                        callback.forceUpdate(versionResult);
                                    } else {
                                        callback.nonForceUpdate(versionResult);
                                    }
                                } else {
                                    // Instructions are only delivered when there are no resource
                                    // updates, and always after nonUpdate.
                                    callback.nonUpdate();
                                    List<VersionResult.VersionDataBean.InstructionsBean> instructionsEntityList = versionDataBean.getInstructions();
                                    if (instructionsEntityList != null && instructionsEntityList.size() > 0) {
                                        callback.commandUpdate(instructionsEntityList);
                                    }
                                }
                            }
                        }
                    }
                }

                // Failures only reach the base CallBack; no HeartCallback method is invoked, so a
                // listener cannot tell an error from a skipped check.
                @Override
                public void onError(String errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                }
            });
        }
	}

	/**
	 * Removing runnable from the old handler first keeps repeated calls from running two timer
	 * chains at once.
	 */
	public static void startHeartBeat(final BaseActivity context,
			final HeartCallback callback, final boolean isnow) {
		if (handler != null)
			handler.removeCallbacks(runnable);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// With no network both tasks are skipped for this round, but runnable has already
				// reposted itself, so the next try comes one period later.
				if (NetUtils.NET_NONE == NetUtils.getNetStatus(context)) {
					AppConfig.SystemOut("-----------4");
				} else {
                    getHearBeat(context, callback, "-1");
                    UpdateCustomerData(context);
                }
			}

		};
		if (isnow) {
			handler.postDelayed(runnable, 2000); // 开始Timer
		} else {
			handler.postDelayed(runnable, TIME); // 开始Timer
		}
	}

	/**
	 * 停止检查是否有升级
	 */
	public static void stopHearBeat() {
		// The handler object is kept, but with mIsRunning false isRunning reports false until
		// runnable fires again.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			mIsRunning = false;
		}
	}

	/**
	 * 判断是否还在检测是否有升级
	 */
	public static boolean isRunning() {
		// Returns false whenever startHeartBeat has never been called; otherwise it reflects
		// mIsRunning.
		return handler != null && runnable != null ? mIsRunning : false;
	}



    //-----------------------联系人通知-----------------------
    public static void UpdateCustomerData(final BaseActivity context) {
      // Stores the preferences in the static field, which the response handler below uses to save
      // the sync times.
      prefUtils= PrefUtils.getInstance(context);
        String coo = prefUtils.getString("COOKIE");
        // Skips the sync when the cookie is the string "null", the user is logged out, or there is
        // no user info or regId, because every table name below is keyed by regId.
        if ("null".equals(coo)||!prefUtils.getIsLogin()||prefUtils.getUserInfo()==null||TextUtils.isEmpty(prefUtils.getUserInfo().getRegId())){
        }else {
            final String regId=  prefUtils.getUserInfo().getRegId();
            final DBManager db=new DBManager();
            // Pending local changes live in syncData_<regId>; the key (tableName, id) keeps at
            // most one pending row per record and table, so a newer edit replaces the older row.
            String sql="CREATE TABLE IF NOT EXISTS syncData_"+regId+"(tableName String,id String,op String,data JSON,opTime TimeStamp,constraint pk_syncData_"+regId+" primary key(tableName, id));";
            db.execSiMSQL(sql);
            datalist=new ArrayList<UpdateCustomerDataDto.DataBean>();
            final List<SyncData> synDatas = db.getSyncData(regId);
            maxNum=new Date().getTime();
            if (synDatas!=null){
                // Runs from the last row to the first, so datalist is in reverse order of
                // getSyncData; an empty or null result sends an empty list and leaves maxNum at
                // the current time.
                for (int x=synDatas.size()-1;x>=0;x--){
                    UpdateCustomerDataDto.DataBean    customerDataBean=new UpdateCustomerDataDto.DataBean();
                    customerDataBean.setId(synDatas.get(x).getId());
                    customerDataBean.setOp(synDatas.get(x).getOp());
                    customerDataBean.setData(synDatas.get(x).getData());
                    datalist.add(customerDataBean);
                    maxNum=  synDatas.get(x).getOpTime();
                }
            }
            // Four requests in this order: customers, channels, products and plan books. Only the
            // customer request carries local changes. Each sends the sync time saved under
            // <table>_<regId>, which is 0 on the first sync, so the server sends everything.
            List<UpdateCustomerDataDto> dataDtoList=new ArrayList<UpdateCustomerDataDto>();
            //-----------------------------联系人
            UpdateCustomerDataDto customerdto=new UpdateCustomerDataDto();
            customerdto.setTable("customerschemas");
            customerdto.setSyncTime(  prefUtils.getLong("customerschemas_"+regId,0));
            customerdto.setData(datalist);
            dataDtoList.add(customerdto);
            //-----------------------------频道
            UpdateCustomerDataDto comdto=new UpdateCustomerDataDto();
            comdto.setTable(AppConfig.componentschemas);
            comdto.setSyncTime(prefUtils.getLong(AppConfig.componentschemas+"_"+regId,0));
            dataDtoList.add(comdto);
            //------------------------------产品
            UpdateCustomerDataDto prodto=new UpdateCustomerDataDto();
            prodto.setTable(AppConfig.productschemas);
            prodto.setSyncTime(prefUtils.getLong(AppConfig.productschemas+"_"+regId,0));
            dataDtoList.add(prodto);
            //----------------------------计划书
            UpdateCustomerDataDto plandto=new UpdateCustomerDataDto();
            plandto.setTable(AppConfig.planbookschemas);
            plandto.setSyncTime(prefUtils.getLong(AppConfig.planbookschemas+"_"+regId,0));
            dataDtoList.add(plandto);

            // Each of the four result sections is optional and runs in its own try block. An
            // exception ends only that section, before its sync time is saved, so the same rows
            // are requested again next round while the other sections still apply.
            CommonApiClient.UpdateCustomerDataDto(context, dataDtoList, new CallBack<UpdateCustomerResult>() {
                @Override
                public void onSuccess(UpdateCustomerResult customerResult) {
                    if (customerResult!=null&&customerResult.getData()!=null){

                        DownCustomerEntity  customerschemas = customerResult.getData().getCustomerschemas();
                        if (customerschemas!=null){
                            List<DownCustomerEntity.DataBean> customerDataBeen = customerschemas.getDataList();
                            try{
                                // Each downloaded table is created on demand with the shape (id
                                // primary key, data), so "replace into" acts as
                                // insert-or-overwrite.
                                String sql="create table if not exists "+("customerschemas"+"_"+regId)+"(id String primary key, data JSON)";
                                db.execSiMSQL(sql);
                                for (int i=0;i<customerDataBeen.size();i++){
                                    DownCustomerEntity.DataBean  customerDataBean=customerDataBeen.get(i);
                                    // op "delete" removes the row; any other op, including null,
                                    // writes it.
                                    if("delete".equals(customerDataBean.getOp())){
                                        String ddelSql="delete from "+("customerschemas"+"_"+regId)+ " where id='"+escapeSql(customerDataBean.getId())+"'";
                                        db.execSiMSQL(ddelSql);
                                    }else {
                                        // When the server assigned a new id, the data is written
                                        // under newId and the old row removed. For example id
                                        // "tmp1" with newId "42" leaves a single row 42.
                                        if (customerDataBean.getId().equals(customerDataBean.getNewId())){
                                            String dsql="replace into "+("customerschemas"+"_"+regId)+" values('"+escapeSql(customerDataBean.getId())+"','"+escapeSql(customerDataBean.getData().toString())+"')";
                                            db.execSiMSQL(dsql);
                                        }else {
                                            //插入新的
                                            String dsql="replace into "+("customerschemas"+"_"+regId)+" values('"+escapeSql(customerDataBean.getNewId())+"','"+escapeSql(customerDataBean.getData().toString())+"')";
                                            db.execSiMSQL(dsql);
                                            //删除旧的
                                            String ddelSql="delete from "+("customerschemas"+"_"+regId)+ " where id='"+escapeSql(customerDataBean.getId())+"'";
                                            db.execSiMSQL(ddelSql);
                                        }
                                    }
                                }

                                // Sent rows are cleared only after the server's customer data has
                                // been applied. Matching opTime as well as id keeps a row that was
                                // edited again after it was read, since its newer opTime no longer
                                // matches.
                                if (synDatas!=null){
                                    for (int j=0;j<synDatas.size();j++){
                                        String ddelSql="delete from "+("syncData"+"_"+regId)+ " where id='"+escapeSql(synDatas.get(j).getId())+"' and opTime=?";
                                        db.execSiMSQL(ddelSql, new Object[] { synDatas.get(j).getOpTime() });
                                    }
                                }
                                // Saving the sync time last means it advances only when every row
                                // above applied without an exception.
                                prefUtils.put("customerschemas"+"_"+regId,  customerschemas.getSyncTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Products and plan books use plain upsert and delete; unlike customers
                        // they have no id renaming and no local changes to clear.
                        DownCustomerEntity products = customerResult.getData().getSaas_productInfo();
                        if (products!=null){
                            List<DownCustomerEntity.DataBean> productDataBeens = products.getDataList();
                            try{
                                String sql="create table if not exists "+(AppConfig.productschemas+"_"+regId)+"(id String primary key, data JSON)";
                                db.execSiMSQL(sql);
                                for (int i=0;i<productDataBeens.size();i++){
                                    DownCustomerEntity.DataBean   productDataBean= productDataBeens.get(i);
                                    if("delete".equals(productDataBean.getOp())){
                                        String ddelSql="delete from "+(AppConfig.productschemas+"_"+regId)+ " where id='"+escapeSql(productDataBean.getId())+"'";
                                        db.execSiMSQL(ddelSql);
                                    }else {
                                        String dsql="replace into "+(AppConfig.productschemas+"_"+regId)+" values('"+escapeSql(productDataBean.getId())+"','"+escapeSql(productDataBean.getData().toString())+"')";
                                        db.execSiMSQL(dsql);
                                    }
                                }
                                prefUtils.put(AppConfig.productschemas+"_"+regId, products.getSyncTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        DownCustomerEntity componentschemas = customerResult.getData().getSaas_channelsSchema();
                        if (componentschemas!=null){
                            List<DownCustomerEntity.DataBean> componentschemaDataBeens = componentschemas.getDataList();
                            try{
                                String sql="create table if not exists "+(AppConfig.componentschemas+"_"+regId)+"(id String primary key, data JSON)";
                                db.execSiMSQL(sql);
                                for (int i=0;i<componentschemaDataBeens.size();i++){
                                    DownCustomerEntity.DataBean   componentschemaDataBean= componentschemaDataBeens.get(i);
                                    if("delete".equals(componentschemaDataBean.getOp())){
                                        String ddelSql="delete from "+(AppConfig.componentschemas+"_"+regId)+ " where id='"+escapeSql(componentschemaDataBean.getId())+"'";
                                        db.execSiMSQL(ddelSql);
                                    }else {
                                        String dsql="replace into "+(AppConfig.componentschemas+"_"+regId)+" values('"+escapeSql(componentschemaDataBean.getId())+"','"+escapeSql(componentschemaDataBean.getData().toString())+"')";
                                        db.execSiMSQL(dsql);
                                    }
                                }
                                // Any channel row, even a delete, raises the global needRefresh
                                // flag; an empty list leaves it as it was.
                                if (componentschemaDataBeens.size()>0){
                                    AppConfig.needRefresh=true;
                                }
                              prefUtils.put(AppConfig.componentschemas+"_"+regId, componentschemas.getSyncTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }


                        DownCustomerEntity  planbook = customerResult.getData().getProductbook();
                        if (planbook!=null){
                            List<DownCustomerEntity.DataBean> planbookDataBeen = planbook.getDataList();
                            try{
                                String sql="create table if not exists "+(AppConfig.planbookschemas+"_"+regId)+"(id String primary key, data JSON)";
                                db.execSiMSQL(sql);
                                for (int i=0;i<planbookDataBeen.size();i++){
                                    DownCustomerEntity.DataBean    planbookDataBean=planbookDataBeen.get(i);
                                    if("delete".equals(planbookDataBean.getOp())){
                                        String ddelSql="delete from "+(AppConfig.planbookschemas+"_"+regId)+ " where id='"+escapeSql(planbookDataBean.getId())+"'";
                                        db.execSiMSQL(ddelSql);
                                    }else {
                                        String dsql="replace into "+(AppConfig.planbookschemas+"_"+regId)+" values('"+escapeSql(planbookDataBean.getId())+"','"+escapeSql(planbookDataBean.getData().toString())+"')";
                                        db.execSiMSQL(dsql);
                                    }
                                }
                                prefUtils.put(AppConfig.planbookschemas+"_"+regId, planbook.getSyncTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The same DBManager serves all four sections, so it is closed only after
                        // the last one.
                        db.closeDB();
                    }
                }
            });
        }
    }
}
