package com.mt.classonline.activity.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.VideoCollectionBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The video collections offered in VideoUploadThActivity's dialog, one check box each. The ids of
 * the checked ones are kept in selectedIds in the order they were checked.
 */
public class VideoCollectionAdapter extends RecyclerView.Adapter<VideoCollectionAdapter.CollectionViewHolder> {
    /**
     * This list is public so the dialog can read the choice. Each id appears at most once.
     */
    public List<String> selectedIds = new ArrayList<>();
    private List<VideoCollectionBase> collections;

    /**
     * The list may be null while the collections have not loaded; the dialog is then empty.
     */
    public VideoCollectionAdapter(List<VideoCollectionBase> collections) {
        // A list passed in is kept as it is, not copied.
        this.collections = collections == null ? new ArrayList<VideoCollectionBase>() : collections;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        final VideoCollectionBase collection = collections.get(position);
        // The listener is dropped before the state is set, so binding a recycled row does not
        // count as a tap.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(collection.getTitle());
        // The checked state comes from selectedIds, not from the view, so a reused row shows its
        // own collection's state.
        holder.checkBox.setChecked(selectedIds.contains(collection.getID()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps ids unique if a box reports checked again.
                    if (!selectedIds.contains(collection.getID())) {
                        selectedIds.add(collection.getID());
                    }
                } else {
                    // This removes the first equal id, which is the only one because ids are
                    // unique.
                    selectedIds.remove(collection.getID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public CollectionViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cb_collection);
        }
    }
}
