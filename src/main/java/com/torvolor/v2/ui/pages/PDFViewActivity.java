/*
 * Opens a PDF viewer. The static starters put the URL, and optionally a name, into the params map
 * under the keys pdfUrl and pdfName. setContentView then hosts a PdfViewFragment in
 * R.id.comm_fragment.
 */
package com.torvolor.v2.ui.pages;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.PdfViewFragment;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PDFViewActivity extends BaseActivity {

    public static void startPage(String pdfUrl, Context ctx) {
        HashMap<String, String> params = new HashMap<>();
        Intent it = new Intent(ctx, PDFViewActivity.class);
        params.put("pdfUrl", pdfUrl);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivity(it);
    }

    public static void startPage(String pdfUrl, String pdfName, Context ctx) {
        HashMap<String, String> params = new HashMap<>();
        Intent it = new Intent(ctx, PDFViewActivity.class);
        params.put("pdfUrl", pdfUrl);
        params.put("pdfName", pdfName);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivity(it);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm);
        mFragment = new PdfViewFragment();
        // The fragment gets the full extras bundle, so it reads those keys from the map stored
        // under ENTER_PAGE_PARAMS.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }
}
