/*
 * Renders one player's name row: the name text, an optional VIP badge, a national flag and a
 * knight icon. The child views are bound once in onFinishInflate, so setName works only after the
 * layout has been inflated. The shorter setName overloads pass null for the drawables they lack,
 * which hides the flag or the knight icon. Every setName call sets each part either shown or
 * hidden, so a reused row never keeps an earlier player's badge or flag.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class NameView extends SkinCompatLinearLayout {
    private ImageView mNationalFlagView;

    private TextView mVipTextView;
    private ImageView mVipIconView;
    private View mVipLayout;

    private TextView mNameView;

    private ImageView mKnightIconView;


    public NameView(Context context) {
        super(context);
    }

    public NameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All children are looked up here; if the inflated layout lacks one of these ids the field
        // stays null and setName will throw.
        mNationalFlagView = findViewById(R.id.ecg_chatui_name_national_flag);

        mVipLayout =  findViewById(R.id.ecg_chatui_name_vip_layout);
        mVipIconView = findViewById(R.id.ecg_chatui_name_vip_icon);
        mVipTextView = findViewById(R.id.ecg_chatui_name_vip_text);

        mNameView = findViewById(R.id.ecg_chatui_name_text);
        mKnightIconView = findViewById(R.id.ecg_chatui_name_knight_icon);
    }

    public void setName(CharSequence name, CharSequence vipLv, boolean isLtVip) {
        // Null flag and null knight icon mean both of those views end up GONE.
        setName(name, vipLv, isLtVip,null, null);
    }

    public void setName(CharSequence name, CharSequence vipLv, boolean isLtVip, Drawable countryFlag) {
        setName(name, vipLv, isLtVip, countryFlag, null);
    }

    public void setName(CharSequence name, CharSequence vipLv, boolean isLtVip, Drawable countryFlag, Drawable knightIcon) {
        mNameView.setText(name);
        // A null or empty level hides the whole VIP layout, icon and text together; "12" shows it
        // with that text.
        if (TextUtils.isEmpty(vipLv)) {
            mVipLayout.setVisibility(GONE);
        } else {
            mVipTextView.setText(vipLv);
            // isLtVip only chooses which icon the badge uses; the level text is the same either
            // way.
            mVipIconView.setImageResource(isLtVip ? R.drawable.ecg_chatui_name_svip_icon_id : R.drawable.ecg_chatui_name_vip_icon_id);
            mVipLayout.setVisibility(VISIBLE);
        }

        if (countryFlag == null) {
            mNationalFlagView.setVisibility(GONE);
            // The drawable is cleared as well as hidden, so a reused view drops the earlier flag.
            mNationalFlagView.setImageDrawable(null);
        } else {
            mNationalFlagView.setVisibility(VISIBLE);
            mNationalFlagView.setImageDrawable(countryFlag);
        }

        // All three must hold: both switches enabled and a non-null drawable; if any one fails the
        // icon is hidden and cleared.
        if(SwitchManager.isEnable("ecg_chat_knight_icon_show") &&
            SwitchManager.isEnable("knight_arena") && knightIcon != null) {
            mKnightIconView.setVisibility(VISIBLE);
            mKnightIconView.setImageDrawable(knightIcon);
        } else {
            mKnightIconView.setVisibility(GONE);
            mKnightIconView.setImageDrawable(null);
        }
    }

}
