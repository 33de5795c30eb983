/*
 * Displays crash details in an editable text box. It shows the text passed in the intent when
 * there is any; otherwise it shows the contents of every crash report file that AppCrashHandler
 * lists, appended one after another.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.torvolor.v2.AppCrashHandler;
import com.torvolor.v2.utils.FileUtils;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SeeCrashInfoActivity extends Activity {
    String crashException;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        crashException = getIntent().getStringExtra("KEY_CRASH_EXCTION_INFO");

        setContentView(R.layout.activity_see_crashinfo);

        EditText et = (EditText) findViewById(R.id.seecrashinfo_et);
        et.setText(getCrashInfo());
    }

    private String getCrashInfo() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(crashException)) {
            sb.append(crashException);
        } else {
            String[] files = AppCrashHandler.getInstance().getCrashReportFiles();
            for (String filePath : files) {
                // Each listed name is prefixed with CRASH_FILE_DIR to form the path that is read.
                filePath = AppCrashHandler.CRASH_FILE_DIR + File.separator + filePath;
                String crashStr = FileUtils.readFile(filePath, "UTF-8").toString();
                // Every report is preceded by three "\n\r" pairs, so with two files the text
                // starts with that separator and has it again between them.
                sb.append("\n\r\n\r\n\r" + crashStr);
                Log.i("SeeCrashInfoActivity", "Crash log file path->" + filePath);
                // The full report also goes to the error log as well as the box.
                Log.e("SeeCrashInfoActivity", crashStr);
            }
        }

        return sb.toString();
    }
}
