/*
 * Holds its own list of items, which setItems replaces whole before redrawing every row.
 * onBindViewHolder fills each row through ItemViewHolder and attaches a click handler. The handler
 * looks up the row's item only when the click happens. Subclasses supply onCreateViewHolder, and
 * it must return ItemViewHolder instances.
 */
package com.bralerix.plugin.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.request.model.Item;
import com.bumptech.glide.Glide;
import com.ikeyboard.theme.colorful.pastel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each theme's name and preview; subclasses inflate the item view.
 */
public abstract class ThemeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Item> mItems = new ArrayList<>();
    private OnItemClickListener<Item> mOnItemClickListener;

    public void setItems(List<Item> items) {
        mItems.clear();
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Item> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(mItems.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from bind, so a click after rows
                // move still maps to the current item. A row that is being removed reports
                // NO_POSITION and is ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos, mItems.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final TextView mName;
        private final ImageView mPreview;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mName = itemView.findViewById(R.id.item_name);
            mPreview = itemView.findViewById(R.id.item_preview);
        }

        void bind(Item item) {
            mName.setText(item.name);
            // The placeholder colour fills the image view until the preview loads. Glide is tied
            // to the context that was passed into the holder.
            Glide.with(mContext)
                    .load(item.preview)
                    .placeholder(R.color.theme_store_image_place_holder)
                    .into(mPreview);
        }
    }
}
