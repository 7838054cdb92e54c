/*
 * Shows a full-screen dialog with an optional title, content text, a grid of radio-button choices
 * and up to two buttons. The layout is inflated only inside show(), so the setters must be called
 * after show(); before that the view fields are null. setTitle also positions the content text,
 * whose top margin depends on whether the title is visible. Each button runs its caller-supplied
 * listener and then always dismisses the dialog. Grid rows come from CustomItem entries through
 * CustomAdapter.
 */
package com.dalrolio.chatservice.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.util.ScaleUtil;

import java.util.List;

public class CustomDialog extends Dialog {
    private static final String TAG = "CustomDialog";
    private View mRootLayout;
    private View mTitleLayout;
    private TextView mTitleView;
    private TextView mContentView;
    private GridView mGridView;
    private View mButtonLayout;
    private View mLeftLayout;
    private Button mLeftButton;
    private View mRightLayout;
    private Button mRightButton;
    /**
     * Stored by setLeftButton and setRightButton and read when a button is clicked; if null, a
     * click only dismisses.
     */
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        // initDialogView runs on every show(), so showing again re-inflates the layout and drops
        // text, visibility and listeners set earlier.
        initDialogView();
    }

    private void initDialogView() {
        Window window = getWindow();
        if (null != window) {
            View view = View.inflate(getContext(), R.layout.ecg_chatui_custom_dialog_layout, null);
            window.setContentView(view);
            // An empty ColorDrawable is transparent, and with MATCH_PARENT in both directions the
            // inflated layout alone defines the visible frame.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootLayout = view.findViewById(R.id.ecg_chatui_custom_dialog_layout);
            mTitleLayout = view.findViewById(R.id.ecg_chatui_custom_dialog_title_layout);
            mTitleView = (TextView) view.findViewById(R.id.ecg_chatui_custom_dialog_title);
            mContentView = (TextView) view.findViewById(R.id.ecg_chatui_custom_dialog_content);
            mGridView = (GridView) view.findViewById(R.id.ecg_chatui_custom_dialog_item_layout);
            mButtonLayout = view.findViewById(R.id.ecg_chatui_custom_dialog_button_layout);
            mLeftLayout = view.findViewById(R.id.ecg_chatui_custom_dialog_left_button_layout);
            mLeftButton = (Button) view.findViewById(R.id.ecg_chatui_custom_dialog_left_button);
            mRightLayout = view.findViewById(R.id.ecg_chatui_custom_dialog_right_button_layout);
            mRightButton = (Button) view.findViewById(R.id.ecg_chatui_custom_dialog_right_button);
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mLeftListener) {
                        mLeftListener.onClick(v);
                    }
                    // Dismissal runs after the caller's listener, so the listener still sees the
                    // dialog while it is showing.
                    dismiss();
                }
            });
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mRightListener) {
                        mRightListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * The title bar is hidden for null or empty text, then setContent runs so the content margin
     * reflects the new title visibility.
     */
    public void setTitle(String title, String content) {
        if (TextUtils.isEmpty(title)) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        setContent(content);
    }

    public void setContent(String text) {
        // The cast requires the content view's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Example: with a visible title the content sits 20dp below it; with no title it gets 40dp
        // from the top. ScaleUtil.dip2px converts these values for the screen density.
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            params.topMargin = ScaleUtil.dip2px(getContext(), 20f);
        } else {
            params.topMargin = ScaleUtil.dip2px(getContext(), 40f);
        }
        mContentView.setLayoutParams(params);
        // Empty or null text hides the content view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(text)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(text);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty list hides the grid; otherwise a new adapter is attached each call,
     * replacing any earlier list.
     */
    public void setItemList(List<CustomItem> itemList) {
        if (null != itemList && !itemList.isEmpty()) {
            CustomAdapter adapter = new CustomAdapter(getContext(), itemList);
            mGridView.setAdapter(adapter);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the whole button row; the per-button setters below control each side within it.
     */
    public void setButton(boolean visibility) {
        mButtonLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLeftButton(boolean visibility) {
        mLeftLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLeftButton(String text, boolean clickable, View.OnClickListener listener) {
        mLeftButton.setText(text);
        mLeftListener = listener;
        mLeftButton.setClickable(clickable);
        // A non-clickable button gets the grey background and a clickable one the green
        // background, so the look matches whether clicks are accepted.
        mLeftButton.setBackgroundResource(clickable ? R.drawable.btn_green3 : R.drawable.btn_grey);
        // Setting a button's text always makes that side visible, even if it was hidden earlier
        // with the boolean overload.
        mLeftLayout.setVisibility(View.VISIBLE);
    }

    public void setRightButton(boolean visibility) {
        mRightLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRightButton(String text, boolean clickable, View.OnClickListener listener) {
        mRightButton.setText(text);
        mRightListener = listener;
        mRightButton.setClickable(clickable);
        mRightButton.setBackgroundResource(clickable ? R.drawable.btn_green3 : R.drawable.btn_grey);
        mRightLayout.setVisibility(View.VISIBLE);
    }

    /***
     *@description mGridView 的适配器
     */
    public class CustomAdapter extends BaseAdapter {
        private Context context;
        private List<CustomItem> itemList;

        public CustomAdapter(Context context, List<CustomItem> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the grid draws nothing instead of failing.
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList == null ? null : itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row arrives with its ViewHolder in the tag, so the RadioButton lookup
            // runs only when a row is first inflated.
            if (view == null) {
                view = View.inflate(context, R.layout.ecg_chatui_custom_dialog_layout_item, null);
                holder = new ViewHolder();
                holder.radioButton = (RadioButton) view.findViewById(R.id.ecg_chatui_custom_dialog_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A null entry leaves a recycled row showing the text and checked state of whatever
            // item it last displayed.
            final CustomItem customItem = itemList.get(position);
            if (customItem != null) {
                holder.radioButton.setText(customItem.title);
                holder.radioButton.setOnCheckedChangeListener(null);
                holder.radioButton.setChecked(customItem.checked);
                // A new listener is attached on every bind so checked changes reach the current
                // item's own listener; the item's checked field keeps its constructed value.
                holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        holder.radioButton.setChecked(isChecked);
                        if (customItem.listener != null) {
                            customItem.listener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
            }

            return view;
        }

        class ViewHolder {
            RadioButton radioButton;
        }
    }

    /**
     * One grid choice: label, initial checked state and an optional listener, which default to
     * unchecked and null in the shorter constructors.
     */
    public static class CustomItem {
        private String title;
        private boolean checked;
        private CompoundButton.OnCheckedChangeListener listener;

        public CustomItem(String title) {
            this(title, false);
        }

        public CustomItem(String title, boolean checked) {
            this(title, checked, null);
        }

        public CustomItem(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            this.title = title;
            this.checked = checked;
            this.listener = listener;
        }
    }
}
