/*
 * Two setup hooks an activity implements: building its views and loading its data.
 */
package com.tr.talrolor.tools.update.base;

public interface IBaseActivity {
    //初始化view
    void initView();
    //初始化数据
    void initData();
}
