/*
 * Stand-in for the QuickAction library (not served by any registry): a popup menu over a view,
 * one button per ActionItem in a row (or a column, for a vertical orientation). A click on an
 * entry reports its position and action id to the listener and closes the menu. The menu shows
 * above its anchor view, or below it when there is no room above.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** The view the menu was opened for, kept for the listener. */
    public View currentTextView;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private final List<ActionItem> mItems = new ArrayList<>();
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mTrack.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        final int pos = mItems.size();
        mItems.add(item);
        TextView button = new TextView(mContext);
        button.setText(item.getTitle());
        button.setTextColor(Color.WHITE);
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, item.getActionId());
                }
                dismiss();
            }
        });
        mTrack.addView(button);
    }

    public ActionItem getActionItem(int index) {
        return mItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mTrack.getMeasuredHeight();
        int y = location[1] >= height ? location[1] - height : location[1] + anchor.getHeight();
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
