/*
 * Shows the course history kept locally through HistoryDao and lets the user check entries and
 * delete them. onCreate tints the status bar, binds the views, then sets up the title bar, the
 * list and the click handlers in that order, since each step uses bound views and the handlers use
 * the list and adapter made in initList. historyList is the one list the screen works on:
 * select-all changes its check flags, delete removes entries from it and from the DAO, and
 * getHistoryList hands the same object to callers.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.activity.user.adapter.HistoryCourseAdapter;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.b.chat.HistoryDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyHistroyActivity extends BaseInfoActivity {
    @BindView(R.id.ll_return) LinearLayout ll_return;

    @BindView(R.id.iv_return) protected TextView iv_return;

    @BindView(R.id.tv_return) TextView tv_return;

    @BindView(R.id.rl_no_data) RelativeLayout rl_no_data;

    @BindView(R.id.tv_no_data) TextView tv_no_data;

    @BindView(R.id.rl_list) RelativeLayout rl_list;

    @BindView(R.id.rl_head_title) protected RelativeLayout rl_head_title;

    @BindView(R.id.lv_list) protected ListView lv_list;

    @BindView(R.id.tv_title) protected TextView tv_title;

    @BindView(R.id.tv_skip) protected TextView tv_skip;

    @BindView(R.id.tv_delete) TextView tv_delete;
    private HistoryDao              historyDao;
    /**
     * Loaded once in initList and edited in place; the delete handler removes entries here and in
     * the DAO together.
     */
    private List<CourseUseInfo>     historyList;
    private HistoryCourseAdapter historyAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        try {
            // From KitKat on, the status bar is made translucent and a view as tall as the status
            // bar, in the title colour, is laid over the top of the decor view to colour it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup)window.getDecorView();
                View statusView = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusView.setLayoutParams(params);
                statusView.setBackgroundColor(getResources().getColor(R.color.home_top));
                decorView.addView(statusView);
            }
            // From Lollipop on, the status bar colour is also set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.home_top));
            }
        } catch (Exception e) {
            // A failure while tinting is only logged, so the screen still binds and loads.
            e.printStackTrace();
        }
        // Binding must come before the setup calls below, which all use bound views.
        ButterKnife.bind(this);
        initTitleBar();
        initList();
        bindClickListeners();
    }

    private void initList() {
        historyDao = new HistoryDao(this);
        historyList = historyDao.getHistory();
        // Only the visibility of the list and no-data layouts depends on the count; the adapter is
        // attached even when the history is empty.
        if (historyList.size() == 0) {
            rl_list.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText(R.string.history_nodata);
        } else {
            rl_no_data.setVisibility(View.GONE);
            rl_list.setVisibility(View.VISIBLE);
        }
        historyAdapter = new HistoryCourseAdapter(this, lv_list);
        lv_list.setAdapter(historyAdapter);
    }

    public List<CourseUseInfo> getHistoryList() {
        // Returns the field itself, not a copy, so changes made through it also change what this
        // screen shows and deletes.
        return historyList;
    }

    private void bindClickListeners() {
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (historyList.size() != 0) {
                    // The mode is read from the button's own text: exactly "全选" checks every entry
                    // and shows the delete button, and any other text unchecks every entry and
                    // hides it.
                    if (tv_skip.getText().toString().equals("全选")) {
                        for (int i = 0; i < historyList.size(); i++) {
                            historyList.get(i).setCheck(true);
                        }
                        tv_skip.setText(R.string.cancle_select_all);
                        tv_delete.setVisibility(View.VISIBLE);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < historyList.size(); i++) {
                            historyList.get(i).setCheck(false);
                        }
                        tv_skip.setText(R.string.select_all);
                        tv_delete.setVisibility(View.GONE);
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.history_empty));
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                List<CourseUseInfo> deleteList = new ArrayList<>();
                // Checked entries are collected first, so the history list is not changed while it
                // is being scanned.
                for (int i = 0; i < historyList.size(); i++) {
                    if (historyList.get(i).isCheck()) {
                        deleteList.add(historyList.get(i));
                    }
                }
                // Deleting needs both lists non-empty; otherwise the first matching message below
                // is shown, with an empty history taking precedence over an empty selection.
                if (deleteList.size() != 0 && historyList.size() != 0) {
                    for (CourseUseInfo info : deleteList) {
                        // courseid must be a decimal integer string, because the DAO removes
                        // entries by its int value.
                        historyDao.removeHistory(Integer.parseInt(info.getCourseid()));
                    }
                    historyList.removeAll(deleteList);
                    deleteList.clear();
                    // After a delete the button returns to select-all text, but the delete button
                    // is hidden only when the history becomes empty; for example deleting 1
                    // checked entry out of 3 leaves 2 and keeps the delete button shown.
                    tv_skip.setText(R.string.select_all);
                    if (historyList.size() == 0) {
                        rl_list.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText(R.string.history_nodata);
                        tv_delete.setVisibility(View.GONE);
                    }
                    historyAdapter.notifyDataSetChanged();
                } else if (historyList.size() == 0) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "没有要删除的数据");
                } else if (deleteList.size() == 0) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + "请选中要删除的数据");
                }
            }
        });
    }

    private void initTitleBar() {
        FontUtils.applyTypeface(iv_return);
        rl_head_title.setBackgroundResource(R.color.white);
        tv_title.setText(R.string.records);
        tv_skip.setText(R.string.select_all);
        iv_return.setTextColor(this.getResources().getColor(R.color.tv_grav));
        tv_return.setTextColor(this.getResources().getColor(R.color.tv_grav));
        ll_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_skip.setVisibility(View.VISIBLE);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MyHistroyActivity.this.finish();
            }
        });
    }

    public void setDeleteVisible(boolean visible) {
        // Lets code holding this activity show or hide the delete button.
        if (visible) {
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
    }

    public void openWebUrl(String url) {
        Intent intent = new Intent(this, WebShowActivity.class);
        // The url is passed unchanged, unlike MyCourseActivity.openWebUrl, which prefixes
        // WEB_BASE_URL.
        intent.putExtra("url", url);
        this.startActivity(intent);
    }
}
