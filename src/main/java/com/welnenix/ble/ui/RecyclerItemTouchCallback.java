/*
 * ItemTouchHelper callback that lets rows be dragged in all four directions after a long press,
 * with swiping turned off, and that only logs the source and target positions of each move. onMove
 * returns false, so ItemTouchHelper treats every move as not done and no row is reordered.
 */
package com.welnenix.ble.ui;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "RecyclerItemTouchCallback";

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder srcViewHolder,
                          @NonNull RecyclerView.ViewHolder targetViewHolder) {
        int from = srcViewHolder.getAdapterPosition();
        int to = targetViewHolder.getAdapterPosition();
        Log.d(TAG, "move from " + from + " to " + to);
        return false;
    }

    /**
     * The swipe flags are 0, so no swipe reaches this method.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Log.d(TAG, "swiped direction=" + direction);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
