/*
 * Base for RecyclerView adapters built from a list and one layout id, or several layouts through a
 * view-type resolver. onCreateViewHolder inflates through createHolder and wires the click
 * listeners. Binding passes through bindPayloads, which falls back to the subclass's two-argument
 * onBindViewHolder only for a full bind. BaseViewHolder caches child lookups, so repeated binds
 * avoid findViewById.
 */
package com.simple.qqq.messenger.base;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement the two-argument onBindViewHolder, which full binds reach through
 * bindPayloads.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list reference, not a copy; a null list keeps this empty default, so
     * getItemCount returns 0.
     */
    private List<?> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int layoutId;
    private OnItemLongClickListener onItemLongClickListener;
    private ViewTypeResolver viewTypeResolver;

    /**
     * Listeners are attached when a holder is created, so setOnItemClickListener must be called
     * before the list is first laid out; holders made earlier get no click listener. The position
     * is read at click time through getAdapterPosition, which can be NO_POSITION while an update
     * is pending.
     */
    private void attachListeners(final BaseViewHolder holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    protected BaseRecyclerAdapter(List<?> items, int layoutId) {
        this.layoutId = layoutId;
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeResolver != null ? viewTypeResolver.getViewType(position) : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a resolver the view type is the layout id
        int layoutId = viewTypeResolver == null ? this.layoutId : viewType;

        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        attachListeners(holder);
        return holder;
    }

    public void bindPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        // A partial update with payloads does nothing here; subclasses that send payloads must
        // override this method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public interface ViewTypeResolver {
        int getViewType(int position);
    }

    public static final class BaseViewHolder extends RecyclerView.ViewHolder {
        private SparseArrayCompat<View> views = new SparseArrayCompat<>();

        private BaseViewHolder(View itemView) {
            super(itemView);
        }

        // Looks up a child view once and caches it
        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // A missing id caches null, so it is looked up again on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
