/*
 * Plays two separate roles, chosen by the constructor. Built with items and a height, it is the
 * RecyclerView adapter that binds titles and icons. Built with a listener, it is an item touch
 * listener. Each constructor sets only its own role's fields, so an instance built one way is not
 * used the other way.
 */
package com.calnevan.calculatorpro.vault;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.customviews.CustomTextView;

/**
 * Lists the vault categories, one row each sized from the given height. Built with a listener, it
 * is instead the touch listener that turns a tap on a row into onItemClick.
 */
public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.ViewHolder> implements RecyclerView.OnItemTouchListener {

    private VaultItemData[] itemsData;
    private int rowHeight;
    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public VaultAdapter(Context context, VaultItemData[] itemsData, int height) {
        this.itemsData = itemsData;
        // Rows are 12% of the given height, for example 1920 gives 230 pixels.
        this.rowHeight = (int) (height * 0.12);
    }

    public VaultAdapter(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImageView;
        public CustomTextView titleTextView;

        public ViewHolder(View v) {
            super(v);
            iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
            titleTextView = (CustomTextView) v.findViewById(R.id.titleTextView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vault_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.titleTextView.setText(itemsData[position].getTitle());
        viewHolder.iconImageView.setImageResource(itemsData[position].getIconRes());
        // Changes the existing layout params in place; the row is laid out afterward, when it is
        // attached.
        viewHolder.itemView.getLayoutParams().height = rowHeight;
        // The icon is two thirds of the row with half its size as side margins, for example 230
        // gives a 153-pixel icon with 76-pixel margins.
        int iconHW = rowHeight * 2 / 3;
        // This cast requires the icon's parent in vault_row_item to be a LinearLayout.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) viewHolder.iconImageView.getLayoutParams();
        iconParams.height = iconHW;
        iconParams.width = iconHW;
        iconParams.setMargins(iconHW / 2, 0, iconHW / 2, 0);
        viewHolder.iconImageView.setLayoutParams(iconParams);
    }

    @Override
    public int getItemCount() {
        return itemsData.length;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector returns true only on the up event that ends a single tap, so scrolls and
        // long presses pass through to the list.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION if the row is being
            // removed or the data is changing.
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    /**
     * Left empty because interception happens only on the final up event of a tap, so no later
     * events arrive here.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
