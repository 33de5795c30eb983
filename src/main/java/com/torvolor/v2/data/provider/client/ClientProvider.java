/*
 * Keeps the client's avatar at one fixed path under the app root, and saving copies the given file
 * to that path.
 */
package com.torvolor.v2.data.provider.client;

import com.torvolor.v2.AppConstant;
import com.torvolor.v2.utils.FileUtils;

public class ClientProvider {

    public static final String PATH_HEADER = AppConstant.DIR_APP_ROOT + "client/header.jpg";// 头像

    public static void saveClientHeader(String path) {
        FileUtils.copyFile(path, PATH_HEADER);
    }


}
