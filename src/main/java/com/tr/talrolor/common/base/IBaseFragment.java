/*
 * Fragment contract: initView receives a View to bind widgets from, plus data loading and
 * DataRefreshEvent handling.
 */
package com.tr.talrolor.common.base;

import android.view.View;

import com.tr.talrolor.common.eventbus.DataRefreshEvent;

public interface IBaseFragment {
    public void initView(View view);

    public void initData();

    public void dataRefresh(DataRefreshEvent event);
}
