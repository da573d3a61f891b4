/*
 * Shows one paged list chosen by the title string id in the arguments: orders (all, paid, unpaid)
 * or balance entries (income, expenditure, all). loadByTitle turns the title into an order or
 * balance request carrying the page index and a status or income type. The response is parsed into
 * OrderListInfo or BlanceListInfo items and appended to the adapter from AdapterFactory.
 * Pull-to-refresh resets paging to page 1, load-more increments pageIndex, and a failed request
 * rolls it back. filterByPeriod sets the shared beginDate and endDate, which every balance request
 * sends, and reloads balance titles.
 */
package com.mt.classonline.list_ui;

import okhttp3.Call;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.BlanceListInfo;
import com.mt.classonline.activity.user.mode.OrderListInfo;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.fragment.BaseFragment;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends BaseFragment {

    /**
     * 显示账户余额
     * 支付与收入
     * 全部订单
     * 已支付
     * 未支付
     */
    @BindView(R.id.rc_view)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @BindView(R.id.rl_no_data)
    RelativeLayout rl_no_data;

    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Sent as "trade_status" with order requests: 0 for all, 10 for paid, 20 for unpaid.
     */
    private final int typeAll = 0;
    private final int statusPaid = 10;
    private final int statusUnpaid = 20;

    /**
     * Sent as "isIncome" with balance requests: 0 for income, 1 for expenditure, 2 for all.
     */
    private final int typeAllIncome = 2;
    private final int typeIncome = 0;
    private final int typeExpenditure = 1;

    /**
     * Kept as a string because it is sent as is; it is parsed only to compare against the size of
     * a page.
     */
    private final String pageSize = "10";
    /**
     * The page is 1-based; onLoadMore increments it, resetList sets it back to 1, and a failed
     * load-more undoes the increment.
     */
    private int pageIndex = 1;


    /**
     * Copied from the arguments in initData and reused by refresh, load-more and filterByPeriod to
     * pick the request.
     */
    private int titleId = 0;
    /**
     * The activity the fragment is attached to, taken in initData; it is also cast to Activity for
     * the logout handling.
     */
    private Context context;
    private BaseListAdapter adapter;

    public static ListFragment newInstance(int titleId, Context mContext) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        int title_id = getArguments().getInt("titleId");
        context = getActivity();
        // The adapter type follows the title, and each response callback casts to BillListAdapter
        // or OrderListAdapter to match it.
        adapter = AdapterFactory.getInstance().createAdapter(title_id, context);
        titleId = title_id;
        loadByTitle(titleId);
        initListView();
    }

    /**
     * A title not listed here, such as chat, sends no request.
     */
    private void loadByTitle(int title_id) {
        switch (title_id) {
            case R.string.all:
                loadOrderList(pageSize, pageIndex, "", "", typeAll);
                break;
            case R.string.paied:
                loadOrderList(pageSize, pageIndex, "", "", statusPaid);
                break;
            case R.string.unpay:
                loadOrderList(pageSize, pageIndex, "", "", statusUnpaid);
                break;
            case R.string.income:
                loadBalanceList(pageSize, pageIndex, "", "", typeIncome);
                break;
            case R.string.expenditure:
                loadBalanceList(pageSize, pageIndex, "", "", typeExpenditure);
                break;
            case R.string.pay_all:
                loadBalanceList(pageSize, pageIndex, "", "", typeAllIncome);
                break;
        }
    }

    /**
     * The date range sent comes from the beginDate and endDate fields set by filterByPeriod;
     * trade_status is always 0 for balance requests.
     */
    private void loadBalanceList(String pageSize, int pageIndex, String beginTime, String endTime, int isIncome) {
        LinkedHashMap<String, Object> list = new LinkedHashMap<>();

        list.put("pageSize", pageSize);
        list.put("pageIndex", pageIndex + "");
        list.put("isIncome", isIncome);
        list.put("searchkeys", "");
        list.put("begintime", beginDate);
        list.put("endtime", endDate);
        list.put("trade_status", 0);

        String param = DeviceInfo.toQueryString(list);

        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/VideoManage/ajax/" + "VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetAccount_MoneyListForApp")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Uses the pageIndex captured when the request was made: a load-more from
                        // page 2 to 3 that fails sets the field back to 2; page 1 is never
                        // decremented.
                        if (pageIndex > 1) {
                            ListFragment.this.pageIndex = pageIndex - 1;
                        }
                        // Ends the refresh or load-more indicator even on failure, so the list can
                        // be pulled again.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        if (isAdded()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ListFragment.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        // When the response signals a forced logout, CommonUtils handles it and
                        // nothing is added to the list.
                        if (CommonUtils.handleForceLogout(response, (Activity) context)) {
                            return;
                        }
                        // Drops the first and last character so the rest parses as one JSON
                        // object.
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                            items = new ArrayList<>();
                            Gson gson = new Gson();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String object = jsonArray.get(i).toString();
                                    BlanceListInfo blanceListInfo = gson.fromJson(object, BlanceListInfo.class);
                                    items.add(blanceListInfo);
                                }
                            }
                            // Example: a page of 7 items, below 10, turns load-more off; a full
                            // page of 10 keeps it on, so the next load may return 0 items.
                            if (items.size() < Integer.parseInt(pageSize)) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            }
                            // The list is hidden and the no-data text set only when the first page
                            // is empty; an empty later page keeps the list shown.
                            if (pageIndex == 1 && items.size() == 0) {
                                mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                                tv_no_data.setText(R.string.balance_nodata);
                            } else {
                                mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            }

                            ((BillListAdapter) adapter).addItems(items);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the given beginTime and endTime, which loadByTitle passes as empty strings, so order
     * lists are never filtered by date.
     */
    private void loadOrderList(String pageSize, int pageIndex, String beginTime, String endTime, int statusType) {
        LinkedHashMap<String, Object> list = new LinkedHashMap<>();
        list.put("pageSize", pageSize);
        list.put("pageIndex", pageIndex);
        list.put("begintime", beginTime);
        list.put("endtime", endTime);
        list.put("trade_status", statusType);

        String param = DeviceInfo.toQueryString(list);

        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.service.example/VideoManage/ajax/" + "VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetAccount_InfoManagerListForApp")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (pageIndex > 1) {
                            ListFragment.this.pageIndex = pageIndex - 1;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        if (isAdded()) {
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + ListFragment.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(response, (Activity) context)) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Detail");
                            // items holds only the page just parsed; the adapter keeps all pages
                            // loaded so far.
                            items = new ArrayList<>();
                            Gson gson = new Gson();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String object = jsonArray.get(i).toString();
                                    OrderListInfo orderListInfo = gson.fromJson(object, OrderListInfo.class);
                                    items.add(orderListInfo);
                                }
                            }
                            if (items.size() < Integer.parseInt(pageSize)) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            }
                            // Same empty-first-page rule as the balance list, with the order
                            // no-data text.
                            if (pageIndex == 1 && items.size() == 0) {
                                mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                                tv_no_data.setText(R.string.order_nodata);
                            } else {
                                mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            }

                            ((OrderListAdapter) adapter).addItems(items);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private ArrayList<BaseModeList> items;

    private void initListView() {
        mPullLoadMoreRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load that initData has already started.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText(R.string.load_more_info);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clears rows and paging before reloading page 1 of the same title.
                resetList();
                loadByTitle(titleId);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; a failure rolls the increment back in the callback.
                pageIndex++;
                loadByTitle(titleId);
            }
        });
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * The adapter must be cleared and paging reset before a reload, otherwise the new page 1 is
     * appended after old rows. The list is told of the clearing, so it shows no rows it no longer
     * holds while the reload is under way or after it failed.
     */
    private void resetList() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        // Turns load-more back on, because a short page in the previous load may have turned it
        // off.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
    }

    /**
     * Empty strings mean no date range; only balance requests send these.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * @param filterType 开始结束时间 0 全部
     *                   1 近七天
     *                   2 近一月
     *                   3 近三月
     *                   4 近六月
     *                   5 近一年
     */
    public void filterByPeriod(int filterType) {
        // Example: filterType 2 sets endDate to today and beginDate to one month earlier, both as
        // yyyy-MM-dd; 0 clears both; any other unlisted value sets endDate to today and keeps the
        // old beginDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // endDate is taken from today before the calendar is moved back for beginDate.
        endDate = format.format(calendar.getTime());
        switch (filterType) {
            case 0:
                beginDate = "";
                endDate = "";
                break;
            case 1:
                calendar.add(Calendar.DATE, -7);
                beginDate = format.format(calendar.getTime());
                break;
            case 2:
                calendar.add(Calendar.MONTH, -1);
                beginDate = format.format(calendar.getTime());
                break;

            case 3:
                calendar.add(Calendar.MONTH, -3);
                beginDate = format.format(calendar.getTime());
                break;
            case 4:
                calendar.add(Calendar.MONTH, -6);
                beginDate = format.format(calendar.getTime());
                break;
            case 5:
                calendar.add(Calendar.YEAR, -1);
                beginDate = format.format(calendar.getTime());
                break;
        }

        // Only balance titles reload with the new range, from page 1 after a reset; for order
        // titles the range is stored but nothing is reloaded.
        switch (titleId){
            case R.string.pay_all:
                resetList();
                loadBalanceList(pageSize, pageIndex, beginDate, endDate, typeAllIncome);
                break;
            case R.string.income:
                resetList();
                loadBalanceList(pageSize, pageIndex, beginDate, endDate, typeIncome);
                break;
            case R.string.expenditure:
                resetList();
                loadBalanceList(pageSize, pageIndex, beginDate, endDate,typeExpenditure);
                break;
        }
    }
}
