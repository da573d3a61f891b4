/*
 * Shows the browsing history held by MyHistroyActivity in a ListView, reading the activity's list
 * anew on every call instead of keeping its own. Each row shows title, remark, price and cover.
 * Its check box writes the tick into that course's check flag, after which the activity is told
 * whether any row is still ticked. The constructor installs the row click listener on the
 * ListView.
 */
package com.mt.classonline.activity.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.MyHistroyActivity;
import com.mt.classonline.activity.user.mode.CourseUseInfo;

import java.util.List;

/**
 * Rows of the browsing history. The rows are the activity's own history list (getHistoryList), so
 * its select-all and delete act on what this shows. Ticking a row marks that course; the delete
 * button shows while any course is marked. Tapping a row opens the course page.
 */
public class HistoryCourseAdapter extends BaseAdapter {
    private final MyHistroyActivity activity;
    private final LayoutInflater inflater;

    public HistoryCourseAdapter(final MyHistroyActivity activity, ListView listView) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // The item click listener belongs to the ListView, so the constructor registers it there
        // rather than per row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseUseInfo info = getItem(position);
                // The app's own page of the course if one was stored, else its web address.
                activity.openWebUrl(TextUtils.isEmpty(info.getAppurl()) ? info.getUrl() : info.getAppurl());
            }
        });
    }

    private List<CourseUseInfo> getList() {
        return activity.getHistoryList();
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return getList() == null ? 0 : getList().size();
    }

    @Override
    public CourseUseInfo getItem(int position) {
        // Positions come from the ListView, which asks only below getCount.
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they change when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its views are found once
        // and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_course, parent, false);
            holder = new ViewHolder();
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseUseInfo info = getItem(position);
        holder.tv_title.setText(info.getTitle());
        holder.tv_remark.setText(info.getRemark());
        holder.tv_price.setText(activity.getString(R.string.user_history_price, info.getPrice()));
        // The no_img drawable shows while loading and when the image fails.
        Glide.with(activity).load(info.getPic()).placeholder(R.drawable.no_img).error(R.drawable.no_img).into(holder.iv_pic);
        // The listener is dropped first, so showing a recycled row does not change another course.
        holder.cb_check.setOnCheckedChangeListener(null);
        // The tick comes from the model, not the view, so it follows the course when the row is
        // reused.
        holder.cb_check.setChecked(info.isCheck());
        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setCheck(isChecked);
                // Rescans all rows, so unticking the last ticked course hides the delete button
                // again.
                activity.setDeleteVisible(hasChecked());
            }
        });
        return convertView;
    }

    private boolean hasChecked() {
        // Stops at the first ticked course; an empty list gives false.
        for (CourseUseInfo info : getList()) {
            if (info.isCheck()) {
                return true;
            }
        }
        return false;
    }

    static class ViewHolder {
        CheckBox cb_check;
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_remark;
        TextView tv_price;
    }
}
