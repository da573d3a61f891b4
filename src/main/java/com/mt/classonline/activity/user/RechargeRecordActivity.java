/*
 * Shows the user's paged list of payment records, loading ten at a time from the server with
 * pull-to-refresh and load-more. Each request posts the page size and the shared, 1-based
 * pageIndex as a query string, and the response's "Detail" array is turned into BlanceListInfo
 * models that are appended to a BillListAdapter. Refresh clears the adapter and goes back to page
 * 1, while load-more moves pageIndex forward before the request. A network error moves it back
 * again. A page shorter than pageSize turns load-more off until the next refresh.
 */
package com.mt.classonline.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.BlanceListInfo;
import com.mt.classonline.list_ui.BillListAdapter;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseInfoActivity;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseInfoActivity {

    @BindView(R.id.ll_return)
    LinearLayout ll_return;
    @BindView(R.id.tv_return)
    TextView tv_return;
    @BindView(R.id.iv_return)
    protected TextView iv_return;
    @BindView(R.id.tv_title)
    protected TextView tv_title;
    @BindView(R.id.tv_skip)
    protected TextView tv_skip;
    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;
    @BindView(R.id.rc_view)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.rl_no_data)
    RelativeLayout rl_no_data;

    /**
     * Declared as BaseListAdapter, but onResponse casts it to BillListAdapter, so it must always
     * be built as a BillListAdapter.
     */
    private BaseListAdapter adapter;
    /**
     * Each response replaces this with a new list, so it holds only the most recent page; the full
     * list lives in the adapter.
     */
    private ArrayList<BaseModeList> records;
    /**
     * Kept as a string because it goes straight into the request, and it is parsed back with
     * Integer.parseInt for the last-page check, so it must stay numeric.
     */
    private final String pageSize = "10";
    /**
     * The 1-based page to request next: onLoadMore increases it, onError takes it back for pages
     * above 1, and resetList sets it to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        // Any exception while tinting the status bar is printed and ignored, so the screen still
        // binds and loads.
        try {
            // From KitKat on, the status bar is made translucent and a view as tall as the status
            // bar, colored home_top, is added at the top of the decor view to stand in for the
            // bar's color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                Window window = getWindow();
                // Translucent status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                View statusBarView = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window
                        .getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(this.getResources().getColor(
                        R.color.home_top));
                decorView.addView(statusBarView);
            }
            // From Lollipop on, the bar color is also set directly; the KitKat block runs as well,
            // so the overlay view stays in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(
                        R.color.home_top));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding must come after setContentView and before initTitleBar and initViews, because
        // both of them use the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        initViews();
    }

    private void initViews() {

        // The adapter is created first because initRecyclerView attaches it to the list.
        adapter = new BillListAdapter(this);
        initRecyclerView();
        loadRecords();
    }

    private void loadRecords() {
        // LinkedHashMap keeps pageSize ahead of pageIndex in the query string; pageIndex goes in
        // as an Integer, so the map is left untyped.
        Map params = new LinkedHashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageIndex",pageIndex);
        final String content = DeviceInfo.toQueryString(params);


        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetAccount_PayListForApp")
                .content(content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Rolling back lets a retried load-more ask for the same page again: a failed page
                // 3 leaves pageIndex at 2 until the next onLoadMore sets it back to 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
            }

            @Override
            public void onResponse(String result) {
                // An empty body returns before any list or indicator change.
                if (result.length() == 0) {
                    return;
                }
                //是否登陆超时判断
                if (CommonUtils.handleForceLogout(result, RechargeRecordActivity.this)) {
                    return;
                }
                try {
                    // The JSON is wrapped in one extra character on each side
                    JSONObject json = new JSONObject(result.substring(1, result.length()-1));
                    // A missing "Detail" key throws JSONException, which is handled below.
                    JSONArray array = json.getJSONArray("Detail");
                    records = new ArrayList<>();
                    Gson gson = new Gson();
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a JSON string and parsed by Gson
                            // into a BlanceListInfo.
                            String item_str = array.get(i).toString();
                            BaseModeList model = gson.fromJson(item_str, BlanceListInfo.class);
                            records.add(model);
                        }
                    }
                    // A page of 7 when pageSize is 10 turns load-more off. A full page of 10
                    // leaves it on, so the next load-more can come back with 0 items and turn it
                    // off then.
                    if (records.size() < Integer.parseInt(pageSize)) {
                        //数据全部加载完毕
                        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                    }
                    // The empty state appears only when page 1 is empty; an empty later page
                    // leaves the list showing the rows already loaded.
                    if (pageIndex == 1 && records.size() == 0) {
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText(R.string.recharge_nodata);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                        mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    }
                    ((BillListAdapter)adapter).addItems(records);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error only the indicator is stopped; the list and pageIndex keep
                    // their current values.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    /**
     * Sets up the shared header: icon font on the back icon, grey background, title text, back
     * link shown and the skip link hidden.
     */
    private void initTitleBar() {
        FontUtils.applyTypeface(iv_return);
        rl_head_title.setBackgroundResource(R.color.my_grav_bg);
        tv_title.setText(R.string.recharge_record);

        ll_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_skip.setVisibility(View.GONE);

        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initRecyclerView() {
        mPullLoadMoreRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // The indicator stays on from here until the first response or error calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText(R.string.load_more_info);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing first means the page 1 response fills an empty adapter and is not added
                // after old rows.
                resetList();
                loadRecords();
            }

            @Override
            public void onLoadMore() {
                // Moved forward before the request so loadRecords sends the new page; onError
                // moves it back on failure.
                pageIndex = pageIndex+1;
                loadRecords();
            }
        });
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * Load-more is turned back on here because a short page may have turned it off.
     */
    private void resetList() {
        adapter.clear();
        pageIndex = 1;
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
    }


}
