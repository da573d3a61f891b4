/*
 * Renders a RecyclerView of CourseInfo2 rows for a live-course management screen. Each row's
 * status badge, time, buttons and prompts are chosen from three fields: the review state (isShow),
 * the live state (liveStates) and, for some rows, the address, foreign link, status and onPlay
 * fields. Taps are forwarded to the host, which is cast to MyLiveCenterActivity, so any other
 * Context makes those click handlers throw ClassCastException. Binding also fills two maps from
 * course ID to adapter position, one for rows with no video or a video still transcoding and one
 * for lives starting within the hour; the host reads these through the getters. addCourses appends
 * rows, and clearAll empties the rows and both maps together.
 */
package com.mt.classonline.activity.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.activity.live.MyLiveCenterActivity;
import com.mt.classonline.activity.user.mode.CourseInfo2;
import com.mt.classonline.util.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCourseAdapter extends RecyclerView.Adapter<LiveCourseAdapter.CourseViewHolder> {
    /**
     * getCourses returns this same list rather than a copy, so a caller that changes it must call
     * a notify method itself.
     */
    private List<CourseInfo2> courses = new ArrayList<>();
    /**
     * Filled only by markStartingSoon while rows are bound, so it holds only rows that have been
     * bound at least once. A repeated course ID overwrites the earlier position.
     */
    public Map<String, Integer> startingPositions = new HashMap<>();
    /**
     * Filled during binding for rows whose live state is 2 and that either have neither an address
     * nor a foreign link, or have an "mda" foreign link with an empty status or a status
     * containing "OTHER".
     */
    public Map<String, Integer> transcodingPositions = new HashMap<>();
    public Context context;

    public LiveCourseAdapter(Context context) {
        this.context = context;
    }


    /**
     * Appends to the rows already held and does not replace them, then redraws the whole list.
     */
    public void addCourses(List<CourseInfo2> courses) {
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    public List<CourseInfo2> getCourses() {
        return courses;
    }

    /**
     * The maps are cleared along with the rows because their stored positions would otherwise
     * point at rows that no longer exist.
     */
    public void clearAll() {
        courses.clear();

        startingPositions.clear();
        transcodingPositions.clear();
        notifyDataSetChanged();
    }

    public Map<String, Integer> getStartingPositions() {
        return startingPositions;
    }

    public Map<String, Integer> getTranscodingPositions() {
        return transcodingPositions;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course2_list, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, final int position) {
        CourseInfo2 course = this.courses.get(position);
        // TextUtils.isEmpty also covers null. The literal text "null" counts as missing too, so
        // the placeholder drawable is used whenever either part is absent.
        if (TextUtils.isEmpty(course.getImageDomain()) || TextUtils.isEmpty(course.getImageFile())
                || "null".equals(course.getImageDomain()) || "null".equals(course.getImageFile())) {
            holder.coverImage.setImageResource(R.drawable.no_img);
        } else {
            String url = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/" + course.getImageFile();
            Glide.with(this.context).load(url).into(holder.coverImage);
        }

        holder.titleView.setText(course.getTitle());
        // isShow 0 renders as pending review, any positive value as approved and -5 as rejected.
        // Other negative values set none of the views below, so a recycled holder keeps the state
        // it was last bound with.
        if (course.getIsShow() == 0) {
            holder.playButtonLayout.setVisibility(View.GONE);
            holder.stateText.setText("待审核");
            holder.stateImage.setImageResource(R.drawable.img_13);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state1));
            holder.showPromptView.setVisibility(View.GONE);
            holder.startTimeView.setText(course.getStartTime());
            holder.imagePromptView.setVisibility(View.GONE);
        } else if (course.getIsShow() > 0) {
            // Live state 2 shows only the watch button. Live state 1 shows start or continue
            // controls, or a video button. Live state 0 hides the buttons and shows the image
            // prompt.
            if (course.getLiveStates() == 2) {
                holder.playButtonLayout.setVisibility(View.VISIBLE);
                holder.stateText.setText("审核已通过");
                holder.stateImage.setImageResource(R.drawable.img_06);
                holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                holder.startTimeView.setText(course.getStartTime());
                holder.imagePromptView.setVisibility(View.GONE);
                holder.stopLiveView.setVisibility(View.GONE);
                holder.startLiveView.setVisibility(View.GONE);
                holder.watchView.setVisibility(View.VISIBLE);
                // The listener is cleared so that a recycled holder cannot run a click handler
                // left over from an earlier row.
                if (TextUtils.isEmpty(course.getAddress()) && TextUtils.isEmpty(course.getForeignLink())) {
                    // 无地址且无外链
                    transcodingPositions.put(course.getID(), position);
                    holder.watchView.setText("无视频");
                    holder.watchView.setOnClickListener(null);
                } else if (!TextUtils.isEmpty(course.getForeignLink()) && course.getForeignLink().contains("mda")) {
                    // An empty status, or one containing "OTHER" such as "OTHER_WAIT", counts as
                    // still transcoding. Any other status opens the replay page.
                    if (TextUtils.isEmpty(course.getStatus()) || course.getStatus().contains("OTHER")) {
                        transcodingPositions.put(course.getID(), position);
                        holder.watchView.setText("转码中");
                        holder.watchView.setOnClickListener(null);
                    } else {
                        // 观看回放
                        holder.watchView.setText("观看回放");
                        holder.watchView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The playback is the live's video page on the image domain.
                                String url = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/video/c" + course.getID() + ".html";
                                ((MyLiveCenterActivity) context).openWebLive(url);
                            }
                        });
                    }
                } else {
                    // Covers an address with no foreign link, and a foreign link without "mda".
                    // Both open the same video page as the replay branch.
                    holder.watchView.setText("观看回放");
                    holder.watchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/video/c" + course.getID() + ".html";
                            ((MyLiveCenterActivity) context).openWebLive(url);
                        }
                    });
                }
            } else if (course.getLiveStates() == 1) {
                // onPlay 为 "0" 时显示开始直播，否则显示继续直播
                if (course.getOnPlay().equals("0")) {
                    // Neither an address nor a foreign link is present: both live controls are
                    // shown with the label "开始直播", and the watch button is hidden.
                    if (TextUtils.isEmpty(course.getAddress()) && TextUtils.isEmpty(course.getForeignLink())) {
                        holder.playButtonLayout.setVisibility(View.VISIBLE);
                        holder.stateText.setText("审核已通过");
                        holder.stateImage.setImageResource(R.drawable.img_06);
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                        holder.startTimeView.setText(course.getStartTime());
                        holder.imagePromptView.setVisibility(View.GONE);
                        holder.stopLiveView.setVisibility(View.VISIBLE);
                        holder.startLiveView.setVisibility(View.VISIBLE);
                        holder.startLiveView.setText("开始直播");
                        holder.watchView.setVisibility(View.GONE);
                    } else {
                        // Reached when address or foreign link is non-empty; with only an
                        // address there is no foreign link, and the row is a live.
                        if (TextUtils.isEmpty(course.getForeignLink()) || !course.getForeignLink().contains("mda")) {
                            // 直播
                            holder.playButtonLayout.setVisibility(View.VISIBLE);
                            holder.stateText.setText("审核已通过");
                            holder.stateImage.setImageResource(R.drawable.img_06);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                            holder.startTimeView.setText(course.getStartTime());
                            holder.imagePromptView.setVisibility(View.GONE);
                            holder.stopLiveView.setVisibility(View.VISIBLE);
                            holder.startLiveView.setVisibility(View.VISIBLE);
                            holder.startLiveView.setText("开始直播");
                            holder.watchView.setVisibility(View.GONE);
                        } else {
                            // 视频
                            holder.playButtonLayout.setVisibility(View.VISIBLE);
                            holder.stateText.setText("审核已通过");
                            holder.stateImage.setImageResource(R.drawable.img_06);
                            holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                            holder.startTimeView.setText(course.getStartTime());
                            holder.imagePromptView.setVisibility(View.GONE);
                            // With an "mda" foreign link the row acts as a recorded video, so the
                            // live controls are hidden and the watch button opens the course video
                            // page.
                            holder.stopLiveView.setVisibility(View.GONE);
                            holder.startLiveView.setVisibility(View.GONE);
                            holder.watchView.setVisibility(View.VISIBLE);
                            holder.watchView.setText("观看视频");
                            holder.watchView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/video/c" + course.getID() + ".html";
                                    ((MyLiveCenterActivity) context).openWebLive(url);
                                }
                            });
                        }
                    }
                } else {
                    // Any onPlay value other than "0" keeps the stop control and relabels the
                    // start control "继续直播".
                    holder.playButtonLayout.setVisibility(View.VISIBLE);
                    holder.stateText.setText("审核已通过");
                    holder.stateImage.setImageResource(R.drawable.img_06);
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                    holder.startTimeView.setText(course.getStartTime());
                    holder.imagePromptView.setVisibility(View.GONE);
                    holder.stopLiveView.setVisibility(View.VISIBLE);
                    holder.startLiveView.setVisibility(View.VISIBLE);
                    holder.startLiveView.setText("继续直播");
                    holder.watchView.setVisibility(View.GONE);
                }
            } else if (course.getLiveStates() == 0) {
                holder.playButtonLayout.setVisibility(View.GONE);
                holder.stateText.setText("审核已通过");
                holder.stateImage.setImageResource(R.drawable.img_06);
                holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state2));
                holder.startTimeView.setText(course.getStartTime());
                holder.imagePromptView.setVisibility(View.VISIBLE);
                // Only rows in live state 0 are checked against the one-hour window.
                markStartingSoon(course, position);
            }
            // Every approved row gets the share link, whatever its live state. The shared image
            // URL is built the same way as the cover URL, but without the empty checks.
            holder.showPromptView.setVisibility(View.VISIBLE);
            holder.showPromptView.setText("分享直播>>");
            holder.showPromptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/" + course.getImageFile();
                    String link = "http://" + course.getImageDomain() + "." + AppConfig.imageDomain + "/video/c" + course.getID() + ".html";
                    ((MyLiveCenterActivity) context).setShareInfo(course.getTitle(), imageUrl, link);
                }
            });
        } else if (course.getIsShow() == -5) {
            holder.playButtonLayout.setVisibility(View.GONE);
            holder.stateText.setText("审核未通过");
            holder.stateImage.setImageResource(R.drawable.img_10);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.tv_state3));
            holder.showPromptView.setVisibility(View.VISIBLE);
            holder.startTimeView.setText(course.getStartTime());
            holder.imagePromptView.setVisibility(View.GONE);
            holder.showPromptView.setText("查看原因>>");
            holder.showPromptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pattern matches "<br>", "<br/>", "<br />" and "<br >", so "a<br/>b" is
                    // shown as "a", a line break, then "b". The uppercase "<BR>" is not matched.
                    String content = course.getFeedBackMsg().replaceAll("<br\\s{0,1}/?>", "\n");
                    ((MyLiveCenterActivity) context).showAlert(content);
                }
            });
            holder.stopLiveView.setVisibility(View.GONE);
            holder.startLiveView.setVisibility(View.GONE);
            holder.watchView.setVisibility(View.GONE);
        }

        // These three listeners are set on every bind, even when their views are hidden. Each one
        // captures the position and course as they were at bind time.
        holder.startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始直播
                ((MyLiveCenterActivity) context).startLive(course.getPushURL(), course.getID(), position, course.getPushDomain());
            }
        });
        holder.stopLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyLiveCenterActivity) context).showEndLiveConfirm(position, course.getID());
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyLiveCenterActivity) context).showDeleteConfirm(position, course.getID());
            }
        });
    }

    // 记录一小时内即将开始的直播
    private void markStartingSoon(CourseInfo2 course, int position) {
        Date currentDate = new Date();
        // The start time must match "yyyy/MM/dd HH:mm:ss" and is read in the device's default time
        // zone. A ParseException skips the row without recording it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date startDate = format.parse(course.getStartTime());
            // The window is strictly in the future and under one hour. With now at 10:00:00, a
            // start of 10:59:59 differs by 3,599,000 ms and is recorded. A start of 11:00:00
            // differs by exactly 3,600,000 ms and is not, and a start already past is not.
            if (startDate.getTime() > currentDate.getTime() && startDate.getTime() - currentDate.getTime() < 3600 * 1000) {
                startingPositions.put(course.getID(), position);
            }
        } catch (ParseException ignored) {

        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Looks up each child view once, when the row is inflated, so that binding reuses the
     * references instead of searching the layout again.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;        // 封面
        public TextView titleView;          // 课程名称
        //在item_course2_list.xml了属性下@+id中的名称，去掉@+id就是该代码
        public LinearLayout itemLayout;     // 课程
        public LinearLayout playButtonLayout;
        public TextView stopLiveView;
        public TextView watchView;
        public TextView startLiveView;      // 开始直播
        public TextView startTimeView;      // 开始时间
        public RelativeLayout stateLayout;
        public ImageView stateImage;
        public TextView stateText;
        public TextView showPromptView;
        public TextView imagePromptView;
        public LinearLayout deleteLayout;

        public CourseViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            startLiveView = (TextView) view.findViewById(R.id.tv_start_livey);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            startTimeView = (TextView) view.findViewById(R.id.tv_live_start_time);
            watchView = (TextView) view.findViewById(R.id.tv_watch_livey);
            stopLiveView = (TextView) view.findViewById(R.id.tv_stop_livey);
            playButtonLayout = (LinearLayout) view.findViewById(R.id.ll_play_btn);
            stateLayout = (RelativeLayout) view.findViewById(R.id.rl_state);
            stateImage = (ImageView) view.findViewById(R.id.iv_state);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            showPromptView = (TextView) view.findViewById(R.id.tv_show_pro);
            imagePromptView = (TextView) view.findViewById(R.id.tv_iv_pro);
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        }

    }
}
