/*
 * Starts the app's screens. Each method builds an explicit Intent for one activity, puts the extra
 * keys that screen reads, and passes it to start. start adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an activity. The keys are plain strings except in gotoPDFView, which uses
 * AppConfig constants. A key changed here has to change in the receiving screen too.
 */
package com.tr.talrolor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.activity.PDFActivity;
import com.tr.talrolor.activity.WebViewActivity;
import com.tr.talrolor.tools.imagezoom.PagerActivity;
import com.tr.talrolor.tools.pdf.activity.ShowPdfActivity;
import com.tr.talrolor.tools.pdf.entity.BookOption;
import com.tr.talrolor.tools.update.DownLoadActivity;
import com.tr.talrolor.tools.update.UpdateActivity;
import com.tr.talrolor.tools.update.entity.UpdateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转：each method puts the extras its screen reads.
 */
public class UiGoTo {

    /**
     * type: 0 module update from the heartbeat, 1 module download, 2 app package, 3 patch
     * instruction; title shows as the module name.
     */
    public static void gotoUpdate(Context context, List<UpdateEntity> entities, int type, String title) {
        Intent intent = new Intent(context, UpdateActivity.class);
        // type picks the screen's behaviour as listed above; the receiving screen reads it under
        // this exact key.
        intent.putExtra("type", type);
        intent.putExtra("comname", title);
        // Copying into an ArrayList lets putExtra take the list, because the List interface has no
        // putExtra overload. A null entities throws here.
        intent.putExtra("entities", new ArrayList<>(entities));
        start(context, intent);
    }

    public static void gotoDownBook(Context context, List<UpdateEntity> entities, String bookName) {
        Intent intent = new Intent(context, DownLoadActivity.class);
        // Uses the same "comname" and "entities" keys as gotoUpdate, but sends no type.
        intent.putExtra("comname", bookName);
        intent.putExtra("entities", new ArrayList<>(entities));
        start(context, intent);
    }

    public static void gotoShowPdf(Context context, String path, BookOption bookOption) {
        Intent intent = new Intent(context, ShowPdfActivity.class);
        intent.putExtra("path", path);
        // The key is case-sensitive and differs in style from the lower-case keys used elsewhere.
        intent.putExtra("BookOption", bookOption);
        start(context, intent);
    }

    public static void gotoPDFView(Context context, String title, String url) {
        Intent intent = new Intent(context, PDFActivity.class);
        // Keyed by AppConfig constants, unlike gotoWebView's literal "title" and "url", so the two
        // screens cannot be assumed to share keys.
        intent.putExtra(AppConfig.TITLE, title);
        intent.putExtra(AppConfig.URL, url);
        start(context, intent);
    }

    public static void gotoWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent);
    }

    public static void gotoImageShow(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, PagerActivity.class);
        // Stored as a string list, so the screen has to read it back with the matching string-list
        // getter.
        intent.putStringArrayListExtra("images", images);
        start(context, intent);
    }

    /**
     * A context that is not an activity (the application) needs a new task to start a screen.
     */
    private static void start(Context context, Intent intent) {
        // With an activity context the new screen joins the caller's task. Without the flag,
        // starting from a non-activity context fails on the platform.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
