/*
 * Runs a screen where the user picks up to six tags loaded from IndustryDao, then opens
 * MainActivity. Start saves the chosen tags' ids as a comma-separated "CurriculumClass" pref. Skip
 * opens MainActivity without writing the pref. initListeners builds tagTitles and titleToIdMap
 * before the adapter is set, and a tag's position in the flow layout is its index in tagTitles.
 */
package com.mt.classonline.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mt.classonline.App;
import com.mt.classonline.MainActivity;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity;
import com.mt.classonline.activity.user.mode.SimpSelectionClass;
import com.mt.classonline.b.chat.IndustryDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SortSelectionActivity extends BaseUserSettingActivity implements View.OnClickListener {
    @BindView(R.id.tf_choose)
    TagFlowLayout tf_choose;
    @BindView(R.id.tv_start_main)
    TextView tv_start_main;
    private LayoutInflater inflater;
    /**
     * Backs the tag adapter; a selected position from tf_choose is an index into this list.
     */
    private ArrayList<String> tagTitles;
    /**
     * Records whether the selection was already full after the previous tap.
     */
    private boolean maxSelectionReached = false;
    private int maxSelectCount = 6;
    private IndustryDao industryDao;
    /**
     * Maps a tag title back to its id. If two titles are the same, the later id overwrites the
     * earlier one, and both positions resolve to it.
     */
    private HashMap<String, String> titleToIdMap;

    @Override
    protected void initEvents() {
        skipText.setOnClickListener(this);
        tv_start_main.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        initFields();
    }

    /**
     * The list, inflater, DAO and map must exist before loadClassTags fills them and builds the
     * adapter.
     */
    private void initFields() {
        tagTitles = new ArrayList<>();
        inflater = LayoutInflater.from(this);
        industryDao = new IndustryDao(this);
        titleToIdMap = new HashMap<>();
        loadClassTags();
    }

    private void loadClassTags() {
        for (SimpSelectionClass simpClass : industryDao.getIndustries()) {
            titleToIdMap.put(simpClass.getTitle(), simpClass.getID());
            tagTitles.add(simpClass.getTitle());
        }
        setupFlowLayout();
        // The limit is applied to the layout itself, which also decides whether a tap past six
        // selections is accepted.
        tf_choose.setMaxSelectCount(maxSelectCount);
    }

    private void setupFlowLayout() {
        tf_choose.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The toast shows only when the set was full on the previous tap and is still full
                // now. A tap that first reaches six only sets the flag.
                if (maxSelectionReached && tf_choose.getSelectedList().size() == maxSelectCount) {
                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.max_select));
                }
                if (tf_choose.getSelectedList().size() == maxSelectCount) {
                    maxSelectionReached = true;
                } else {
                    maxSelectionReached = false;
                }
                return false;
            }
        });
        tf_choose.setAdapter(new TagAdapter<String>(tagTitles) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates with tf_choose as parent for layout params but without attaching,
                // because the flow layout adds the returned view itself.
                TextView textView = (TextView) inflater.inflate(
                        R.layout.item_tv, tf_choose, false);
                textView.setText(s);
                return textView;
            }
        });
    }

    @Override
    protected void initData() {
        skipText.setVisibility(View.VISIBLE);
        skipText.setTextColor(getResources().getColor(R.color.white));
        returnLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons go to MainActivity, so the intent is built once before the switch.
        Intent intent = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.tv_skip:
                startActivity(intent);
                finish();
                break;
            case R.id.tv_start_main:
                Set<Integer> selectedList = tf_choose.getSelectedList();
                // Builds the id list, for example ids 3 and 7 give "3,7," and the trailing comma
                // is then trimmed to give "3,7". With nothing selected, the string stays empty.
                String classCode = "";
                for (int selectId : selectedList) {
                    classCode += titleToIdMap.get(tagTitles.get(selectId)) + ",";
                }
                if (classCode.length() > 1) {
                    classCode = classCode.substring(0, classCode.length() - 1);
                }
                // Written even when empty, which replaces any earlier selection.
                App.getPrefs().putString("CurriculumClass", classCode);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Gives the base class the layout to inflate for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort_selection;
    }
}
