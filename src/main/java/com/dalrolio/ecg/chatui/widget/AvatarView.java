/*
 * A layered avatar made of a background image, the avatar picture, an optionally animated frame,
 * and king and privilege badges, all found once inflation finishes. Each public setter puts the
 * layers into one consistent state: it stops and clears the previous frame, restores the default
 * background, and sets the visibility of avatar, frame and background together. In icon mode the
 * background view shows the icon instead. Frame animations never start by themselves; the caller
 * must call startFrameAnimation after setting the frame.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

/**
 * 头像项
 */
public class AvatarView extends SkinCompatFrameLayout {

    private static final String TAG = "AvatarView";
    private View mContainerView;
    private ImageView mAvatarView;
    private ImageView mFrameView;
    private ImageView mBackgroundView;
    private ImageView mKingView;
    private ImageView mPrivilegeView;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mKingView = (ImageView) findViewById(R.id.ecg_chatui_avater_king);
        mPrivilegeView = (ImageView) findViewById(R.id.ecg_chatui_avater_privilege);
        mAvatarView = (ImageView) findViewById(R.id.ecg_chatui_avater);
        mFrameView = (ImageView) findViewById(R.id.ecg_chatui_avater_frame);
        mBackgroundView = (ImageView) findViewById(R.id.ecg_chatui_avater_bg);
        mContainerView = findViewById(R.id.ecg_chatui_avater_layout);

    }

    /**
     * 给背景设置Icon（此时头像和头像框均不显示）
     *
     * @param resId resId
     */
    public void setIconResource(int resId) {
        // Clears the frame and badges before showing the icon. The frame view stays visible but is
        // empty, so only the background icon is drawn.
        mBackgroundView.setImageResource(resId);
        resetPrivilege();
        resetAvatarFrame();
        setAvatarVisibility(false, true, true);
    }

    /**
     * 设置普通头像
     *
     * @param bitmap bitmap
     */
    public void setAvatarBitmap(Bitmap bitmap) {
        // A null bitmap falls back to the default avatar, so the avatar view is never left without
        // an image.
        if (bitmap == null) {
            mAvatarView.setImageResource(getDefaultAvatar());
        } else {
            mAvatarView.setImageBitmap(bitmap);
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    /**
     * 设置动画头像
     *
     * @param bitmap bitmap
     */
    public void setAvatarDrawable(Drawable bitmap) {
        if (bitmap == null) {
            mAvatarView.setImageResource(getDefaultAvatar());
        } else {
            mAvatarView.setImageDrawable(bitmap);
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    /**
     * 设置普通头像
     *
     * @param resId resId
     */
    public void setAvatarResource(int resId) {
        // Only positive ids count as real resources. Zero or a negative id shows the default
        // avatar.
        if (resId > 0) {
            mAvatarView.setImageResource(resId);
        } else {
            mAvatarView.setImageResource(getDefaultAvatar());
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    /**
     * 设置动画头像框
     *
     * @param frameDrawable frameDrawable
     */
    public void setFrameDrawable(Drawable frameDrawable) {
        // The old frame is stopped and cleared first, so an earlier AnimationDrawable does not
        // keep running after it is replaced.
        resetAvatarFrame();
        mFrameView.setImageDrawable(frameDrawable);
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    /**
     * 手动开始头像框动画
     */
    public void startFrameAnimation() {
        // The animation starts only when the current frame is an AnimationDrawable. Other
        // drawables, or no frame at all, are ignored.
        if (mFrameView.getDrawable() != null && mFrameView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFrameView.getDrawable()).start();
        }
    }

    /**
     * 设置王者与特权
     */
    public void setPrivilege(boolean isKing, int resId) {
        // The king badge follows isKing alone. The privilege badge shows only when resId is
        // positive, and otherwise its image is cleared as well.
        if (resId > 0) {
            mPrivilegeView.setImageResource(resId);
        } else {
            mPrivilegeView.setImageDrawable(null);
        }
        setPrivilegeVisibility(isKing, resId > 0);
    }

    /**
     * 重置王者
     */
    public void resetPrivilege() {
        setPrivilegeVisibility(false, false);
    }

    private void adjustKingView() {
        float bottom = 0;
        // With no frame drawable, the bottom margin is half the difference between the container
        // and frame sizes. For example, a 60 container and a 50 frame give (60-50)/2 = 5. With a
        // frame, the margin is 0.
        if (mFrameView.getDrawable() == null) {
            bottom = (SkinCompatResources.getDimension(getContext(), R.dimen.ecg_chatui_avater_container_size_id) - SkinCompatResources.getDimension(getContext(), R.dimen.ecg_chatui_avater_frame_size_id)) / 2;
        }

        // The cast requires mKingView to carry FrameLayout layout params. setLayoutParams is
        // needed so that the changed margin takes effect.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mKingView.getLayoutParams();
        layoutParams.bottomMargin = (int) bottom;
        mKingView.setLayoutParams(layoutParams);
    }

    /**
     * Gives direct access to the inner view. Images set through it skip the frame, background and
     * visibility resets that the setters do.
     */
    public ImageView getAvatarView() {
        return mAvatarView;
    }

    public ImageView getFrameView() {
        return mFrameView;
    }

    /**
     * 设置默认头像
     */
    public void setDefaultAvatar() {
        // Goes through setAvatarResource, so the frame and background are reset too, but the
        // badges are left alone.
        setAvatarResource(getDefaultAvatar());
    }

    /**
     * 重置默认头像
     */
    public void resetDefaultAvatar() {
        // Hides the king and privilege badges before restoring the default picture.
        resetPrivilege();
        setDefaultAvatar();
    }

    /**
     * 设置图像是否可见
     *
     * @param isAvatarVisible     isAvatarVisible
     * @param isFrameVisible      isFrameVisible
     * @param isBackgroundVisible isBackgroundVisible
     */
    private void setAvatarVisibility(boolean isAvatarVisible, boolean isFrameVisible, boolean isBackgroundVisible) {
        mAvatarView.setVisibility(isAvatarVisible ? VISIBLE : GONE);
        mFrameView.setVisibility(isFrameVisible ? VISIBLE : GONE);
        mBackgroundView.setVisibility(isBackgroundVisible ? VISIBLE : GONE);
    }

    private void setPrivilegeVisibility(boolean isKing, boolean isPrivilegeVisible) {
        mKingView.setVisibility(isKing ? VISIBLE : GONE);
        mPrivilegeView.setVisibility(isPrivilegeVisible ? VISIBLE : GONE);
    }

    /**
     * 设置默认背景图
     */
    private void resetBackground() {
        mBackgroundView.setImageResource(getDefaultBackground());
    }

    /**
     * 重置头像框
     */
    private void resetAvatarFrame() {
        // Stopping before clearing keeps a removed AnimationDrawable from continuing to run.
        if (mFrameView.getDrawable() != null && mFrameView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFrameView.getDrawable()).stop();
        }
        mFrameView.setImageDrawable(null);
    }


    /**
     * 获取默认头像
     *
     * @return drawable
     */
    private int getDefaultAvatar() {
        // A fixed drawable used whenever a setter gets no bitmap, no drawable or no positive
        // resource id.
        return R.drawable.g044;
    }

    /**
     * 获取默认背景
     *
     * @return drawable
     */
    private int getDefaultBackground() {
        return R.drawable.ecgnc_background_avatar;
    }

}
