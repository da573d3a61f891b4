/*
 * Binds the teacher's courses into RecyclerView rows and uses the current tab mode to decide which
 * actions each row shows. MyCourseActivity feeds rows through addCourses and clearCourses and
 * switches tabs through setMode. After a take-down or delete, it removes the row from the live
 * list returned by getCourses and then calls refresh. Each bind fills the cover, title, type,
 * price, time and reject reason, then sets every button's visibility and listener afresh, since
 * recycled rows keep their previous state. Taps go straight back to the activity with the course
 * ID and, where a row is removed, its current position.
 */
package com.mt.classonline.activity.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.MyCourseActivity;
import com.mt.classonline.activity.user.mode.CourseInfo;
import com.mt.classonline.util.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of MyCourseActivity's course tabs. The mode is the tab index (the order of the activity's
 * tab titles) and decides which actions a row offers; every action calls back the activity.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    /** 已发布, 讲课中, 待讲课程, 已讲课程, 审核中, 未通过, 已下架, 草稿. */
    private static final int MODE_PUBLISHED = 0;
    private static final int MODE_LIVING = 1;
    private static final int MODE_UPCOMING = 2;
    private static final int MODE_FINISHED = 3;
    private static final int MODE_REVIEWING = 4;
    private static final int MODE_REJECTED = 5;
    private static final int MODE_TAKEN_DOWN = 6;
    private static final int MODE_DRAFT = 7;

    /**
     * Owned by the adapter and never replaced, so the reference handed out by getCourses stays
     * valid across clear and add.
     */
    private List<CourseInfo> courses = new ArrayList<>();
    private MyCourseActivity activity;
    /**
     * Starts at 0, the published tab, until setMode is called.
     */
    private int mode;

    /**
     * The activity loads the cover images, supplies the reject-reason string and receives every
     * button tap.
     */
    public CourseAdapter(MyCourseActivity activity) {
        this.activity = activity;
    }

    /**
     * Appends rather than replaces; clearCourses first for a fresh list.
     */
    public void addCourses(List<CourseInfo> list) {
        // The list must not be null; all rows are rebound, as positions are not tracked.
        courses.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The live list: the activity removes a row from it and then calls refresh.
     */
    public List<CourseInfo> getCourses() {
        return courses;
    }

    public void clearCourses() {
        courses.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Every row is rebound because each row's buttons and reason text depend on the mode.
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        final CourseInfo course = courses.get(position);
        // The server may send the text "null" for a missing picture, which counts as none.
        if (TextUtils.isEmpty(course.getPictureDomain()) || TextUtils.isEmpty(course.getPicture())
                || "null".equals(course.getPictureDomain()) || "null".equals(course.getPicture())) {
            holder.coverImage.setImageResource(R.drawable.no_img);
        } else {
            String url = "http://" + course.getPictureDomain() + "." + AppConfig.imageDomain + "/" + course.getPicture();
            Glide.with(activity).load(url).into(holder.coverImage);
        }
        holder.titleView.setText(course.getTitle());
        // Curriculum type 2 is a live course; every other value gets the bunch_planting label.
        boolean live = course.getCurriculumType() == 2;
        holder.typeView.setText(live ? R.string.live_broadcast : R.string.bunch_planting);
        // IsToll 1 is free and 2 is charged, as on the course forms.
        if ("2".equals(course.getIsToll())) {
            holder.priceView.setText("￥" + course.getPrice());
        } else {
            // Any IsToll other than "2", null included, shows the free label.
            holder.priceView.setText(R.string.for_free);
        }
        // A live course shows when it is held, any other its creation time.
        holder.timeView.setText(live ? course.getStartTime() + " - " + course.getEndTime() : course.getCreateTime());
        // The reason shows only in the rejected tab and only when the server gave one; its <br>,
        // <br/> and <br /> tags become line breaks, so "a<br/>b" shows on two lines.
        if (mode == MODE_REJECTED && !TextUtils.isEmpty(course.getFeedBackMsg())) {
            holder.reasonView.setVisibility(View.VISIBLE);
            holder.reasonView.setText(activity.getString(R.string.reject_reason)
                    + course.getFeedBackMsg().replaceAll("<br\\s{0,1}/?>", "\n"));
        } else {
            // Hidden in every other case, so a recycled row never keeps an earlier reason.
            holder.reasonView.setVisibility(View.GONE);
        }

        // Published covers tabs 0 to 3. Traced: an upcoming live course with a push URL (mode 2)
        // shows edit, take down, start live and copy; a finished one (mode 3) shows only take
        // down; a draft (mode 7) shows edit and delete.
        boolean published = mode == MODE_PUBLISHED || mode == MODE_LIVING || mode == MODE_UPCOMING || mode == MODE_FINISHED;
        // Only a published course has a page to open, and only one not yet held can still be
        // streamed to.
        boolean streamable = live && !TextUtils.isEmpty(course.getPushURL())
                && (mode == MODE_PUBLISHED || mode == MODE_LIVING || mode == MODE_UPCOMING);
        boolean editable = mode != MODE_LIVING && mode != MODE_FINISHED;
        boolean removable = mode == MODE_REVIEWING || mode == MODE_REJECTED || mode == MODE_TAKEN_DOWN || mode == MODE_DRAFT;
        // Each button's visibility is set on every bind, because a recycled holder keeps what the
        // last course set.
        holder.editView.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.takeDownView.setVisibility(published ? View.VISIBLE : View.GONE);
        holder.deleteView.setVisibility(removable ? View.VISIBLE : View.GONE);
        holder.startLiveView.setVisibility(streamable ? View.VISIBLE : View.GONE);
        holder.copyUrlView.setVisibility(streamable ? View.VISIBLE : View.GONE);

        if (published) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is relative, for example ID 42 opens "/course/42".
                    activity.openWebUrl("/course/" + course.getID());
                }
            });
        } else {
            // Cleared so a recycled row from a published course stops opening its page.
            holder.itemLayout.setOnClickListener(null);
        }
        // The edit listener is set on every row but is reachable only where editable made the
        // button visible.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editCourse(course.getID());
            }
        });
        // The row's position is read at the tap, so it is current when the row is removed.
        holder.takeDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.takeDownCourse(course.getID(), holder.getAdapterPosition());
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteCourse(course.getID(), holder.getAdapterPosition());
            }
        });
        holder.startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startLive(course.getPushURL(), course.getID());
            }
        });
        holder.copyUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.copyPushUrl(course.getPushURL());
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Looks up each view of a row once, when the row is created.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public TextView titleView;
        public TextView typeView;
        public TextView priceView;
        public TextView timeView;
        public TextView reasonView;
        public TextView editView;
        public TextView takeDownView;
        public TextView deleteView;
        public TextView startLiveView;
        public TextView copyUrlView;

        public CourseViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            reasonView = (TextView) view.findViewById(R.id.tv_reason);
            editView = (TextView) view.findViewById(R.id.tv_edit);
            takeDownView = (TextView) view.findViewById(R.id.tv_take_down);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            startLiveView = (TextView) view.findViewById(R.id.tv_start_live);
            copyUrlView = (TextView) view.findViewById(R.id.tv_copy_url);
        }
    }
}
