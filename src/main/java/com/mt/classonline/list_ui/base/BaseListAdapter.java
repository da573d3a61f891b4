package com.mt.classonline.list_ui.base;

import android.support.v7.widget.RecyclerView;

/** A list's adapter that can be emptied before its first page is loaded again. */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called before the first page is loaded again, so the new page does not add to the old rows.
     */
    public abstract void clear();
}
