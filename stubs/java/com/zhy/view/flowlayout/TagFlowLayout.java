/*
 * Stand-in for hongyang's TagFlowLayout (com.zhy.view.flowlayout), a library no Maven registry
 * serves. Here it is a FlowLayout of tags made by a TagAdapter: a tap selects or unselects the tag
 * (a new selection is refused once the maximum count is selected) and then tells the click listener.
 * A selected tag's view has View.setSelected(true), so a state_selected background shows it.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    /** At most this many tags can be selected; -1 means no limit. */
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new TreeSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** Replaces all tags with the adapter's views; nothing is selected afterwards. */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setSelected(false);
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggle(View tagView, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            tagView.setSelected(false);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            tagView.setSelected(true);
        }
    }

    /** The positions of the selected tags, in ascending order (a copy). */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    public interface OnTagClickListener {
        /** Called after the tap has toggled the tag's selection. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
