package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.classonline.R;

/**
 * Binds the fields of VideoUploadThActivity's layout and routes the six clickable views to its
 * single onClick(View), which switches on the view id.
 */
public class VideoUploadThActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound, so a second unbind throws.
   */
  private VideoUploadThActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View cancelView;

  private View releaseView;

  private View replaceCoverView;

  private View saveDraftView;

  private View topicView;

  private View topicMoreView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws here, when the
   * activity binds in onCreate.
   */
  public VideoUploadThActivity_ViewBinding(final VideoUploadThActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", ImageView.class);
    cancelView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one is handled, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two fields get no click handler.
    target.ed_video_detail = Utils.findRequiredViewAsType(source, R.id.ed_video_detail, "field 'ed_video_detail'", EditText.class);
    target.ed_video_tite = Utils.findRequiredViewAsType(source, R.id.ed_video_tite, "field 'ed_video_tite'", EditText.class);
    // The field is named tvTopic while the id is tv_topic.
    view = Utils.findRequiredView(source, R.id.tv_topic, "field 'tvTopic' and method 'onClick'");
    target.tvTopic = Utils.castView(view, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_more, "field 'tv_topic_more' and method 'onClick'");
    target.tv_topic_more = Utils.castView(view, R.id.tv_topic_more, "field 'tv_topic_more'", TextView.class);
    topicMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found by type only, with no click handler.
    target.tv_video_fm = Utils.findRequiredViewAsType(source, R.id.tv_video_fm, "field 'tv_video_fm'", ImageView.class);
    // These three have no field in the activity; they are found only to attach the handler.
    view = Utils.findRequiredView(source, R.id.release, "method 'onClick'");
    releaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace_cover, "method 'onClick'");
    replaceCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveDraft, "method 'onClick'");
    saveDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoUploadThActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity holds no views after unbinding.
    target.cancel = null;
    target.ed_video_detail = null;
    target.ed_video_tite = null;
    target.tvTopic = null;
    target.tv_topic_more = null;
    target.tv_video_fm = null;

    // Listeners are removed so the views stop calling into a closed activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    topicView.setOnClickListener(null);
    topicView = null;
    topicMoreView.setOnClickListener(null);
    topicMoreView = null;
    releaseView.setOnClickListener(null);
    releaseView = null;
    replaceCoverView.setOnClickListener(null);
    replaceCoverView = null;
    saveDraftView.setOnClickListener(null);
    saveDraftView = null;
  }
}
