/*
 * Swipe callback for a reminder list. It moves, draws and clears only the foreground layout of
 * each row, so whatever sits behind that layout shows as the row slides. Each finished swipe is
 * passed to the listener given at construction, together with its direction and adapter position.
 * Every view holder it receives is cast to ReminderRCVAdapter.ViewHolder, so the RecyclerView it
 * is attached to must use that adapter.
 */
package com.zalvovel.adapters;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

     public interface RecyclerItemTouchHelperListener{
         void onSwiped(RecyclerView.ViewHolder viewHolder,int direction,int position);
     }
    /**
     * Receives each completed swipe. It is used without a null check, so it must be supplied
     * before any swipe can finish.
     */
    private RecyclerItemTouchHelper.RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the translation applied to the foreground during the swipe, so a recycled row
        // starts back in place.
        final RelativeLayout foregroundView = ((ReminderRCVAdapter.ViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().clearView(foregroundView);

    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView   = ((ReminderRCVAdapter.ViewHolder) viewHolder).viewForeground;
      getDefaultUIUtil().onDraw(c,recyclerView,foregroundView,dX,dY,actionState,isCurrentlyActive);

    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView   = ((ReminderRCVAdapter.ViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().onDrawOver(c,recyclerView,foregroundView,dX,dY,actionState,isCurrentlyActive);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports any drag as handled but reorders no data; only swipes change the list, through
        // the listener.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when the gesture ends and the state returns to idle;
        // clearView does the reset in that case.
        if (viewHolder != null){
            RelativeLayout foregroundView = ((ReminderRCVAdapter.ViewHolder) viewHolder).viewForeground;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time, not bind time, so it reflects earlier removals; it
        // is NO_POSITION (-1) if the holder's item is no longer in the adapter.
        listener.onSwiped(viewHolder,direction,viewHolder.getAdapterPosition());
    }
}
