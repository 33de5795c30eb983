/*
 * Contract for activities: view setup, data loading and handling a DataRefreshEvent.
 */
package com.tr.talrolor.common.base;

import com.tr.talrolor.common.eventbus.DataRefreshEvent;

public interface IBaseActivity {
    public void initView();

    public void initData();

    public void dataRefresh(DataRefreshEvent event);
}
