/*
 * Shows the frames of a GIF being edited as a draggable strip of thumbnails, one GifEditSession
 * per item. The list given to the constructor is used as is, so a drag reorders the caller's own
 * list, then notifies the RecyclerView and the optional move listener. Each bind sizes the views
 * from setItemSize and numbers the frame from 1. It also shows the sticker, hidden and checked
 * marks from the session and from checkedPositions. Thumbnail clicks go through one shared
 * listener to the optional click listener.
 */
package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifEditSession;
import com.lordavia.gifemoji.ui.views.SquareImageView;
import com.lordavia.gifemoji.ui.views.loader.ImageLoaderHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for frame thumbnails that also implements the drag/swipe callbacks of the
 * advrecyclerview library.
 */
public class FrameAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {
    private Context context;
    private int selectedPosition = -1;
    private List<GifEditSession> items = new ArrayList<>();
    private OnItemMoveListener itemMoveListener;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener = null;
    private int primaryColor = 0;
    private int textColor = 0;
    /**
     * Keyed by adapter position. markChecked stores true, and bind treats any present key as
     * checked and an absent one as unchecked.
     */
    public Map<Integer, Boolean> checkedPositions = new HashMap<>();
    private int itemWidth = 0;
    private int itemHeight = 0;
    private Picasso picasso;
    private boolean enabled = false;

    public interface OnItemClickListener {
        void onItemClicked(View clickedView);
    }

    public interface OnItemMoveListener {
        void onItemMoved(int from, int to);
    }

    final class FrameViewHolder extends AbstractDraggableItemViewHolder {
        SquareImageView thumbnail;
        TextView frameLabel;
        View selectMask;
        View hideMask;
        View stickerLabel;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            frameLabel = itemView.findViewById(R.id.frame);
            selectMask = itemView.findViewById(R.id.mask_select);
            hideMask = itemView.findViewById(R.id.mask_hide);
            stickerLabel = itemView.findViewById(R.id.label_sticker);
        }
    }

    /**
     * setHasStableIds may only be called while the adapter has no observers, so it belongs here in
     * the constructor. The ids then come from getItemId.
     */
    public FrameAdapter(Context context, List<GifEditSession> items) {
        this.items = items;
        this.context = context;
        setHasStableIds(true);

        // Created once and shared by every thumbnail. It reads itemClickListener at click time, so
        // a listener set after construction still gets clicks. The callback receives the clicked
        // thumbnail view, not a position.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(v);
                }
            }
        };
        primaryColor = ResourcesCompat.getColor(context.getResources(),
                R.color.colorPrimaryDark, context.getTheme());
        textColor = ResourcesCompat.getColor(context.getResources(),
                R.color.text_secondary_dark, context.getTheme());
        // Builds a separate Picasso instance that prints the stack trace of each failed load and
        // adds ImageLoaderHandler as an extra request handler.
        picasso = new Picasso.Builder(context).listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                exception.printStackTrace();
            }
        })
                .addRequestHandler(new ImageLoaderHandler(context))
                .build();
    }

    /**
     * Removes then reinserts, which shifts the items in between. For example, [A,B,C,D] moved from
     * 0 to 2 becomes [B,C,D] after the removal and [B,C,A,D] after the insert. Equal positions
     * return early.
     */
    private void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        final GifEditSession item = items.remove(fromPosition);

        items.add(toPosition, item);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        return getDraggableRange((FrameViewHolder) holder, position);
    }

    /**
     * Returns null, so no draggable range is supplied for any holder.
     */
    public ItemDraggableRange getDraggableRange(FrameViewHolder holder, int position) {
        return null;
    }

    public FrameViewHolder createFrameViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
        return new FrameViewHolder(v);
    }

    public void markChecked(int position) {
        checkedPositions.put(position, true);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        return canStartDrag((FrameViewHolder) holder, position, x, y);
    }

    /**
     * Always true, so a drag can start from any point of any item.
     */
    public boolean canStartDrag(FrameViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            if (itemMoveListener != null) {
                itemMoveListener.onItemMoved(fromPosition, toPosition);
            }
        }
    }

    public void bindFrame(FrameViewHolder holder, int position) {
        GifEditSession item = items.get(position);
        // Layout params are replaced on every bind so that recycled holders take the size from
        // setItemSize. Until that is called, both sizes are 0.
        holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        holder.hideMask.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        holder.selectMask.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        Bitmap bmp = item.getBitmap();

        // Frame numbers are shown one-based, so position 0 reads "1".
        holder.frameLabel.setText(String.valueOf(position + 1));
        holder.thumbnail.setOnClickListener(clickListener);

        // The sticker badge shows only when the session has a sticker view and that view is not
        // empty. A session built without a sticker view counts as having no stickers.
        holder.stickerLabel.setVisibility(item.getStickerView() == null || item.getStickerView().isEmpty() ? View.GONE : View.VISIBLE);
        holder.hideMask.setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);
        holder.thumbnail.setImageBitmap(bmp);
        // Both the mask background and the label colour depend on whether checkedPositions has an
        // entry for this position.
        holder.selectMask.setBackgroundResource(checkedPositions.get(position) == null ? R.drawable.item_unchecked_selector : R.drawable.item_checked_selector);
        holder.frameLabel.setBackgroundColor(checkedPositions.get(position) == null ? ContextCompat.getColor(context, R.color.transparent_gray) : ContextCompat.getColor(context, R.color.main_color));
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public boolean onCheckCanDrop(int position, int y) {
        // Accepts every drop target.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // GifEditSession does not override hashCode, so the id is the object's identity hash and
        // stays with the same session after a move.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder is a FrameViewHolder and the casts in the
        // bind and drag callbacks hold.
        return 0;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.itemMoveListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFrame((FrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFrameViewHolder(parent, viewType);
    }

}
