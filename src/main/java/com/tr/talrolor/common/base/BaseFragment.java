package com.tr.talrolor.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tr.talrolor.common.eventbus.BaseEvent;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.ErrorRefreshEvent;
import com.tr.talrolor.common.utils.StringUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title: Fragment基类
 * The view comes from getLayoutResId (or from a subclass's own onCreateView when that returns 0).
 * Once it exists, ButterKnife binds it, then initView and initData run. The fragment is on the
 * EventBus from onCreate to onDestroy.
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment, View.OnClickListener {
    private Unbinder mUnbinder;
    private Dialog mLoadingDialog;
    private View mRootView;
    private boolean isFragmentVisible = false;
    private boolean isFirstVisible = true;

    protected abstract int getLayoutResId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutResId() != 0) {
            return inflater.inflate(getLayoutResId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mRootView = null;
        isFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        hideDialogLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Visibility as a pager sets it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView != null) {
            dispatchVisible(isVisibleToUser);
        }
    }

    /**
     * Visibility as hide/show in a transaction sets it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRootView != null) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    /**
     * Called each time the fragment becomes visible or hidden, after its view exists.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Called once, the first time the fragment becomes visible.
     */
    protected void onFragmentFirstVisible() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Tells the screen whose getClassName equals className to refresh with status.
     */
    public void eventRefresh(String status, String className) {
        EventBus.getDefault().post(new DataRefreshEvent(status, className));
    }

    /**
     * Only events addressed to this fragment's class name count. A failed request (101) hides
     * the loading dialog, shows its message and reaches dataRefresh with the error code as status
     * (MainFragment answers "-99", an expired login, by going back to the login page); a data
     * refresh (102) goes to dataRefresh as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        switch (event.getType()) {
            case 101:
                if (event instanceof ErrorRefreshEvent) {
                    ErrorRefreshEvent error = (ErrorRefreshEvent) event;
                    if (getClassName().equals(error.getClassName())) {
                        hideDialogLoading();
                        if (error.getMsg() != null && getActivity() != null) {
                            showMsg(error.getMsg());
                        }
                        dataRefresh(new DataRefreshEvent(error.getCode(), error.getMsg(), error.getClassName()));
                    }
                }
                break;
            case 102:
                if (event instanceof DataRefreshEvent) {
                    if (getClassName().equals(((DataRefreshEvent) event).getClassName())) {
                        dataRefresh((DataRefreshEvent) event);
                    }
                }
                break;
            default:
                break;
        }
    }

    public String getClassName() {
        return StringUtils.getClassName(getClass());
    }

    public void showMsg(String message) {
        ToastUtils.showShort(getActivity(), message);
    }

    public void showMsg(int resId) {
        ToastUtils.showShort(getActivity(), resId);
    }

    public void showDialogLoading() {
        hideDialogLoading();
        mLoadingDialog = DialogUtils.showLoading(getActivity());
    }

    public void hideDialogLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
