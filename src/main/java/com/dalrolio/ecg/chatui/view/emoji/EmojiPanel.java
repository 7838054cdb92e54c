/*
 * Builds an emoji picker: a ViewPager of emoji pages, a dot indicator and a row of group tab
 * buttons that follow the pager. After inflation, onFinishInflate finds the child views and calls
 * handleEmojiEvent, which builds the adapter, the indicator and the tabs from EmojiManager's
 * groups. Tabs for usable groups move the pager, while tabs for groups not yet usable open the
 * subscription screen. Page changes come back through onPageSelected, which moves the indicator
 * dot and the tab highlight. Emoji clicks from the pages are passed on to an outside listener.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.impl.GameEmojiGroup;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.util.downzip.DownLoadEntity;
import com.dalrolio.chatservice.view.emoj.EmojGroupEntity;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiLongClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiSubscribeListener;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * The panel is itself the pager's page-change listener and the click and long-click listener given
 * to the adapter, so page and emoji events all pass through it.
 */
public class EmojiPanel extends SkinCompatLinearLayout implements ViewPager.OnPageChangeListener, OnEmojiClickListener, OnEmojiLongClickListener {

    private ViewPager emojiViewPager;
    private EmojiViewPagerIndicator emojiIndicatorView;
    private PagerAdapter emojiPagerAdapter;
    private LinearLayout emojiTabLayout;

    private ImageView emojiSubscribeView;
    /**
     * Tab order is the recent tab in slot 0 when recent emoji are supported, then the groups from
     * getEmojis, then the groups from getUnSubedEmojis.
     */
    private ImageButton[] emojiTabs;
    /**
     * The value -1 means no tab is highlighted yet. onPageSelected skips clearing any index
     * outside the array.
     */
    private int emojiTabLastSelectedIndex = -1;
    private OnEmojiClickListener onEmojiClickListener;
    private OnEmojiLongClickListener onEmojiLongClickListener;
    private OnEmojiSubscribeListener onEmojiSubscribeListener;
    private EmojiManager emojiManager;

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ids are resolved here, so handleEmojiEvent must not run before the layout has finished
     * inflating.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        this.emojiViewPager = (ViewPager) findViewById(R.id.ecg_chatui_emoji_panel_pager_view);
        this.emojiIndicatorView = (EmojiViewPagerIndicator) findViewById(R.id.ecg_chatui_emoji_panel_indicator_view);
        this.emojiTabLayout = (LinearLayout) findViewById(R.id.ecg_chatui_emoji_tab_layout);
        emojiSubscribeView = findViewById(R.id.ecg_chatui_emoji_panel_subscrib_btn);
        emojiSubscribeView.setVisibility(EmojiManager.getInstance().isSubscribeEnable()
                ? View.VISIBLE
                : View.GONE);
        handleEmojiEvent();
    }

    /**
     * Clears the tab row and the pager's child views first, so calling this again rebuilds the
     * tabs instead of adding to them.
     */
    public void handleEmojiEvent() {
        emojiManager = EmojiManager.getInstance();
        emojiTabLayout.removeAllViews();
        emojiViewPager.removeAllViews();
        emojiSubscribeView.setOnClickListener(v -> {
            GameAction.showEmojSubscribActivity();
            if (onEmojiSubscribeListener != null) {
                onEmojiSubscribeListener.onEmojiSubscribe();
            }
        });

        emojiViewPager.addOnPageChangeListener(this);
        // The panel is passed twice, as the emoji click listener and as the long-click listener.
        emojiPagerAdapter = new EmojiPagerAdapter(this, this, emojiManager);
        emojiViewPager.setAdapter(emojiPagerAdapter);
        // The page count is read only after setAdapter, and it sets how many dots the indicator
        // shows.
        final int emojisPagerCount = emojiPagerAdapter.getCount();
        emojiIndicatorView.init(emojisPagerCount);
        emojiIndicatorView.selectTo(emojiViewPager.getCurrentItem());

        // The recent tab shifts the group tabs by one slot. With recent support, 2 loaded groups
        // and 1 unsubscribed group, the buttons fill slots 0, 1, 2 and 3.
        final int recentExtraCount = emojiManager.isSupportRecentEmoji() ? 1 : 0;
        // The array length is the adapter's page count plus the number of unsubscribed groups.
        emojiTabs = new ImageButton[emojisPagerCount + emojiManager.getUnSubedEmojis().size()];
        if (emojiManager.isSupportRecentEmoji()) {
            emojiTabs[0] = inflateButton(getContext(), emojiManager.getRecentEmoji(), emojiTabLayout);
            handleOnClicks(emojiViewPager, 0, true);
        }

        Map<String, EmojGroupEntity> subableEmojMap = EmojSubscribeManager.getInstance().getSubableEmojMap();

        for (int i = 0; i < emojiManager.getEmojis().size(); i++) {
            Emoji emojiGroup = emojiManager.getEmojis().get(i);
            emojiTabs[i + recentExtraCount] = inflateButton(getContext(), emojiGroup, emojiTabLayout);
            // Only a GameEmojiGroup can start out unsubscribed; any other kind of group counts as
            // usable.
            boolean isSubed = !(emojiGroup instanceof GameEmojiGroup) || ((GameEmojiGroup) emojiGroup).isSubed();
            // When the subscribable map is null or lacks this id, the value from the line above is
            // kept.
            if (null != subableEmojMap && subableEmojMap.containsKey(emojiGroup.getId())) {
                // Subscribable groups are usable unless their download is still unfinished
                isSubed = true;
                EmojGroupEntity emojGroupEntity = subableEmojMap.get(emojiGroup.getId());
                if (emojGroupEntity != null
                    && emojGroupEntity.getDownLoadEntity() != null
                    && emojGroupEntity.getDownLoadEntity().getStatus() != DownLoadEntity.Status.FINISHED) {
                    isSubed = false;
                }
            }
            // Index i + recentExtraCount chooses which button in emojiTabs gets the listener and is
            // also the page that a click selects.
            handleOnClicks(emojiViewPager, i + recentExtraCount, isSubed);
        }

        // Unsubscribed groups get tabs appended after the loaded groups.
        for (int i = 0; i < emojiManager.getUnSubedEmojis().size(); i++) {
            Emoji emojiGroup = emojiManager.getUnSubedEmojis().get(i);
            emojiTabs[i + recentExtraCount + emojiManager.getEmojis().size()] = inflateButton(getContext(),
                                                                                              emojiGroup,
                                                                                              emojiTabLayout);
            // Passing false means a click on these tabs always opens the subscription screen and
            // never moves the pager.
            handleOnClicks(emojiViewPager, recentExtraCount + emojiManager.getEmojis().size() + i, false);
        }

        // Highlights the tab of the current page. The length check skips the highlight when the
        // current item has no matching button.
        emojiTabLastSelectedIndex = emojiViewPager.getCurrentItem();
        if (emojiTabs.length > emojiTabLastSelectedIndex) {
            emojiTabs[emojiTabLastSelectedIndex].setSelected(true);
        }
    }

    private void handleOnClicks(final ViewPager emojisPager, final int position, boolean isSubed) {
        emojiTabs[position].setOnClickListener(new EmojiTabsClickListener(emojisPager, position, isSubed));
    }

    /**
     * A static nested class that holds only the pager and a position, so it keeps no reference to
     * the panel.
     */
    static class EmojiTabsClickListener implements View.OnClickListener {

        private final ViewPager emojisPager;
        private final int position;
        /**
         * Fixed when the listener is created, so a group's lock state changes only when the tabs
         * are rebuilt.
         */
        private boolean isSubed = false;

        EmojiTabsClickListener(final ViewPager emojisPager, final int position, boolean isSubed) {
            this.emojisPager = emojisPager;
            this.position = position;
            this.isSubed = isSubed;
        }

        @Override
        public void onClick(final View v) {
            if (isSubed) {
                emojisPager.setCurrentItem(position);
            } else {
                GameAction.showEmojSubscribActivity();
            }
        }
    }

    /**
     * Inflates a button without attaching it, sets its image, padding and colour filter, then adds
     * it to parent. Tabs therefore appear in the order this method is called.
     */
    private ImageButton inflateButton(final Context context, final Emoji emoji, final ViewGroup parent) {
        final ImageButton button = (ImageButton) LayoutInflater.from(context)
                                                               .inflate(R.layout.ecg_chatui_emoji_tab_image_button,
                                                                        parent,
                                                                        false);

        // A resource id wins over a URL. When neither is set, the button keeps whatever image the
        // layout gives it.
        if (emoji.getResId() != 0) {
            button.setImageResource(emoji.getResId());
        } else if (!TextUtils.isEmpty(emoji.getUrl())) {

            // For groups known to the subscription manager, the tab image comes from a CDN path
            // built from the group id instead of from the emoji's own URL.
            EmojGroupEntity emojGroupEntity = EmojSubscribeManager.getInstance().getEmojGroupEntity(emoji.getId());
            if (null != emojGroupEntity) {

                String showImgPath = EmojSubscribeManager.getEmojTabCDNPath(emojGroupEntity.getGroupId());

                // When this switch is on, the group's image URL prefix is also used to build the
                // path.
                if (SwitchManager.isEnable("ecg_chat_emoji_subscibe_opt")) {
                    showImgPath = EmojSubscribeManager.getEmojTabCDNPath(emojGroupEntity.getGroupId(),
                            emojGroupEntity.getImageUrlPrefix());
                }
                Glide.with(context).load(showImgPath).into(button);
            } else {
                Glide.with(context).load(emoji.getUrl()).into(button);
            }
        }

        int paddingSize = (int) SkinCompatResources.getDimension(context,
                                                                 R.dimen.ecg_chatui_chat_emoji_tab_padding);
        // CHAT tabs get twice the padding. A padding dimen of 4 px gives 8 px on every side, and
        // other tabs get 4 px.
        if (emoji.getType() == Emoji.Type.CHAT) {
            button.setPadding(paddingSize + paddingSize,
                              paddingSize + paddingSize,
                              paddingSize + paddingSize,
                              paddingSize + paddingSize);
        } else {
            button.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

            if (emoji instanceof GameEmojiGroup && !(((GameEmojiGroup) emoji).isSubed())) {
                // 未订阅的使用黑白图
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                button.setColorFilter(new ColorMatrixColorFilter(matrix));
            }

        }
        // Uses the group name as the accessibility label.
        button.setContentDescription(emoji.getName());
        parent.addView(button);
        return button;
    }

    public void setOnSubscribeListener(OnEmojiSubscribeListener listener) {
        this.onEmojiSubscribeListener = listener;
    }

    public void setOnEmojiClickListener(final OnEmojiClickListener listener) {
        this.onEmojiClickListener = listener;
    }

    public void setOnEmojiLongClickListener(final OnEmojiLongClickListener listener) {
        this.onEmojiLongClickListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // The indicator moves on every selection, even when the tab highlight is left as it is.
        emojiIndicatorView.selectTo(position);
        if (emojiTabLastSelectedIndex != position) {
            // The bounds check skips the starting value of -1, so the first selection only sets a
            // highlight.
            if (emojiTabLastSelectedIndex >= 0 && emojiTabLastSelectedIndex < emojiTabs.length) {
                emojiTabs[emojiTabLastSelectedIndex].setSelected(false);
            }
            // Assumes every page position has a matching button in emojiTabs.
            emojiTabs[position].setSelected(true);
            emojiTabLastSelectedIndex = position;
        }
    }

    @Override
    public void onEmojiClick(final ImageView imageView, final Emoji emoji) {
        // Clicks are dropped when no outside listener has been set.
        if (onEmojiClickListener != null) {
            onEmojiClickListener.onEmojiClick(imageView, emoji);
        }
    }

    /**
     * Long clicks from the pages stop here and are not passed on.
     */
    @Override
    public void onEmojiLongClick(final ImageView imageView, final Emoji emoji) {
    }
}
