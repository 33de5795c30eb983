/*
 * Executes server-sent instruction groups on the device and builds a report for each group. Type 1
 * runs database statements, type 2 hashes files, type 3 reads files as Base64, type 4 deletes
 * files or folders, and type 5 queues forced module updates. getInstructionsData walks the list
 * and hands each group to InstructionsData, sharing one DBManager and one PrefUtils, then closes
 * the database. Type 5 groups fill the static entities list instead of the report, and the queued
 * entries go to the update screen after all groups have run. File paths are resolved under the
 * application's server path and rejected by isInsideServerPath when they lead outside it.
 */
package com.tr.talrolor.common.update.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.dto.InstructionsBackDto;
import com.tr.talrolor.common.entity.VersionResult;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.UiGoTo;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.utils.MD5Utils;
import com.tr.talrolor.utils.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackUtils {

    /**
     * Update entries collected by type 5 groups. It is replaced with a new list at the start of
     * every getInstructionsData call, so it is null until that method first runs, and a type 5
     * InstructionsData call made before then throws NullPointerException.
     */
    public static List<UpdateEntity> entities;

    /**
     * Returns one report per group that produced one. Groups for which InstructionsData returns
     * null (types 1 to 4 with empty data) are left out, so the result can be shorter than the
     * input. Exceptions from a group are not caught here and reach the caller after the database
     * is closed.
     */
    public static List<InstructionsBackDto> getInstructionsData(Context context, List<VersionResult.VersionDataBean.InstructionsBean> list) {

        DBManager dbManager = new DBManager();
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        List<InstructionsBackDto> data = new ArrayList<>();
        entities = new ArrayList<>();
        try {
            for (VersionResult.VersionDataBean.InstructionsBean bean : list) {

                InstructionsBackDto itemData = InstructionsData(context, bean, prefUtils, dbManager);

                if (itemData != null) {
                    data.add(itemData);
                }
            }
        } finally {
            // Closed in finally so the connection shared by all groups is released even when a
            // group throws.
            dbManager.closeDB();
        }

        if (entities.size() > 0) {

            // Runs only after the database is closed and every group has been processed, passing
            // all queued type 5 entries in one call.
            UiGoTo.gotoUpdate(context, entities, 3, "isForce");
        }


        return data;
    }

    /**
     * Builds the report for one group, copying its uid and utype first. Each data item gets a
     * child entry with its childId: state "1" with the success text, or state "0" with the
     * collected failure text. Returns null for types 1 to 4 when data is empty, while type 5 and
     * unknown types return the report without data set. A null utype or null data list throws
     * NullPointerException from the switch or the size call.
     */
    public static InstructionsBackDto InstructionsData(Context context, VersionResult.VersionDataBean.InstructionsBean bean, PrefUtils prefUtils, DBManager dbManager) {

        InstructionsBackDto instructionsBackDto = new InstructionsBackDto();
        instructionsBackDto.setUid(bean.getUid());
        instructionsBackDto.setUtype(bean.getUtype());

        List<InstructionsBackDto.DataBean> child = new ArrayList<>();

        switch (bean.getUtype()) {

            case "1":
                if (bean.getData().size() < 1) {
                    instructionsBackDto = null;
                    break;
                }

                for (int i = 0; i < bean.getData().size(); i++) {

                    VersionResult.VersionDataBean.InstructionsBean.DataBean itembean = bean.getData().get(i);

                    String comId = itembean.getComId();
                    String version = itembean.getVersion();
                    List<String> sqls = itembean.getSql();

                    boolean allresult = true;
                    StringBuilder Desc = new StringBuilder();

                    // The version pair has three cases. When both are set, the version update runs
                    // on the tenant's versionManagement table. When exactly one is set, the item
                    // is invalid. When both are empty, the item is valid only if statements
                    // follow. For example, comId "7" with an empty version fails here, yet its
                    // statements still run below.
                    if (!TextUtils.isEmpty(comId) && !TextUtils.isEmpty(version)) {

                        String sql = "update versionManagement_" + prefUtils.getUserInfo().getTenantId() + " set version='" + version + "' where id='" + comId + "'";
                        boolean doresult = dbManager.execSiMSQL(sql);

                        // Only the first execution failure of an item is described. Once allresult
                        // is false, later failing statements still run but are not described,
                        // while empty statements are always described.
                        if (allresult && !doresult) {
                            allresult = doresult;
                            Desc.append("执行失败：").append(sql).append(";\n");
                        }

                    } else if (!(TextUtils.isEmpty(comId) && TextUtils.isEmpty(version))) {
                        allresult = false;
                        Desc.append("修改版本数据不合法:comId-").append(comId).append("、version-").append(version).append("");

                    } else {
                        if (sqls == null || sqls.size() <= 0) {
                            allresult = false;
                            Desc.append("修改版本数据不合法");
                        }
                    }

                    // Statements run in list order after the version update, and a failure does
                    // not stop the rest.
                    if (sqls != null) {

                        for (int j = 0; j < sqls.size(); j++) {

                            String sql = sqls.get(j);

                            if (TextUtils.isEmpty(sql)) {

                                allresult = false;

                                Desc.append("执行失败：").append(sql).append(";\n");

                            } else {

                                boolean doresult = dbManager.execSiMSQL(sql);

                                if (allresult && !doresult) {
                                    allresult = doresult;

                                    Desc.append("执行失败：").append(sql).append(";\n");
                                }
                            }
                        }
                    }


                    InstructionsBackDto.DataBean bean1 = new InstructionsBackDto.DataBean();
                    if (allresult) {

                        bean1.setState("1");
                        bean1.setDesc("成功");
                    } else {

                        bean1.setState("0");
                        bean1.setDesc(Desc.toString());

                    }
                    bean1.setChildId(itembean.getChildId());

                    child.add(bean1);
                }

                instructionsBackDto.setData(child);
                break;

            case "2":
                if (bean.getData().size() < 1) {
                    instructionsBackDto = null;
                    break;
                }

                for (int i = 0; i < bean.getData().size(); i++) {

                    VersionResult.VersionDataBean.InstructionsBean.DataBean itembean = bean.getData().get(i);

                    String path = itembean.getPath();

                    boolean allresult = false;
                    StringBuilder Desc = new StringBuilder();
                    String md5 = "";
                    if (!TextUtils.isEmpty(path)) {
                        // The relative path is appended without inserting a separator, so either
                        // the server path or the item path must supply it.
                        File file = new File(MyApplication.getInstance().getServerPath() + path);

                        // Both checks are needed because a path such as "../x" can exist yet
                        // resolve outside the server directory; such a path is reported as
                        // missing.
                        if (isInsideServerPath(file) && file.exists()) {
                            if (file.isFile()) {

                                md5 = MD5Utils.getFileMD5(file);

                                if (!TextUtils.isEmpty(md5)) {

                                    allresult = true;
                                } else {
                                    allresult = false;
                                    Desc.append("获取MD5失败：").append(path).append(";\n");
                                }
                            } else {
                                allresult = false;
                                Desc.append("路径不是文件：").append(path).append(";\n");
                            }

                        } else {
                            allresult = false;
                            Desc.append("文件不存在：").append(path).append(";\n");
                        }

                    } else {
                        allresult = false;
                        Desc.append("路径为空：").append(path).append(";\n");
                    }

                    InstructionsBackDto.DataBean bean1 = new InstructionsBackDto.DataBean();
                    if (allresult) {

                        bean1.setState("1");
                        bean1.setDesc("成功");
                        bean1.setMd5(md5);
                        bean1.setFilePath(itembean.getPath());

                    } else {

                        bean1.setState("0");
                        bean1.setDesc(Desc.toString());

                    }
                    bean1.setChildId(itembean.getChildId());

                    child.add(bean1);
                }

                instructionsBackDto.setData(child);
                break;

            case "3":
                if (bean.getData().size() < 1) {
                    instructionsBackDto = null;
                    break;
                }

                for (int i = 0; i < bean.getData().size(); i++) {

                    VersionResult.VersionDataBean.InstructionsBean.DataBean itembean = bean.getData().get(i);

                    String path = itembean.getPath();

                    boolean allresult = false;
                    StringBuilder Desc = new StringBuilder();
                    String base64 = "";
                    if (!TextUtils.isEmpty(path)) {

                        File file = new File(MyApplication.getInstance().getServerPath() + path);

                        if (isInsideServerPath(file) && file.exists()) {
                            if (file.isFile()) {
                                base64 = FileUtils.fileToBase64(file);

                                if (!TextUtils.isEmpty(base64)) {

                                    allresult = true;
                                } else {
                                    allresult = false;
                                    Desc.append("获取文件Base64失败：").append(path).append(";\n");
                                }
                            } else {
                                allresult = false;
                                Desc.append("路径不是文件：").append(path).append(";\n");
                            }

                        } else {
                            allresult = false;
                            Desc.append("文件不存在：").append(path).append(";\n");
                        }

                    } else {
                        allresult = false;
                        Desc.append("路径为空：").append(path).append(";\n");
                    }

                    InstructionsBackDto.DataBean bean1 = new InstructionsBackDto.DataBean();
                    if (allresult) {

                        bean1.setState("1");
                        bean1.setDesc("成功");
                        bean1.setFileData(base64);
                        // Takes the text after the last dot. "logs/a.txt" gives "txt", while
                        // "logs/readme" has no dot, so lastIndexOf returns -1 and the whole path
                        // is used.
                        String fileType = path.substring(path.lastIndexOf(".") + 1);
                        bean1.setFileType(fileType);
                        bean1.setFilePath(itembean.getPath());
                    } else {
                        bean1.setState("0");
                        bean1.setDesc(Desc.toString());

                    }
                    bean1.setChildId(itembean.getChildId());

                    child.add(bean1);
                }

                instructionsBackDto.setData(child);
                break;

            case "4":
                if (bean.getData().size() < 1) {
                    instructionsBackDto = null;
                    break;
                }

                for (int i = 0; i < bean.getData().size(); i++) {

                    VersionResult.VersionDataBean.InstructionsBean.DataBean itembean = bean.getData().get(i);

                    String path = itembean.getPath();

                    boolean allresult = false;
                    StringBuilder Desc = new StringBuilder();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(MyApplication.getInstance().getServerPath() + path);

                        if (isInsideServerPath(file) && file.exists()) {

                            // Success is whatever the delete call reports. For a missing or
                            // outside path, the failure text ends up with both the not-found
                            // message and the delete-failed message.
                            allresult = FileUtils.deleteFileOrDirectory(file);

                        } else {
                            allresult = false;
                            Desc.append("路径不存在：").append(path).append(";\n");
                        }
                    } else {
                        allresult = false;
                        Desc.append("路径为空：").append(path).append(";\n");
                    }


                    InstructionsBackDto.DataBean bean1 = new InstructionsBackDto.DataBean();
                    if (allresult) {
                        bean1.setState("1");
                        bean1.setDesc("成功");

                    } else {
                        bean1.setState("0");
                        Desc.append("文件删除失败：").append(path).append(";\n");
                        bean1.setDesc(Desc.toString());
                    }


                    bean1.setChildId(itembean.getChildId());

                    child.add(bean1);
                }

                instructionsBackDto.setData(child);
                break;

            case "5":
                if (bean.getData().size() < 1) {
                    instructionsBackDto = null;
                    break;
                }

                // No child entries are added for type 5. Items with a non-empty path become forced
                // update entries keyed by childId, with the group uid as parent, and items with
                // empty paths are skipped silently.
                for (int i = 0; i < bean.getData().size(); i++) {

                    VersionResult.VersionDataBean.InstructionsBean.DataBean itembean = bean.getData().get(i);

                    String path = itembean.getPath();

                    if (!TextUtils.isEmpty(path)) {


                        UpdateEntity entity = new UpdateEntity();
                        entity.setModuleId(itembean.getChildId());
                        entity.setpId(bean.getUid());
                        entity.setModuleUpdateDesc(bean.getUtype());
                        entity.setUpdateForce("1");
                        entity.setFilePath(itembean.getPath());

                        entities.add(entity);
                    }


                }

                break;

        }

        return instructionsBackDto;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator-suffixed
     * prefix stops a sibling such as "/srv/app2" from matching the base "/srv/app". An IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideServerPath(File file) {
        try {
            String base = new File(MyApplication.getInstance().getServerPath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
