/*
 * Holds an ArrayList of items and a layout resource id that subclasses fill in. Each change is
 * reported to RecyclerView through the matching notify call. updateItems reconciles the current
 * list with a new one in three passes: remove, insert, then reorder. This sends item-level
 * notifications instead of a full refresh.
 */
package iplay.visualplayer.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    ArrayList<T> items;
    int layoutId;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Copies into the existing list rather than replacing the reference, so the list passed to the
     * constructor stays the one the adapter edits.
     */
    public void setItems(ArrayList<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Example: items [A,B,C] with moveItem(0,2) removes A to give [B,C], then inserts at 2 to give
     * [B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final T item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateItems(ArrayList<T> newItems) {
        // The order matters: after removals, every surviving item is also in newItems, which is
        // what lets the insert pass use newItems indexes directly.
        removeAbsentItems(newItems);
        addNewItems(newItems);
        moveExistingItems(newItems);
    }

    private void removeAbsentItems(ArrayList<T> newItems) {
        // Walks backwards so that removing index i does not shift the indexes still to be checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            final T item = items.get(i);
            if (!newItems.contains(item)) {
                removeItem(i);
            }
        }
    }

    private void addNewItems(ArrayList<T> newItems) {
        // By step i every earlier entry of newItems is already present, so when newItems has no
        // duplicates, index i never exceeds the current size.
        for (int i = 0, l = newItems.size(); i < l; i++) {
            final T item = newItems.get(i);
            if (!items.contains(item)) {
                addItem(i, item);
            }
        }
    }

    private void moveExistingItems(ArrayList<T> newItems) {
        // Matches items by equals through indexOf and places targets from the last index downward,
        // moving each item that is not yet at its target position.
        for (int to = newItems.size() - 1; to >= 0; to--) {
            final T item = newItems.get(to);
            final int from = items.indexOf(item);

            if (from >= 0 && from != to) {
                moveItem(from, to);
            }
        }
    }

    public T removeItem(int position) {
        final T item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

}
