/*
 * Binds a list of Item posts to rows built from the cell_list layout. Each row shows the post
 * image, the author's picture and name, a like count, a relative post time and the caption, with
 * images loaded through Picasso. A tap on the image or the repost button sends a FeedModel
 * wrapping the row's item to ClickListener.onItemClick. A tap on the author's name or picture
 * sends the author's pk, as a string, to loadProfile. setData swaps the whole list and redraws
 * every row, and a null list shows no rows.
 */
package com.jalritor.rapidrepost.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.rapidrepost.R;
import com.jalritor.rapidrepost.interfaces.ClickListener;
import com.jalritor.rapidrepost.models.FeedModel;
import com.jalritor.rapidrepost.privateapi.Item;
import com.jalritor.views.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/* For Linear Adapter*/

public class LinearFeedAdapter extends RecyclerView.Adapter<LinearFeedAdapter.ViewHolder> {
    /**
     * Read by position while binding, and replaced as a whole by the constructor or setData; it
     * may be null.
     */
    List<Item> data;
    /**
     * Receives every tap from every row.
     */
    ClickListener listener;
    Context mContext;

    public LinearFeedAdapter(ClickListener listener, List<Item> data, Context context) {
        this.listener = listener;
        this.data = data;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching, so the parent's layout params
        // apply while RecyclerView does the attaching itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_list, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Item instagram = data.get(position);
        if (instagram.getImageVersions2() != null) {
            // Loads the second image candidate, or the only one; the launcher icon shows until the
            // image arrives.
            Picasso.get().load(instagram.getImageVersions2().getCandidates().get(Math.min(1, instagram.getImageVersions2().getCandidates().size() - 1)).getUrl()).
                    placeholder(R.mipmap.ic_launcher).
                    into(holder.imageView);
            // The image and the repost button both send the same FeedModel, so either one opens
            // the same post.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(new FeedModel(data.get(position)));
                }
            });
            holder.btn_repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(new FeedModel(data.get(position)));
                }
            });
        } else {
            // a recycled row drops the previous post's picture and taps
            Picasso.get().load(R.mipmap.ic_launcher).into(holder.imageView);
            holder.imageView.setOnClickListener(null);
            holder.btn_repost.setOnClickListener(null);
        }
        // The anonymoususer drawable shows until the profile picture arrives, so a recycled row
        // never shows the last author's face.
        Picasso.get().load(instagram.getUser().getProfilePicUrl()).
                placeholder(R.drawable.anonymoususer).
                into(holder.profile_image);
        holder.tv_profile_title.setText(instagram.getUser().getUsername());
        // A count of 12 shows as "12 like(s)".
        holder.tv_like_count.setText(String.valueOf(instagram.getLikeCount()) + " like(s)");
        // The taken-at value is scaled by 1000 into the milliseconds DateUtils expects, and the
        // result is phrased relative to the current time.
        holder.current_image_relative_time.setText(DateUtils.getRelativeTimeSpanString(instagram.getTakenAt() * 1000));
        // A post without a caption gets empty text, so a recycled row does not keep the previous
        // caption.
        if (instagram.getCaption()!=null)
        holder.tv_caption.setText(instagram.getCaption().getText());
        else
        holder.tv_caption.setText("");
        // The pk is joined with "" to make the string id that loadProfile takes; the name and the
        // picture open the same profile.
        holder.tv_profile_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.loadProfile(instagram.getUser().getPk()+"");
            }
        });
        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.loadProfile(instagram.getUser().getPk()+"");
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data arrives.
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws all rows without per-item
     * animations.
     */
    public void setData(List<Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's subviews once, when the row is created, so binding does not search the
     * view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView profile_image;
        public TextView tv_profile_title;
        public TextView current_image_relative_time;
        public TextView tv_like_count;
        public TextView tv_caption;
        public Button btn_repost;
        public SquaredImageView imageView;

        public ViewHolder(View view) {
            super(view);
            profile_image = view.findViewById(R.id.profile_image);
            tv_profile_title = view.findViewById(R.id.tv_profile_title);
            current_image_relative_time = view.findViewById(R.id.current_image_relative_time);
            tv_like_count = view.findViewById(R.id.tv_like_count);
            // The caption text lives in the view with id textComments.
            tv_caption = view.findViewById(R.id.textComments);
            btn_repost = view.findViewById(R.id.btn_repost);
            // The post image is the SquaredImageView with id shared_image.
            imageView = view.findViewById(R.id.shared_image);
        }

    }

}
