/*
 * Binds posts to square thumbnails in a grid, taking saved FeedModel objects and raw API Item
 * objects in the same list. Each bind wraps the entry as a FeedModel if needed and loads its
 * thumbnail through Picasso, with the launcher icon as placeholder. A tap hands that FeedModel to
 * the ClickListener.
 */
package com.jalritor.rapidrepost.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.privateapi.Item;
import com.jalritor.views.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/* For Grid Adapter*/

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {
    /**
     * Posts as API items or as saved FeedModels, one cell_grid thumbnail each.
     */
    List<?> data;
    /**
     * Receives the tapped post; set once at construction.
     */
    ClickListener listener;
    Context mContext;

    public FeedAdapter(ClickListener listener, List<?> data, Context context) {
        this.listener = listener;
        this.data = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Object post = data.get(position);
        // Anything that is not a FeedModel is cast to Item, so a list holding another type throws
        // ClassCastException here. The wrapping is redone on every bind.
        final FeedModel model = post instanceof FeedModel ? (FeedModel) post : new FeedModel((Item) post);
        Picasso.get().load(model.getThumbnail()).
                placeholder(R.mipmap.ic_launcher).
                into(holder.imageView);
        // Set on each bind because holders are recycled and must not keep an earlier post's click
        // target.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SquaredImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // cell_grid must hold a SquaredImageView with id shared_image.
            imageView = view.findViewById(R.id.shared_image);
        }
    }
}
