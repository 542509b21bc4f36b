/*
 * Holds the item list and wires a click listener onto every bound row before handing the row to
 * the subclass's onBindItem. The position passed to the listener is read when the row is tapped,
 * not when it was bound.
 */
package com.talribex.swingers.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.ui.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; a tap on a row goes to the item click listener with
 * the row's adapter position.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The caller's list is kept as given, not copied, so the caller's changes show here after a
     * notify. A null list is replaced with an empty one.
     */
    protected final List<T> items;

    private OnRecyclerItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * A null listener stops delivering clicks.
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.get.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows shifted by inserts or removals since binding report their current position.
                // NO_POSITION, for a row that was removed or is pending layout, is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(adapterPosition);
                }
            }
        });
        onBindItem(holder, position);
    }

    protected abstract void onBindItem(VH holder, int position);
}
