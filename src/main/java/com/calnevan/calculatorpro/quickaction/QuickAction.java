/*
 * Shows action items as TextViews in a LinearLayout track inside a focusable PopupWindow.
 * addActionItem appends to both the list and the track, so a view's click position matches
 * getActionItem's index. Listeners can be set before or after the items are added, because each
 * click reads the listener field at tap time. Any dismissal, by an outside touch or by dismiss(),
 * reaches onDismiss and then the optional listener.
 */
package com.calnevan.calculatorpro.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.calculatorpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of action items shown at an anchor view; a tap on an item goes to the
 * OnActionItemClickListener with its position. Orientation 1 stacks the items, any other lays them
 * side by side. Items are sized from the screen height and width.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public static final int VERTICAL = 1;

    private Context mContext;
    private PopupWindow mWindow;
    private LinearLayout mTrack;
    private List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;
    private int itemHeight;
    private int itemWidth;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickAction(Context context, int orientation, int height, int width) {
        mContext = context;
        // Item sizes are fixed when the popup is built, for example a height of 1920 and a width
        // of 1080 give items 134 by 432 pixels.
        itemHeight = (int) (height * 0.07);
        itemWidth = (int) (width * 0.4);
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mTrack.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        // Focusable popup. The transparent background drawable, with outside touch enabled, lets a
        // touch outside the window dismiss it.
        mWindow = new PopupWindow(mTrack, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(this);
    }

    public void addActionItem(ActionItem action) {
        actionItems.add(action);
        // Each item captures its own index at add time for its click handler.
        final int pos = actionItems.size() - 1;
        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextColor(mContext.getResources().getColor(R.color.white_color));
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not close the popup, so the listener has to call dismiss itself.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos);
                }
            }
        });
        mTrack.addView(item);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void show(View anchor) {
        // Places the popup just below the anchor's bottom-left corner.
        mWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
