/*
 * Hosts one gesture fragment chosen by the integer entrance extra and sets the title bar to match:
 * login for 0, and setting for 1 and 2, which both use the same fragment.
 */
package com.tr.talrolor.tools.gesture;

import android.content.Intent;

import com.tr.talrolor.common.base.BaseTitleActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PatternLockActivity extends BaseTitleActivity {

    @Override
    protected int getContentResId() {
        return R.layout.activity_pattern_lock;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the login screen opens; the callback name may be null
        // and is passed on as is.
        int entrance = intent.getIntExtra(PatternConstant.ENTRANCE, 0);
        String callbackarg = intent.getStringExtra(PatternConstant.CALLBACKNAME);

        // Values other than 0, 1 and 2 match no case, which leaves the content container empty.
        switch (entrance) {
            case PatternConstant.ZERO:
                setTitleText(getString(R.string.pattern_login_title));
                // Only the login case hides the left title view.
                setLeftViewVisible(false);
                setRightViewGone();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, PatternLockLoginFragment.newInstance(entrance, callbackarg)).commit();
                break;
            case PatternConstant.ONE:
                setTitleText(getString(R.string.pattern_set_title));
                setRightViewGone();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, PatternLockFragment.newInstance(entrance, callbackarg)).commit();
                break;
            // The fragment branches on the entrance itself, so 1 and 2 differ here only in the
            // value passed along.
            case PatternConstant.TWO:
                setTitleText(getString(R.string.pattern_set_title));
                setRightViewGone();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, PatternLockFragment.newInstance(entrance, callbackarg)).commit();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void dataRefresh(DataRefreshEvent dataRefreshEvent) {

    }
}
