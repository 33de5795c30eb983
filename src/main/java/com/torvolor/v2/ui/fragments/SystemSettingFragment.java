/*
 * Builds the account settings screen: it shows the user's name and avatar, a certification marker,
 * a show/hide pair of check boxes for the AppConfig tuiguangfei flag, and the combined cache size.
 * It also handles password change, about, update, cache cleaning and logout. onCreateView looks up
 * views and registers this fragment as their click handler, then fills them from UserProvider and
 * AppConfig. The two check boxes act as a radio pair, and choosing "show" requires approvedLevel
 * "3"; otherwise an authorization dialog opens and "show" is unchecked again.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.utils.DataCleanManager;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SystemSettingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3, mLinearLayout4;
    private CircleImageView mImagehead;
    private TextView mname,  cacheSizeTV;
    private CheckBox mshow;
    private CheckBox mhide;
    private ImageView settingHead;
    private Button mquit;

    @Override
    protected String initToolBarTitle() {
        return "系统设置";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }



    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_system_setting, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView( inflater, container, savedInstanceState);
        findView();
        initViews();
        return view;
    }

    private void findView() {
        mLinearLayout1 = (LinearLayout) mRootView.findViewById(R.id.linear_system_setting_updatepassword);
        mLinearLayout2 = (LinearLayout) mRootView.findViewById(R.id.linear_system_setting_aboutus);
        mLinearLayout3 = (LinearLayout) mRootView.findViewById(R.id.linear_system_setting_clean);
        mLinearLayout4 = (LinearLayout) mRootView.findViewById(R.id.linear_system_setting_update);

        mImagehead = (CircleImageView) mRootView.findViewById(R.id.iv_system_setting_head);
        mname = (TextView) mRootView.findViewById(R.id.tv_system_setting_name);

        mshow = (CheckBox) mRootView.findViewById(R.id.check_system_setting_show);
        mhide = (CheckBox) mRootView.findViewById(R.id.check_system_setting_hide);

        mquit = (Button) mRootView.findViewById(R.id.bt_syatem_setting_quit);
        settingHead = (ImageView) mRootView.findViewById(R.id.bt_system_setting_head);
        cacheSizeTV = (TextView) mRootView.findViewById(R.id.cacheSizeTV);

        mLinearLayout1.setOnClickListener(this);
        mLinearLayout2.setOnClickListener(this);
        mLinearLayout3.setOnClickListener(this);
        mLinearLayout4.setOnClickListener(this);

        mshow.setOnClickListener(this);
        mhide.setOnClickListener(this);

        mquit.setOnClickListener(this);
    }

    private void initViews() {
        UserInfo userInfo = UserProvider.getUserInfo();
        // A missing name falls back to the mobile number.
        if (userInfo.getName() == null) {
            mname.setText(userInfo.getMobile());
        } else {
            mname.setText(userInfo.getName());
        }
        // The avatar path is appended to the host, and the same placeholder is used while loading
        // and on error.
        new ImageProviderGlid().displayImage(getActivity(), "https://app.example" + userInfo.getHeadPortrait(), mImagehead, R.mipmap.icon_head_im, R.mipmap.icon_head_im);
        String approvedLevel = userInfo.getApprovedLevel();
        // Only approvedLevel "3" marks the head icon as selected; null or any other value clears
        // it.
        if (approvedLevel != null) {
            if (approvedLevel.equals("3")) {
                settingHead.setSelected(true);

            } else {
                settingHead.setSelected(false);
            }
        } else {
            settingHead.setSelected(false);
        }
        // The check boxes mirror the stored flag, with exactly one of them checked.
        boolean tuiguangfei = AppConfig.isTuiguangfei();
        if (tuiguangfei) {
            mshow.setChecked(true);
            mhide.setChecked(false);
        } else {
            mshow.setChecked(false);
            mhide.setChecked(true);
        }
        computeCacheSize();
    }

    //这里来计算并设置缓存的值
    private void computeCacheSize() {
        try {
            // The displayed size is internal plus external cache. Any exception is swallowed,
            // leaving the label with its previous text.
            long cacheSize = DataCleanManager.getFolderSize(DataCleanManager.getCacheDir(getActivity()));
            long extCacheSize = DataCleanManager.getFolderSize(DataCleanManager.getExternalCacheDir(getActivity()));
            String formatSize = DataCleanManager.getFormatSize(cacheSize + extCacheSize);
            cacheSizeTV.setText(formatSize);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_system_setting_updatepassword:
                MainPageController.startActivity(getActivity(), "modifyPw", null);
                break;
            case R.id.check_system_setting_show:
                // A CheckBox toggles itself before this handler runs, so both boxes are set
                // explicitly here: checked for an approved user, or unchecked again with the
                // authorization dialog for anyone else.
                UserInfo userInfo = UserProvider.getUserInfo();
                String approvedLevel = userInfo.getApprovedLevel();
                if (approvedLevel != null) {
                    if (approvedLevel.equals("3")) {
                        mshow.setChecked(true);
                        mhide.setChecked(false);
                        AppConfig.setOpenTuiGuangfei(true);
                    } else {
                        mshow.setChecked(false);
                        DialogUtil.showAuthDialog(getActivity());
                    }
                } else {
                    mshow.setChecked(false);
                    DialogUtil.showAuthDialog(getActivity());
                }
                break;
            case R.id.check_system_setting_hide:
                // Hiding needs no approval; the flag is cleared and the pair is set to match.
                AppConfig.setOpenTuiGuangfei(false);
                mhide.setChecked(true);
                mshow.setChecked(false);
                break;
            case R.id.linear_system_setting_aboutus:
                CommActivity.startPage("aboutus", null, getContext());
                break;
            case R.id.linear_system_setting_clean:
                // Both caches are cleared before the size is recomputed, so the label shows what
                // remains.
                DataCleanManager.cleanInternalCache(getActivity());
                DataCleanManager.cleanExternalCache(getActivity());
                ToastUtil.showSingleToast("清除缓存成功！");
                computeCacheSize();
                break;
            case R.id.linear_system_setting_update:
                WebViewActivity.startPage("https://app.example/adb/index.html#/downloadR", getActivity());
                break;
            case R.id.bt_syatem_setting_quit:

                // Logout runs only when the confirm button is pressed; the other button has no
                // listener.
                DialogUtil.showDialog(getActivity(), null, "确定要退出当前帐号吗？", R.drawable.icon_client_add_dialog_bg,
                        new OnClickListenerWrapper() {
                            @Override
                            protected void onSingleClick(View v) {
                                UserProvider.logout();
                            }
                        }, null);
                break;

            default:
                break;
        }
    }
}
