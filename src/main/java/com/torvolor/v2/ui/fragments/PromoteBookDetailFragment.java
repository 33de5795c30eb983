/*
 * Shows one promoted book: it reads the book id from the page parameters, requests the book's
 * details from the server, and on success embeds a PDF viewer fragment for the book's content
 * inside this page. A three-state panel switch (loading, error, data) follows the request's
 * outcome, and the error panel's reload text sends the same request again. The two bottom buttons
 * open web pages for writing and listing comments on the book, but they act only after a detail
 * response has been parsed into bookInfo.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.api.ServerApiUris;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import pl.droidsonroids.gif.GifDrawable;

public class PromoteBookDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once from the page parameters in initData, then reused by reload and by both comment
     * links.
     */
    private String bookId;

    /**
     * Stays null until a detail response parses, so the comment buttons use it to tell whether the
     * details have loaded.
     */
    private PromoteBookInfo bookInfo;

    LinearLayout ll_add_comment, ll_comments;

    private LinearLayout ll_bottom, ll_loading, ll_loading_error;
    private ImageView iv_loading;
    TextView tv_reload;

    /**
     * Key under which callers pass the book id; initParamsKeys lists it and initData reads it back
     * with getParamValue.
     */
    public static final String BOOK_ID = "book_id";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // findById must run first, because setOnClick and the switchTo call in initData use the
        // views it assigns.
        findById();
        setOnClick();
        initData();
        return v;
    }

    private void initData() {
        bookId = getParamValue(BOOK_ID);
        // The loading panel is shown once the request is issued, and the response handler later
        // moves the page to state 2 or state 1.
        getBookDetail(bookId);
        switchTo(0);
    }

    /**
     * Maps 0 to loading, 1 to error and 2 to data. State 1 leaves the bottom bar as it was, and
     * state 2 does not touch the GIF view. If building the GIF throws, the error is printed and
     * the loading panel still shows, but without a new drawable.
     */
    private void switchTo(int type) {
        switch (type) {
            case 0://loading
                ll_loading.setVisibility(View.VISIBLE);
                ll_loading_error.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                try {
                    GifDrawable gifFromResource = new GifDrawable( getResources(), R.drawable.loading_red);
                    iv_loading.setImageDrawable(gifFromResource);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1://error
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.VISIBLE);
                break;
            case 2://有数据
                ll_bottom.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected String initToolBarTitle() {
        return "阅读书籍";
    }

    private void setOnClick() {
        ll_add_comment.setOnClickListener(this);
        ll_comments.setOnClickListener(this);
    }

    private void findById() {
        ll_bottom = (LinearLayout) mRootView.findViewById(R.id.promote_book_detail_bottom);
        ll_add_comment = (LinearLayout) mRootView.findViewById(R.id.ll_promote_comment_add);
        ll_comments = (LinearLayout) mRootView.findViewById(R.id.ll_promote_comment_findAll);
        ll_loading = (LinearLayout) mRootView.findViewById(R.id.loading_red_main);
        ll_loading_error = (LinearLayout) mRootView.findViewById(R.id.loading_red_error_main);
        iv_loading = (ImageView) mRootView.findViewById(R.id.loading_red_iv);
        tv_reload = (TextView) mRootView.findViewById(R.id.loading_error_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(0);
                getBookDetail(bookId);
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    protected String[] initParamsKeys() {
        // Declares the single parameter this page reads.
        String[] strings = new String[]{BOOK_ID};
        return strings;
    }

    /**
     * Passes the viewer its settings as a serialized HashMap under the enterpage_params key, with
     * the title hidden and the given URL, then adds the viewer into the
     * promote_book_detail_container view.
     */
    private void initPdfFragment(String pdfUrl) {
        PdfViewFragment pdfViewFragment = new PdfViewFragment();
        HashMap<String, String> params = new HashMap<>();
        params.put("isShowTitle", "false");
        params.put("pdfUrl", pdfUrl);
        Bundle args = new Bundle();
        args.putSerializable("enterpage_params", params);
        pdfViewFragment.setArguments(args);
        // The answer may come while the page is in the background, after its state was saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.promote_book_detail_container, pdfViewFragment).commitAllowingStateLoss();
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_promote_book_detail, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same ADBWeb page with the title hidden and differ only in the web
        // route. One route carries bookId plus a trailing 0, the other carries bookId alone. Until
        // the details load, a toast is shown instead.
        switch (v.getId()) {
            case R.id.ll_promote_comment_add:
                if (bookInfo != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("isShowTitle", "false");
                    params.put("url", "https://app.example/web/index.html#/publishCommentR/A/" + bookId + "/0");
                    CommActivity.startPage("ADBWeb", params, getActivity());
                } else {
                    ToastUtil.showSingleToast("网络问题");
                }
                break;
            case R.id.ll_promote_comment_findAll:
                if (bookInfo != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("isShowTitle", "false");
                    params.put("url", "https://app.example/web/index.html#/commentListR/A/" + bookId);
                    CommActivity.startPage("ADBWeb", params, getActivity());
                } else {
                    ToastUtil.showSingleToast("网络问题");
                }
                break;
        }
    }

    private void getBookDetail(String bookId) {
        // On success this shows the data state, parses the data field into bookInfo and builds the
        // PDF URL by appending the book's content path to SERVER_HOTST. On failure it shows the
        // error panel.
        ServerApiImpl.SINGLETON.getPromoteMaterialDetail(bookId, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // The page may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The data state is set before parsing, so a JSONException leaves the data
                    // panel visible with no PDF added.
                    switchTo(2);
                    String promoteBooksDetail = response.getString("data");
                    Gson gson = new Gson();
                    bookInfo = gson.fromJson(promoteBooksDetail, PromoteBookInfo.class);
                    initPdfFragment(ServerApiUris.SERVER_HOTST + bookInfo.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Shows the error panel, whose reload text calls switchTo(0) and then
                // getBookDetail again.
                switchTo(1);
            }
        });
    }
}
