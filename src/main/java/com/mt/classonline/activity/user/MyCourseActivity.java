/*
 * Lists the user's own courses under eight tabs, and each tab sends a course-list request whose
 * IsShow and OpareteType pair is chosen in loadCoursesByTab. TabPagerAdapter builds the pages;
 * building a page rebinds the shared list and no-data fields to it, clears the single shared
 * CourseAdapter, and loads page 1 of that tab, while pull-up loads append later pages. pageIndex
 * is the paging state every request reads: refresh, tab selection and page building set it to 1,
 * load-more raises it, and a failed newest request lowers it again, never below 1. The listRequest
 * counter lets only the newest list response reach the views. takeDownCourse and deleteCourse post
 * a course id and, on reported success, drop rows with that id; the other public methods open
 * screens or copy a push address.
 */
package com.mt.classonline.activity.user;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.live.StartLiveActivity;
import com.mt.classonline.activity.user.adapter.CourseAdapter;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity;
import com.mt.classonline.activity.user.mode.CourseInfo;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DensityUtil;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.view.NoPreloadViewPager;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;
import com.mt.classonline.widget.viewpageinicator.view.indicator.ScrollIndicatorView;
import com.mt.classonline.widget.viewpageinicator.view.indicator.IndicatorViewPager;
import com.mt.classonline.widget.viewpageinicator.view.indicator.scrollbar.ColorBarScrollBar;
import com.mt.classonline.widget.viewpageinicator.view.indicator.transition.TransitionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseActivity extends BaseUserCourseActivity implements View.OnClickListener,
    PullLoadMoreRecyclerView.PullLoadMoreListener,
    IndicatorViewPager.OnIndicatorPageChangeListener {
    @BindView(R.id.moretab_indicator)
    ScrollIndicatorView moretab_indicator;//选项卡指示器
    @BindView(R.id.moretab_viewPager)
    NoPreloadViewPager moretab_viewPager;//viewpager
    /**
     * Joins the tab strip and the pager; its current item decides which tab onRefresh and
     * onLoadMore request.
     */
    private IndicatorViewPager viewPagerIndicator;
    private String[] tabTitles = {"已发布", "讲课中", "待讲课程", "已讲课程", "审核中", "未通过", "已下架", "草稿"};
    private Map<String, Integer> tabCounts;
    private CourseAdapter courseAdapter;
    private PullLoadMoreRecyclerView courseListView;
    private TextView noDataText;
    private RelativeLayout noDataLayout;
    /**
     * Replaced by a new list on each accepted response, holding only that page's rows before they
     * are appended to the adapter.
     */
    private List<CourseInfo> courseList;
    /**
     * Rows asked for per request; a full page adds 15 rows to the adapter.
     */
    private int pageSize   = 15;
    /**
     * 1-based page number sent with each list request; page 1 is also the only page on which an
     * empty answer shows the no-data layout.
     */
    private int pageIndex  = 1;
    /** Counts the list requests; only the answer to the last one is shown. */
    private int listRequest;
    /**
     * The first onResume is skipped because building the shown page already starts its load.
     */
    private boolean isFirstResume = true;

    @Override protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            onRefresh();
        }
    }

    @Override protected void initEvents() {
        skipText.setOnClickListener(this);
    }

    @Override protected void initListeners() {
        tabCounts = new HashMap<>();
        courseAdapter = new CourseAdapter(this);
        for (int i = 0; i < tabTitles.length; i++) {
            tabCounts.put(tabTitles[i], 1);
        }
        moretab_indicator.setOnTransitionListener(new TransitionBuilder().setColor(0xFFFFAE31, Color.WHITE).setSize(16.5f, 15f));
        moretab_indicator.setScrollBar(new ColorBarScrollBar(this, 0xFFFFAE31, 4));//底部Bar
        // A limit of 0 asks the pager not to build neighbouring pages; getPageView depends on
        // that, since each page it builds takes over the shared list fields and starts a load.
        moretab_viewPager.setOffscreenPageLimit(0);
        viewPagerIndicator = new IndicatorViewPager(moretab_indicator, moretab_viewPager);
        viewPagerIndicator.setAdapter(new TabPagerAdapter());
        viewPagerIndicator.setOnIndicatorPageChangeListener(this);
    }

    @Override protected void initData() {
        rl_head_title.setBackgroundResource(R.color.home_top);
        skipText.setBackgroundResource(R.drawable.white_re_bg);
        skipText.setTextColor(this.getResources().getColor(R.color.home_top));
        skipText.setText(R.string.announce);
        titleText.setText(R.string.my_class);
        titleText.setTextColor(this.getResources().getColor(R.color.white));
        skipText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        returnLayout.setVisibility(View.VISIBLE);
        returnLayout.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return://返回
                MyCourseActivity.this.finish();
                break;
            case R.id.tv_skip://发布课程
                Intent intent = new Intent(MyCourseActivity.this, ReleaseCourseActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    @Override public void onRefresh() {
        // Clearing the adapter first makes the new page 1 replace the rows already shown instead
        // of joining them.
        resetPaging();
        loadCoursesByTab(viewPagerIndicator.getCurrentItem());
    }

    /**
     * The page number is advanced before the request; it is rolled back if the request fails, not
     * if it returns nothing.
     */
    @Override public void onLoadMore() {
        pageIndex += 1;
        loadCoursesByTab(viewPagerIndicator.getCurrentItem());
    }

    @Override public void onTabSelected(int lastTabIndex, int curTabIndex) {
        // Only clears rows and paging; this method starts no request itself.
        resetPaging();
    }

    /**
     * Posts the course id as a query string to the server's DelCurriculum method; Success above 0
     * in the reply counts as done and removes the course locally.
     */
    public void takeDownCourse(String id, final int index) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        String content = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                  .url("https://course.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=DelCurriculum")
                  .content(content)
                  .build()
                  .execute(new StringCallback() {
                      @Override public void onError(Call call, Exception e) {
                      }

                      @Override public void onResponse(String response) {
                          if (response.length() == 0) {
                              return;
                          }
                          if (CommonUtils.handleForceLogout(response, MyCourseActivity.this)) {
                              return;
                          }
                          try {
                              // The first and last characters of the response are cut off before
                              // parsing, so the JSON object is the text between them; the outcome
                              // is the Success field of the first Detail entry.
                              JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                              JSONObject data = json.getJSONArray("Detail").getJSONObject(0);
                              int resultType = data.getInt("Success");
                              if (resultType > 0) {
                                  ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.under_carriage_success));
                                  // Removes the course by its id: the list may have been refreshed
                                  // or paged since the row was tapped.
                                  for (int i = courseAdapter.getCourses().size() - 1; i >= 0; i--) {
                                      // The loop runs from the end so a removal does not shift
                                      // rows not yet checked; every row with a matching id is
                                      // removed, not just the first.
                                      if (id.equals(courseAdapter.getCourses().get(i).getID())) {
                                          courseAdapter.getCourses().remove(i);
                                      }
                                  }
                                  courseAdapter.refresh();
                              } else {
                                  ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.under_carriage_fail));
                              }
                          } catch (JSONException e) {
                          }
                      }
                  });
    }

    /**
     * Same request and reply handling as takeDownCourse, but against the DelDelCurriculum method
     * and with the delete messages.
     */
    public void deleteCourse(String id, final int index) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        String content = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                  .url("https://course.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=DelDelCurriculum")
                  .content(content)
                  .build()
                  .execute(new StringCallback() {
                      @Override public void onError(Call call, Exception e) {
                      }

                      @Override public void onResponse(String response) {
                          if (response.length() == 0) {
                              return;
                          }
                          if (CommonUtils.handleForceLogout(response, MyCourseActivity.this)) {
                              return;
                          }
                          try {
                              JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                              JSONObject data = json.getJSONArray("Detail").getJSONObject(0);
                              int resultType = data.getInt("Success");
                              if (resultType > 0) {
                                  ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.del_carriage_success));
                                  // The local row is dropped only after the server reports Success
                                  // > 0, so a failed delete keeps the course visible; it is found by
                                  // its id, as the list may have been refreshed or paged meanwhile.
                                  for (int i = courseAdapter.getCourses().size() - 1; i >= 0; i--) {
                                      // As in takeDownCourse, walking backwards keeps the indices
                                      // of unchecked rows valid after each removal.
                                      if (id.equals(courseAdapter.getCourses().get(i).getID())) {
                                          courseAdapter.getCourses().remove(i);
                                      }
                                  }
                                  courseAdapter.refresh();
                              } else {
                                  ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + getString(R.string.del_carriage_fail));
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      }
                  });
    }

    public void startLive(String pushURL, String roomId) {
        // Hands the push address and room id to the live screen as the extras pushURL and id.
        Intent intent = new Intent(MyCourseActivity.this, StartLiveActivity.class);
        intent.putExtra("pushURL", pushURL);
        intent.putExtra("id", roomId);
        startActivity(intent);
    }

    public void openWebUrl(String url) {
        Intent intent = new Intent(this, WebShowActivity.class);
        // The given url is treated as relative and joined to WEB_BASE_URL;
        // MyHistroyActivity.openWebUrl passes its url unchanged.
        intent.putExtra("url", AppConfig.ServerConfig.WEB_BASE_URL + url);
        this.startActivity(intent);
    }

    //编辑课程
    public void editCourse(String _id) {
        Intent intent = new Intent(MyCourseActivity.this, ModifyCourseActivity.class);
        // The edit screen receives the course id under the extra _id.
        intent.putExtra("_id", _id);
        startActivity(intent);
    }

    public void copyPushUrl(String pushURL) {
        // Puts the push address on the system clipboard and confirms with a toast.
        ClipboardManager cm = (ClipboardManager)MyCourseActivity.this.getSystemService(CLIPBOARD_SERVICE);
        cm.setText(pushURL);
        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.copy_push_url_success));
    }

    /**
     * Maps a tab position to the list filter: tabs 0 to 3 share IsShow 777 and differ by
     * OpareteType (0, 3, 1, 2), while tabs 4 to 7 send OpareteType 0 with the IsShow values listed
     * on requestCourseList. For example position 1 requests IsShow 777 with OpareteType 3. A
     * position outside 0 to 7 sends nothing.
     */
    private void loadCoursesByTab(int tabIndex) {
        switch (tabIndex) {
            case 0://已发布
                requestCourseList(777, 0);
                break;
            case 1://讲课中
                requestCourseList(777, 3);
                break;
            case 2://待讲课程
                requestCourseList(777, 1);
                break;
            case 3://已讲课程
                requestCourseList(777, 2);
                break;
            case 4://审核中
                requestCourseList(0, 0);
                break;
            case 5://未通过
                requestCourseList(-5, 0);
                break;
            case 6://已下架
                requestCourseList(-1, 0);
                break;
            case 7://草稿
                requestCourseList(-2, 0);
                break;
            default:

                break;
        }
    }

    /**
     * IsShow
     * 审核中：0
     * 未通过：-5
     * 已下架：-1
     * 草稿：-2
     */
    private void requestCourseList(int IsShow, int OpareteType) {
        // A LinkedHashMap keeps insertion order, so the query string lists the fields in this
        // order; only paging, IsShow and OpareteType change between calls.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        params.put("Keys", "");
        params.put("IsShow", IsShow);
        params.put("OpareteType", OpareteType);
        params.put("ResourceID", "");
        params.put("FldSortType", "");
        params.put("Sort", "1");
        params.put("TopicType", "");
        String content = DeviceInfo.toQueryString(params);
        // A tab switch or refresh sends a new request; the answer to an older one is dropped.
        final int request = ++listRequest;
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                  .url("https://course.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReCurriculumList")
                  .content(content)
                  .build()
                  .execute(new StringCallback() {
                      @Override public void onError(Call call, Exception e) {
                          // A stale failure leaves paging alone, because the newer request now
                          // owns pageIndex.
                          if (request != listRequest) {
                              return;
                          }
                          // Undoes the increment made by onLoadMore, so the same page is asked for
                          // again next time; page 1 is never lowered.
                          if (pageIndex > 1) {
                              pageIndex -= 1;
                          }
                          courseListView.setPullLoadMoreCompleted();
                          ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                      }

                      @Override public void onResponse(String response) {
                          // Empty and stale answers are dropped without touching the views.
                          if (response.length() == 0 || request != listRequest) {
                              return;
                          }
                          if (CommonUtils.handleForceLogout(response, MyCourseActivity.this)) {
                              return;
                          }
                          try {
                              JSONObject json = new JSONObject(response.substring(1, response.length() - 1));
                              JSONArray array = json.getJSONArray("Detail");
                              courseList = new ArrayList<>();
                              Gson gson = new Gson();
                              if (array.length() > 0) {
                                  for (int i = 0; i < array.length(); i++) {
                                      // Each Detail entry is turned back into text and mapped onto
                                      // CourseInfo by Gson.
                                      String item = array.get(i).toString();
                                      courseList.add(gson.fromJson(item, CourseInfo.class));
                                  }
                              }
                              // The no-data layout appears only when the first page is empty; an
                              // empty later page keeps the list and appends nothing. For example a
                              // tab with 20 courses shows 15 rows after page 1, 20 after page 2,
                              // and page 3 adds none.
                              if (pageIndex == 1 && courseList.size() == 0) {
                                  courseListView.setVisibility(View.GONE);
                                  noDataLayout.setVisibility(View.VISIBLE);
                                  noDataText.setText(R.string.course_nodata);
                              } else {
                                  noDataLayout.setVisibility(View.GONE);
                                  courseListView.setVisibility(View.VISIBLE);
                              }
                              // Rows are appended, so earlier pages stay; clearCourses is called
                              // only from resetPaging.
                              courseAdapter.addCourses(courseList);
                              courseListView.setPullLoadMoreCompleted();
                          } catch (Exception e) {
                              // A parse or mapping failure is only logged, and the rows already
                              // shown stay.
                              e.printStackTrace();
                          }
                      }
                  });
    }

    /**
     * Empties the shared adapter and goes back to page 1, so any load after it starts a fresh
     * list.
     */
    private void resetPaging() {
        courseAdapter.clearCourses();
        pageIndex = 1;
    }

    /**
     * 选项卡和页面的适配器
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorPagerAdapter {
        @Override public int getCount() {
            return tabTitles.length;
        }

        @Override public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView)convertView;
            textView.setText(tabTitles[position]);
            // Width is the measured text width scaled by 1.3 plus 8 dp; for example, 100 px of
            // text on a screen where 8 dp is 16 px gives 146 px.
            textView.setWidth((int)(measureTextWidth(textView) * 1.3f) + DensityUtil.dip2px(getApplicationContext(), 8));
            resetPaging();
            return convertView;
        }

        @Override public View getPageView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_viewpage_layout, container, false);
            }
            // All pages share one courseAdapter and these fields; only the shown page is built, so
            // they refer to it.
            courseListView = (PullLoadMoreRecyclerView)convertView.findViewById(R.id.pm_recycler);
            noDataText = (TextView)convertView.findViewById(R.id.tv_no_data);
            noDataLayout = (RelativeLayout)convertView.findViewById(R.id.rl_no_data);
            courseListView.getRecyclerView().setVerticalScrollBarEnabled(true);
            // Shows the refresh indicator until a load calls setPullLoadMoreCompleted.
            courseListView.setRefreshing(true);
            courseListView.setFooterViewText(R.string.load_more_info);
            courseListView.setLinearLayout();
            courseListView.setOnPullLoadMoreListener(MyCourseActivity.this);
            // Passes the tab position to the shared adapter before it is attached, since the same
            // adapter serves every tab.
            courseAdapter.setMode(position);
            courseListView.setAdapter(courseAdapter);
            // Each page loads its own tab from page 1 when it is shown.
            resetPaging();
            loadCoursesByTab(position);
            return convertView;
        }

        /**
         * @param textView
         * @return 返回textview的长度
         */
        private int measureTextWidth(TextView textView) {
            if (textView == null)
                return 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            // 得到使用该paint写上text的时候,像素为多少
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Left plus width is the right edge of the drawn text, so any offset before the first
            // glyph is counted too.
            return bounds.left + bounds.width(); //返回 像素宽度
        }

        @Override public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager every page is stale, so pages are rebuilt whenever the
            // adapter is notified.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
