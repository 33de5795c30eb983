/*
 * Looks up mipmap resource ids by name in the app's own package.
 */
package com.torvolor.v2.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * mipmap资源名（可带扩展名，如 menu_a.png）对应的id，没有时为0
     */
    public static int getMipmapId(Context context, String name) {
        int dot = name.lastIndexOf('.');
        // "menu_a.png" becomes "menu_a". Because dot must be above 0, a name that starts with its
        // only dot is kept whole.
        String resName = dot > 0 ? name.substring(0, dot) : name;
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }
}
