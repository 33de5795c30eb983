/*
 * Shows a monthly sales-performance screen. On creation it builds a header panel inside a list
 * that has no rows of its own, works out the current month as a "yyyy-MM" key, and requests that
 * month's figures from the server. The success callback fills the premium and commission labels
 * and shows one of three things: a target button, a proportional progress bar, or a completion
 * row. The first load-more appends a grid of months; tapping a month stores its key in YeJi,
 * requests that month again and relabels the header. The fields mouth and year start at the
 * current month, but the grid counts them backwards, so after that they no longer hold today's
 * month.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.data.model.bean.httpresponse.UserPerformanceMessage;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.AutoMeasureHeightGridView;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.PixUtils;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 我的业绩首页
 * 首先默认显示当前也，同时获取前五个月的数据
 *
 */
public class MyPerformanceHomeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mlinearlayoutyeji, mlinearlayoutcode;
    private XListView xListView;
    private View part1Frame, placeView;
    private TextView mTextView, mTextView1, mTextView2;
    private Button mButton1, mButton2, mButton3, mButtonComplete;
    private LinearLayout mlayoutComplete;
    /**
     * Current month key: the four-digit year, a dash and a two-digit month, so month 3 ends in
     * "-03" and month 11 ends in "-11". Server requests and grid index 0 compare against this
     * exact string.
     */
    private String TodayDate;
    /**
     * Month key last chosen in the grid; it starts equal to TodayDate. onResume reloads this
     * month, and both detail links append it to their URLs.
     */
    private String YeJi;
    public int monthdatas;
    /**
     * One-based month and the year. BottomView.getMonthCount decrements both in place while it
     * lists earlier months.
     */
    private int mouth;
    private int year;
    private static final String URL_PERFORMANCE = "https://app.company.example/app/index.html#/getTaskR";
    /**
     * Keys of the earlier months, newest first, in the same order as BottomView's text list; the
     * grid's click handler indexes into it.
     */
    private List<String> mdates;

    @Override
    protected String initToolBarTitle() {
        return "我的业绩";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_makemoney_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before getTodayMounth, because getTodayMounth writes to mTextView,
        // which is only looked up inside findView via addPart1Views. TodayDate is in turn set
        // before the first getData call uses it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        getTodayMounth();
        getData(TodayDate);
        return view;
    }



    /**
     * Makes the list fill its parent with no margins, turns off pull-to-refresh and turns on
     * pull-to-load. It then gives the list an empty adapter and adds the summary header.
     */
    private void findView() {
        xListView = (XListView) mRootView.findViewById(R.id.xListView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xListView.getLayoutParams();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        xListView.setLayoutParams(params);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true, true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more is switched off after its first use, so the month grid is added as a
                // header once rather than on every pull.
                addPart2Views();
                xListView.stopLoadMore();
                xListView.setPullLoadEnable(false, false);
            }
        });
        // The adapter always reports zero rows, so everything the list shows comes from its header
        // views.
        xListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return null;
            }
        });
        addPart1Views();
    }

    /**
     * 获取当前月份
     */
    private void getTodayMounth(){
        // Calendar.MONTH counts from 0, hence the +1. Months below 10 get a leading zero so the
        // key matches the server's two-digit form.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        mouth = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        if (mouth<10){
            TodayDate= year +"-"+ "0"+mouth;
        }else {
            TodayDate= year +"-" + mouth;
        }
        YeJi = TodayDate;
        mTextView.setText(mouth + "月总销售额");
    }

    /**
     * Inflates the summary panel as the list's first header and looks up its labels and buttons.
     * The completion row stays hidden until a response reports the target as reached.
     */
    private void addPart1Views() {
        part1Frame = View.inflate(getContext(), R.layout.fragment_my_performance_home, null);
        xListView.addHeaderView(part1Frame);

        xListView.setDefFooterTxt("");
        xListView.setFooterDrawable(R.mipmap.icon_client_load_more);
        placeView = part1Frame.findViewById(R.id.placeView);
        mlinearlayoutcode = (LinearLayout) mRootView.findViewById(R.id.linearlayout_myperformance_code);
        mlinearlayoutyeji = (LinearLayout) mRootView.findViewById(R.id.linearlayout_myperformance_yeji);
        mlinearlayoutcode.setOnClickListener(this);
        mlinearlayoutyeji.setOnClickListener(this);
        mTextView = (TextView) mRootView.findViewById(R.id.tv_myperformance_localdata);
        mTextView1 = (TextView) mRootView.findViewById(R.id.tv_myperformance_home_totalpremium);
        mTextView2 = (TextView) mRootView.findViewById(R.id.tv_myperformance_home_totalCommission);
        mButton1 = (Button) mRootView.findViewById(R.id.bt_my_performance_code);
        mButton2 = (Button) mRootView.findViewById(R.id.bt_my_performance_history1);
        mButton3 = (Button) mRootView.findViewById(R.id.bt_my_performance_history2);
        mButtonComplete = (Button) mRootView.findViewById(R.id.bt_performance_complete);
        mlayoutComplete = (LinearLayout) mRootView.findViewById(R.id.linearlayout_performance_progress);
        mlayoutComplete.setVisibility(View.GONE);
        // The header has no measured height until layout has run, so this work waits 300 ms. It
        // also returns early if the fragment has lost its activity by then.
        AppHandler.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                int h0 = part1Frame.getHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeView.getLayoutParams();
                // Sizes the spacer so that header plus spacer fill the screen's content height,
                // minus 40 dp and the toolbar, with a floor of 0. Example: a content height of
                // 1800 px, a 1200 px header, 40 dp as 120 px and a 168 px toolbar give a 312 px
                // spacer.
                lp.height = Math.max(0, DeviceUtil.getContentHeihgt(getActivity()) - h0
                        - PixUtils.dip2px(getActivity(), 40.0F) - toolbar.getHeight());
                placeView.setLayoutParams(lp);
            }
        }, 300);
    }

    private void addPart2Views() {
        // Each call builds a new BottomView, whose constructor reads the user's registration id
        // and moves the shared mouth and year fields backwards.
        xListView.addHeaderView(new BottomView(getActivity()));
    }

    /**
     * 获取接口数据
     */
    private void getData(final String startMonth) {

        // Requests one month's figures; the month is passed as a "yyyy-MM" key. The callback
        // parses the JSON response with Gson into UserPerformanceMessage.
        ServerApiImpl.SINGLETON.getUserPerformanceHome(getContext(), startMonth, new CommResponseHandler() {

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // If the fragment has been detached before the response arrives, the views are
                // left alone.
                if (getActivity() == null) {
                    return;
                }

                Gson gson = new Gson();
                final UserPerformanceMessage userPerformanceMessage = gson.fromJson(response.toString(), UserPerformanceMessage.class);
                UserPerformanceMessage.DataBean data = userPerformanceMessage.getData();

                if (data != null && userPerformanceMessage != null) {
                    final int completePerformanceTarget = data.getCompletePerformanceTarget();
                    final int getPerformanceTarget = data.getGetPerformanceTarget();
                    mTextView1.setText("" + data.getTotalPremium());
                    mTextView2.setText("" + data.getTotalCommission());

                    // For the current month, a target of 0 shows an enabled button that opens
                    // URL_PERFORMANCE so the user can take a target. For an earlier month it shows
                    // a disabled button instead. A non-zero target goes to getLength in both
                    // cases.
                    if (startMonth.equals(TodayDate)) {//当前月

                        if (getPerformanceTarget == 0) {
                            mButton1.setVisibility(View.VISIBLE);
                            mButton2.setVisibility(View.GONE);
                            mButton3.setVisibility(View.GONE);
                            mButton1.setText("领取业绩目标，获得示例保平台现金奖励");
                            mlayoutComplete.setVisibility(View.GONE);
                            mButton1.setEnabled(true);
                            mButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebViewActivity.startPage(URL_PERFORMANCE, getActivity());
                                }
                            });
                        } else {
                            mButton1.setVisibility(View.GONE);
                            int percentLen = getLength(data.getCompletePerformanceTarget(), getPerformanceTarget);
                            // Below 100, the bar button's width is that percentage of the screen
                            // width; the text shows done/target. Example: a 1080 px screen and 3
                            // of 10 give 30, so the bar is 1080 * 30 / 100 = 324 px wide. At 100
                            // the completion row shows instead.
                            if (percentLen < 100) {
                                mlayoutComplete.setVisibility(View.GONE);
                                mButton2.setVisibility(View.VISIBLE);
                                mButton3.setVisibility(View.VISIBLE);
                                int w = getActivity().getResources().getDisplayMetrics().widthPixels;
                                FrameLayout.LayoutParams laParams2 = (FrameLayout.LayoutParams) mButton3.getLayoutParams();
                                // The multiplication happens before the integer division, so the
                                // percentage is not truncated to 0 first.
                                laParams2.width = w * percentLen / 100;
                                mButton3.setLayoutParams(laParams2);
                                mButton3.setText(completePerformanceTarget + "/" + getPerformanceTarget);
                            } else {
                                mlayoutComplete.setVisibility(View.VISIBLE);
                                mButton2.setVisibility(View.GONE);
                                mButton3.setVisibility(View.GONE);
                                mButtonComplete.setText(completePerformanceTarget + "/" + getPerformanceTarget);
                            }
                        }
                    } else {
                        // An earlier month: the same layout choices as above, except that a zero
                        // target yields a disabled button with no click action.
                        if (getPerformanceTarget == 0) {
                            mButton1.setVisibility(View.VISIBLE);
                            mButton2.setVisibility(View.GONE);
                            mButton3.setVisibility(View.GONE);
                            mButton1.setText("未领取当月业绩目标");
                            mButton1.setEnabled(false);
                            mlayoutComplete.setVisibility(View.GONE);
                        } else {
                            mButton1.setVisibility(View.GONE);
                            int percentLen = getLength(data.getCompletePerformanceTarget(), getPerformanceTarget);
                            if (percentLen < 100) {
                                mlayoutComplete.setVisibility(View.GONE);
                                mButton2.setVisibility(View.VISIBLE);
                                mButton3.setVisibility(View.VISIBLE);
                                int w = getActivity().getResources().getDisplayMetrics().widthPixels;
                                FrameLayout.LayoutParams laParams2 = (FrameLayout.LayoutParams) mButton3.getLayoutParams();
                                laParams2.width = w * percentLen / 100;
                                mButton3.setLayoutParams(laParams2);
                                mButton3.setText(completePerformanceTarget + "/" + getPerformanceTarget);
                            } else {
                                mlayoutComplete.setVisibility(View.VISIBLE);
                                mButton2.setVisibility(View.GONE);
                                mButton3.setVisibility(View.GONE);
                                mButtonComplete.setText(completePerformanceTarget + "/" + getPerformanceTarget);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * onCreate的onCreateView()执行之后，会执行onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the month last picked in the grid, which YeJi holds, so the figures match the
        // label. YeJi and the label are not reset here.
        getData(YeJi);
    }

    /**
     * Maps the completed/target ratio to a bar width in percent of the screen width. For example,
     * 3/10 = 0.3 gives 30, and 5/10 = 0.5 gives 40. Any ratio of 1 or more gives 100, which
     * callers treat as complete. Callers only pass a non-zero target, because a zero target is
     * handled before this is called.
     */
    private int getLength(int completed, int target) {
        int length = 0;
        double percent = (double) completed / target;
        if (percent >= 1) {
            length = 100;
        } else if (percent >= 0.2 && percent < 0.4) {
            length = 30;
        } else if (percent >= 0.4 && percent < 0.6) {
            length = 40;
        } else if (percent >= 0.6 && percent < 0.8) {
            length = 45;
        } else if (percent >= 0.8 && percent < 1) {
            length = 50;
        } else if (percent < 0.2) {
            length = 20;
        }
        return length;
    }

    @Override
    public void onClick(View v) {
        // Both detail pages get YeJi appended, so they open for whichever month the grid last
        // selected.
        switch (v.getId()) {
            case R.id.linearlayout_myperformance_code:
                WebViewActivity.startPage("https://app.company.example/app/index.html#/performanceDetailR/" + YeJi, getActivity());
                break;
            case R.id.linearlayout_myperformance_yeji:
                WebViewActivity.startPage("https://app.company.example/app/index.html#/promotionExpensesR/" + YeJi, getActivity());
                break;
        }
    }

    /**
     * A grid of month cells added below the summary. Cell 0 is the current month and the remaining
     * cells are earlier months. A tap reloads the summary for that month.
     */
    public class BottomView extends RelativeLayout {
        private AutoMeasureHeightGridView mGridView;
        private List<String> text;
        private String[] arrMonth;
        private int today;

        public BottomView(Context context) {
            super(context);
            findViews();
            // The order matters: findViews creates mGridView, and getMonthCount fills text and
            // mdates, and fillData needs both. The user info must have a registration id.
            getMonthCount(UserProvider.getUserInfo().getRegId());
            fillData();
        }

        public BottomView(Context context, AttributeSet attrs) {
            super(context, attrs);
            findViews();
            getMonthCount(UserProvider.getUserInfo().getRegId());
            fillData();
        }
        private void findViews() {
            View view = View.inflate(getContext(), R.layout.viewfragm_myperformance_btm, this);
            mGridView = (AutoMeasureHeightGridView) view.findViewById(R.id.gridview_myperformance);
        }

        /**
         * Reads the first six characters of the id as year (four digits) then month (two digits).
         * An id shorter than six characters throws StringIndexOutOfBoundsException, and non-digits
         * throw NumberFormatException. It then steps back up to five months, wrapping from January
         * to December of the previous year.
         */
        private List<String> getMonthCount(String Id){
            text = new ArrayList<>();
            mdates = new ArrayList<>();
            String newId = Id.substring(0, 6);
            String useryear = newId.substring(0, 4);
            String usermonth = newId.substring(4, 6);
            int UserYear = Integer.valueOf(useryear);
            int UserMonth = Integer.valueOf(usermonth);
            for (int i = 0; i < 5; i++) {
                // Decrements the fragment's own mouth and year fields, not local copies, so a
                // second call would start from where this one stopped.
                mouth--;
                if (mouth == 0) {
                    mouth = 12;
                    year--;
                }
                // Stops at the first month before the registration month; the registration month
                // itself is still listed. Example: current month 3 and a registration in month 2
                // of the same year: the first step adds month 2, the second reaches month 1 and
                // breaks. If registration is in the current month, both lists stay empty.
                if (year < UserYear || (year == UserYear && mouth < UserMonth)) {
                    break;
                }
                text.add(mouth + "月");
                if (mouth<10){
                    mdates.add(year+"-0"+mouth);
                }else {
                    mdates.add(year+"-"+mouth);
                }
            }
            return text;
        }

        /**
         * Builds no grid when there are no earlier months. Otherwise cell 0 is the current month
         * and cell i (i ≥ 1) shows text[i-1]. The grid therefore has text.size() cells, e.g. five
         * earlier months give the current month plus the four newest of them.
         */
        private void fillData(){
            if (text != null && text.size() > 0) {
                arrMonth = new String[text.size()];
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // The current month is read from the calendar again, because getMonthCount has
                // already moved the mouth field.
                today = cal.get(Calendar.MONTH) + 1;
                arrMonth[0] = today + "月";
                for (int i = 1; i < text.size(); i++) {
                    arrMonth[i] = text.get(i - 1);
                }
                ArrayAdapter<Object> aryAdapter = new ArrayAdapter<Object>(getContext(), R.layout.item_rv_insurance_company, R.id.insurance_company_item_tv, arrMonth);
                mGridView.setAdapter(aryAdapter);
                // Marks the current-month cell as selected at first, matching the data loaded in
                // onCreateView.
                mGridView.setItemChecked(0, true);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Cell i (i ≥ 1) shows text[i-1], so mdates[i-1] is the key for the same
                        // month. YeJi is updated before the request, so onResume and the detail
                        // links follow the month shown.
                        if (i == 0) {
                            YeJi = TodayDate;
                            getData(TodayDate);
                            mTextView.setText(arrMonth[i] + "总销售额");
                        } else {
                            YeJi = mdates.get(i-1);
                            getData(mdates.get(i-1));
                            mTextView.setText(arrMonth[i] + "历史总销售额");
                        }
                    }
                });
            }
        }
    }

}
