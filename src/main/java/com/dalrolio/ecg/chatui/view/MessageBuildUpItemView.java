/*
 * Renders one chat row for a BuildUpMessageItem: the widgets are looked up once on inflation, and
 * setMessageContent hands the item to a BuildUpMessageHelper, which supplies the title, the
 * content text, the expired state and the matching backgrounds, text color and tip. The expired
 * flag is computed once per bind and passed to both the title and setMessageExpire, so text and
 * styling agree. Clicks on the container and on the content go through MessageClickWrap, so in
 * choice mode they toggle selection instead of running MessageClick. A CountDownTimer can write
 * the remaining time into the tip view each second and re-apply the expire styling when it runs
 * out.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.impl.message.BuildUpMessage;
import com.dalrolio.ecg.chatui.helper.BuildUpMessageHelper;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.BuildUpMessageItem;

/**
 * 垒UIItemView
 */
public class MessageBuildUpItemView extends MessageItemView {
    private static final String TAG = "MessageBuildUpItemView";

    private View mContainer;
    private View mTitleContainer;
    private TextView mTitleView;
    private View mContentContainer;
    private TextView mContentView;
    private TextView mTipView;

    private CountDownTimer mTimer;
    /**
     * A single helper serves every bind of this view; setMessageItem re-points it at the current
     * item, so all its answers refer to the most recently bound message.
     */
    private BuildUpMessageHelper mHelper = new BuildUpMessageHelper();

    public MessageBuildUpItemView(Context context) {
        super(context);
    }

    public MessageBuildUpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageBuildUpItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContainer = findViewById(R.id.ecg_chatui_chat_message_container);

        mTitleContainer = findViewById(R.id.ecg_chatui_chat_message_content_title_container);
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_content_title);

        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_content);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_content_tip);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        SDKLog.d(TAG, "setMessageContent");
        // Items of any other type return before any view is touched, so a recycled row keeps its
        // previous content.
        if(message == null || !(message instanceof BuildUpMessageItem)) return;

        BuildUpMessageItem messageItem = (BuildUpMessageItem) message;
        if (!(messageItem.getMessage() instanceof BuildUpMessage)) return;

        // This must run before any other mHelper call, because isExpire, getTitle and the styling
        // methods all read the item set here.
        mHelper.setMessageItem(messageItem);

        //是否过期
        boolean isExpire = mHelper.isExpire();

        //标题
        mTitleView.setText(mHelper.getTitle(isExpire));

        //内容
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method is set just before the text so that clickable spans in the helper's
        // content react to taps.
        mContentView.setText(mHelper.getContent(getContext(), mContentView, messageItem.getMessage()));

        //过期UI
        setMessageExpire(adapter, holder, isExpire);

        //点击事件
        View.OnClickListener onClickListener = new MessageClick(adapter, holder, this, messageItem.getMessage());
        // The same wrapper goes on the container and on the content view, so a tap on the text
        // behaves like a tap on the bubble, and both respect choice mode.
        MessageClickWrap messageClick = new MessageClickWrap(adapter, holder, onClickListener);
        mContainer.setOnClickListener(messageClick);
        mContentView.setOnClickListener(messageClick);
    }

    @SuppressWarnings("all")
    private void setMessageExpire(BaseQuickAdapter adapter, BaseViewHolder holder, boolean expire) {
        //过期背景
        Pair<Drawable, Drawable> backgroundPair = mHelper.getBackground(getContext(), expire);
        // The helper returns one pair: first is the title container background, second the content
        // container background, both picked by the same expired flag.
        ViewCompat.setBackground(mTitleContainer, backgroundPair.first);
        ViewCompat.setBackground(mContentContainer, backgroundPair.second);

        //文字颜色
        int textColor = mHelper.getTextColor(getContext(), expire);
        mTitleView.setTextColor(textColor);
        mContentView.setTextColor(textColor);

        //过期文字提示
        if (mHelper.isSupportExpire()) {
            mTipView.setText(mHelper.getExpireTip(expire));
            mTipView.setVisibility(View.VISIBLE);
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    private void startCountDownTimer(BaseQuickAdapter adapter, BaseViewHolder holder) {
        // The helper's duration is multiplied by 1000 and used as milliseconds, so a value of 90
        // gives a 90000 ms timer that ticks about 90 times, one second apart.
        long expireDuration = mHelper.getExpireDuration() * 1000;
        mTimer = new CountDownTimer(expireDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTipView.setText(TimeUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // isExpire is asked again rather than assuming true, so the final styling follows
                // the helper's own verdict at the moment the timer ends.
                setMessageExpire(adapter, holder, mHelper.isExpire());
            }
        };
        mTimer.start();
    }

    @SuppressWarnings("unused")
    private void stopCountDownTimer() {
        // Cancelling only when a timer exists keeps this call harmless before any timer has been
        // started.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
