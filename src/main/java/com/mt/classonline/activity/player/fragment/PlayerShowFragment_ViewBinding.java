/*
 * Fills the fragment's two annotated view fields from its inflated layout and sets them back to
 * null in unbind().
 */
package com.mt.classonline.activity.player.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PlayerShowFragment_ViewBinding implements Unbinder {
	private PlayerShowFragment target;

	public PlayerShowFragment_ViewBinding(PlayerShowFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or has another view type; the quoted
		// text names the field in that error.
		target.layout_container = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layout_container'", FrameLayout.class);
		target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
	}

	@Override
	public void unbind() {
		PlayerShowFragment target = this.target;
		// A second unbind() fails here because target was already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.layout_container = null;
		target.indicator = null;
	}
}
