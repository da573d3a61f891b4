/*
 * Binds AdvancedPlayActivity's views for ButterKnife. The constructor looks up eighteen views by
 * id in the given root and stores each one, cast to its type, in the matching field of the
 * activity. unbind later sets those same eighteen fields to null. A view added to one list must be
 * added to the other as well; any field left out of unbind keeps its view after unbinding.
 */
package com.mt.classonline.activity.player;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

public class AdvancedPlayActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a null value here means the bindings were already cleared.
	 */
	private AdvancedPlayActivity target;

	/**
	 * ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is missing
	 * from source or the view has another type. The quoted text names the field in that error
	 * message. So every view listed here must exist in the layout the activity uses.
	 */
	public AdvancedPlayActivity_ViewBinding(AdvancedPlayActivity target, View source) {
		this.target = target;

		target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
		target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
		target.view_holder_half = Utils.findRequiredViewAsType(source, R.id.view_holder_half, "field 'view_holder_half'", LinearLayout.class);
		target.view_holder_full = Utils.findRequiredViewAsType(source, R.id.view_holder_full, "field 'view_holder_full'", RelativeLayout.class);
		target.ll_chat = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'll_chat'", LinearLayout.class);
		target.btn_thumbs_up = Utils.findRequiredViewAsType(source, R.id.btn_thumbs_up, "field 'btn_thumbs_up'", Button.class);
		target.ll_fill = Utils.findRequiredViewAsType(source, R.id.ll_fill, "field 'll_fill'", LinearLayout.class);
		target.ll_video = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'll_video'", LinearLayout.class);
		// The field name differs from the layout id: this field is bound from rc_view.
		target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
		target.ll_chat_message = Utils.findRequiredViewAsType(source, R.id.ll_chat_message, "field 'll_chat_message'", LinearLayout.class);
		target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
		target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
		target.rg_choose = Utils.findRequiredViewAsType(source, R.id.rg_choose, "field 'rg_choose'", RadioGroup.class);
		target.rl_back = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
		target.rl_choose = Utils.findRequiredViewAsType(source, R.id.rl_choose, "field 'rl_choose'", RelativeLayout.class);
		target.rl_fullscreen_header = Utils.findRequiredViewAsType(source, R.id.rl_fullscreen_header, "field 'rl_fullscreen_header'", RelativeLayout.class);
		target.rl_normalscreen_header = Utils.findRequiredViewAsType(source, R.id.rl_normalscreen_header, "field 'rl_normalscreen_header'", RelativeLayout.class);
		target.rl_header_bar = Utils.findRequiredViewAsType(source, R.id.rl_header_bar, "field 'rl_header_bar'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		// A local copy is kept, so the fields can still be cleared after this.target has been set
		// to null.
		AdvancedPlayActivity target = this.target;
		// A second call to unbind fails here instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.et_message = null;
		target.tv_send = null;
		target.view_holder_half = null;
		target.view_holder_full = null;
		target.ll_chat = null;
		target.btn_thumbs_up = null;
		target.ll_fill = null;
		target.ll_video = null;
		target.mPullLoadMoreRecyclerView = null;
		target.ll_chat_message = null;
		target.tv_top_title = null;
		target.wv_web = null;
		target.rg_choose = null;
		target.rl_back = null;
		target.rl_choose = null;
		target.rl_fullscreen_header = null;
		target.rl_normalscreen_header = null;
		target.rl_header_bar = null;
	}
}
