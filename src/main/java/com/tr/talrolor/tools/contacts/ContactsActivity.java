/*
 * Contact picker screen. initData reads a JsRequestModel from the launching intent and builds the
 * list and filter UI. It then loads contacts on a worker thread using PinyinUtils, sorts them with
 * PinyinComparator and signals the handler, which shows the content on the UI thread. Typing
 * filters the shown list, and the side bar scrolls to the first contact under a letter. In single
 * mode a tap returns that contact at once. In multi mode taps toggle check marks, and the title's
 * confirm action returns the checked contacts.
 */
package com.tr.talrolor.tools.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.tr.talrolor.common.base.BaseTitleLoadActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.ui.fragment.MainFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ContactsActivity extends BaseTitleLoadActivity implements SortAdapter.OnItemClickListener {

    @BindView(R.id.filter_edit)
    ClearEditText mFilterEdit;
    @BindView(com.bary.imagepicker.R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.dialog)
    TextView mDialog;
    @BindView(R.id.sideBar)
    SideBar mSideBar;
    @BindView(R.id.allchanged)
    ImageView mAllchanged;
    @BindView(R.id.allchanged_tv)
    TextView mAllchangedTv;
    @BindView(R.id.layout_all)
    LinearLayout mLayoutAll;
    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;


    private SortAdapter adapter;
    private String callback;
    private boolean isSingle;

    /**
     * The worker thread replaces this list wholesale. The adapter starts with the empty initial
     * list and only sees the loaded one through updateList in the handler.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();

    LinearLayoutManager manager;
    private PinyinComparator pinyinComparator;

    private List<SortModel> noeDateList = new ArrayList<>();
    /**
     * Flips on each tap of the select-all row. Toggling items one by one does not update it.
     */
    private boolean allChecked = false;    //是否全选

    /**
     * The handler is created with the activity, so handleMessage runs on the main thread. When the
     * loaded list is empty, content is still shown but the adapter is not updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onShowContent();
            if (SourceDateList.size() > 0) {
                adapter.updateList(SourceDateList);
            }
            return true;
        }
    });

    @Override
    protected int getContentResId() {
        return R.layout.tools_activity_contact;
    }

    @Override
    public void initView() {
        setTitleBarBackgroud("#ffffff");
        setTitleColor("#000000");
        setRightTvVisible();
        setTitleText("导入联系人");

        pinyinComparator = new PinyinComparator();
        mLayoutAll.setOnClickListener(this);
    }


    @Override
    public void initData() {
        onShowLoading();
        // The launching intent must carry a JsRequestModel under this key, because its fields are
        // read immediately.
        JsRequestModel jsRequestModel = (JsRequestModel) mIntent.getSerializableExtra("JsRequestModel");
        isSingle = jsRequestModel.isSingle();
        callback = jsRequestModel.getCallback();
        noeDateList = jsRequestModel.getData();

        // Single mode hides the bottom select-all bar and the right title view, since a tap
        // already finishes the selection.
        if (isSingle){
            mLayoutBottom.setVisibility(View.GONE);
            setRightViewGone();
        }

        iconChange(mAllchanged,false);

        mSideBar.setTextView(mDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no contact sits under that letter, and
                // then nothing scrolls.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });


        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // The adapter must exist before loading starts, because the handler calls
        // adapter.updateList.
        adapter = new SortAdapter(this, SourceDateList,isSingle);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);


        //根据输入框输入值的改变来过滤搜索
        mFilterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        getLoacalContactsList();
    }

    private void getLoacalContactsList() {
        // shutdown right after execute still lets the queued task run, and the thread ends once
        // the task finishes.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es
                .execute(new Runnable() {

                    @Override
                    public void run() {
                        SourceDateList = PinyinUtils.getContactInfo(ContactsActivity.this, noeDateList);
                        Collections.sort(SourceDateList, pinyinComparator);
                        handler.sendEmptyMessage(0);
                    }
                });
        es.shutdown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_all:
                // Select-all covers the full list even while a filter is showing only part of it.
                for (SortModel sortModel : SourceDateList) {
                    sortModel.setChecked(!allChecked);
                }
                adapter.notifyDataSetChanged();
                allChecked = !allChecked;
                iconChange(mAllchanged, allChecked);
                break;
        }

    }

    @Override
    protected void baseGoEnsure() {
        List<SortModel> checkList = new ArrayList<>();
        // Collects from the full list, not the filtered view. The result is a JSON array of the
        // checked items, returned with MainFragment.CONTACT_RESULT_CODE and the caller's callback.
        for (SortModel sortModel : SourceDateList) {
            if (sortModel.isChecked()) {
                checkList.add(sortModel);
            }
        }

        if (checkList.size() == 0) {
            showMsg("请选择联系人");
            return;
        } else {
            String result = new Gson().toJson(checkList);
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("callback", callback);
            setResult(MainFragment.CONTACT_RESULT_CODE, intent);
            finish();
        }
    }


    /**
     * The filter matches a contact if its name contains the text or its first-spell string starts
     * with the text, tried as returned, lowercased and uppercased. For example, if the first-spell
     * string is "ZS", then "zs" and "ZS" match, but "Zs" does not.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();

                if (name.indexOf(filterStr.toString()) != -1 ||
                        PinyinUtils.getFirstSpell(name).startsWith(filterStr.toString()) ||
                        PinyinUtils.getFirstSpell(name).toLowerCase()
                                .startsWith(filterStr.toString()) ||
                        PinyinUtils.getFirstSpell(name).toUpperCase()
                                .startsWith(filterStr.toString())
                        ) {
                    filterDateList.add(sortModel);
                }
            }
        }

        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
    }

    /**
     * Rv点击事件
     *
     * @param bean
     */
    @Override
    public void onItemClick(SortModel bean) {
        // The result is a one-element JSON array, in the same format baseGoEnsure produces for
        // multiple picks.
        if (isSingle) {
            List<SortModel> checkList = new ArrayList<>();
            checkList.add(bean);
            String result = new Gson().toJson(checkList);
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("callback", callback);
            setResult(MainFragment.CONTACT_RESULT_CODE, intent);
            finish();
        } else {
            // This toggles only the tapped item. The select-all icon and allChecked are left as
            // they are.
            if (bean.isChecked()) {
                bean.setChecked(false);
            } else {
                bean.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The text label updated is always mAllchangedTv, whichever ImageView is passed in.
     */
    private void iconChange(ImageView imageView, boolean chk) {
        if (chk) {
            mAllchangedTv.setText("取消全选");
            imageView.setBackgroundResource(R.drawable.tools_contact_icon_checked);
        } else {
            mAllchangedTv.setText("全选");
            imageView.setBackgroundResource(R.drawable.tools_contact_icon_nor);
        }
    }

    /**
     * 监听数据状态
     *
     * @param event
     */
    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }
}
