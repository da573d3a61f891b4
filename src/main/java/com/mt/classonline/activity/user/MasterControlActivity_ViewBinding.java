/*
 * Connects MasterControlActivity to its layout and tears that link down again. The constructor
 * looks up each view in `source` and stores it in the activity's fields. For thirteen clickable
 * views it also installs a debouncing listener that forwards the click to `target.onClick`, where
 * the view id tells the handlers apart. Each of those clickable views is also kept in a private
 * field here, so that `unbind` can remove its listener later. `unbind` clears the activity's
 * fields and the listeners, and it may run only once after construction.
 */
package com.mt.classonline.activity.user;

import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;

public class MasterControlActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until `unbind`; a null value marks the bindings as already cleared, and a
   * second `unbind` uses that to fail.
   */
  private MasterControlActivity target;

  /**
   * This and the following View fields exist only so `unbind` can reach each clicked view again
   * and detach its listener.
   */
  private View videoStartView;

  private View videoEndView;

  private View containerFileAlbumView;

  private View containerDelView;

  private View containerNextView;

  private View videoLivingBtnView;

  private View ll3View;

  private View reverseView;

  private View ll4View;

  private View ll1View;

  private View ll2View;

  private View ll5View;

  private View wdtBtnView;

  /**
   * Runs a fixed sequence: look up the view, assign the activity field if it has one, remember the
   * view, then attach a listener that calls `target.onClick(v)`.
   */
  public MasterControlActivity_ViewBinding(final MasterControlActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's `findRequiredViewAsType` throws if the id is missing from `source` or the view
    // has another type, and it uses the quoted text in that error, so a layout change shows up at
    // bind time.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.textureview, "field 'mTextureView'", TextureView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // `video_start` and `video_end` are stored as plain View, so unlike the later clickable views
    // no cast check is made.
    view = Utils.findRequiredView(source, R.id.video_start, "field 'video_start' and method 'onClick'");
    target.video_start = view;
    videoStartView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while the previous one is
    // still being handled, so rapid taps reach `onClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_end, "field 'video_end' and method 'onClick'");
    target.video_end = view;
    videoEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_file_album, "field 'container_file_album' and method 'onClick'");
    // `castView` checks the type of the view that was already found, because that same View
    // instance is also needed untyped for the listener field.
    target.container_file_album = Utils.castView(view, R.id.container_file_album, "field 'container_file_album'", RelativeLayout.class);
    containerFileAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_Relativelayout = Utils.findRequiredViewAsType(source, R.id.ll_Relativelayout, "field 'll_Relativelayout'", RelativeLayout.class);
    target.ll_masterBottom2 = Utils.findRequiredViewAsType(source, R.id.ll_masterBottom2, "field 'll_masterBottom2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.container_del, "field 'container_del' and method 'onClick'");
    target.container_del = Utils.castView(view, R.id.container_del, "field 'container_del'", RelativeLayout.class);
    containerDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_next, "field 'container_next' and method 'onClick'");
    target.container_next = Utils.castView(view, R.id.container_next, "field 'container_next'", RelativeLayout.class);
    containerNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vv_video = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vv_video'", VideoView.class);
    target.chp_upload = Utils.findRequiredViewAsType(source, R.id.chp_upload, "field 'chp_upload'", CustomHorizontalProgresWithNum.class);
    view = Utils.findRequiredView(source, R.id.video_living_btn, "field 'video_living_btn' and method 'onClick'");
    target.video_living_btn = Utils.castView(view, R.id.video_living_btn, "field 'video_living_btn'", TextView.class);
    videoLivingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tag_uploading = Utils.findRequiredViewAsType(source, R.id.tag_uploading, "field 'tag_uploading'", TextView.class);
    target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
    // From here on the clickable views have no activity field; they only get a listener, and the
    // local field is the sole reference used for cleanup.
    view = Utils.findRequiredView(source, R.id.ll_3, "method 'onClick'");
    ll3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reverse, "method 'onClick'");
    reverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_4, "method 'onClick'");
    ll4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_1, "method 'onClick'");
    ll1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_2, "method 'onClick'");
    ll2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_5, "method 'onClick'");
    ll5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wdt_btn, "method 'onClick'");
    wdtBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Detaches everything the constructor attached, so the views no longer point back at the
   * activity through the anonymous listeners that capture `target`.
   */
  @Override
  public void unbind() {
    MasterControlActivity target = this.target;
    // Calling `unbind` twice throws here, because `target` was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;
    target.tv_time = null;
    target.video_start = null;
    target.video_end = null;
    target.container_file_album = null;
    target.ll_Relativelayout = null;
    target.ll_masterBottom2 = null;
    target.container_del = null;
    target.container_next = null;
    target.vv_video = null;
    target.chp_upload = null;
    target.video_living_btn = null;
    target.tag_uploading = null;
    target.wv_web = null;

    // Each listener is removed before its reference is dropped; otherwise the view would still
    // hold a listener that captures the activity.
    videoStartView.setOnClickListener(null);
    videoStartView = null;
    videoEndView.setOnClickListener(null);
    videoEndView = null;
    containerFileAlbumView.setOnClickListener(null);
    containerFileAlbumView = null;
    containerDelView.setOnClickListener(null);
    containerDelView = null;
    containerNextView.setOnClickListener(null);
    containerNextView = null;
    videoLivingBtnView.setOnClickListener(null);
    videoLivingBtnView = null;
    ll3View.setOnClickListener(null);
    ll3View = null;
    reverseView.setOnClickListener(null);
    reverseView = null;
    ll4View.setOnClickListener(null);
    ll4View = null;
    ll1View.setOnClickListener(null);
    ll1View = null;
    ll2View.setOnClickListener(null);
    ll2View = null;
    ll5View.setOnClickListener(null);
    ll5View = null;
    wdtBtnView.setOnClickListener(null);
    wdtBtnView = null;
  }
}
