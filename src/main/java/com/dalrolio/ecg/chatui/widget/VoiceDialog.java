/*
 * Popup shown during voice recording, with a tip line, an icon and a countdown number. The content
 * view is set in onCreate, which AlertDialog runs on the first show, so the views are null until
 * then and every setter checks for null; calls made before showVoice are silently dropped.
 * showVoice opens the dialog and sets the starting tip, after which the other public methods only
 * swap tip, icon or countdown. setVoiceIcon always hides the countdown text, so a volume update or
 * a warning replaces a countdown, and showCountdown shows it again.
 */
package com.dalrolio.ecg.chatui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.content.res.SkinCompatResources;

public class VoiceDialog extends AlertDialog {
    private TextView mVoicePopupView;

    private ImageView mVoiceIconView;
    private TextView mVoiceContentView;

    public VoiceDialog(Context context) {
        super(context);
    }

    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the view becomes the dialog's own content.
        View layout = inflater.inflate(R.layout.ecg_chatui_chat_voice_popup_layout, null);
        setContentView(layout);
        mVoiceIconView = findViewById(R.id.voice_popup_window_icon);
        mVoiceContentView = findViewById(R.id.voice_popup_window_content);
        mVoicePopupView = findViewById(R.id.voice_popup_window_tip);
    }

    public void showVoice() {
        // The guard keeps a dialog that is already open from being shown again on repeated calls.
        if(!isShowing()) {
            show();
        }

        // The tip is set after show() because the tip view exists only once onCreate has run.
        setTip(LanguageManager.getLangByKey("670600"));
    }

    public void showShortTip() {
        setTip(LanguageManager.getLangByKey("670602"));
        // The short and long tips share this mark icon; only the language key differs.
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(), R.drawable.ecgnc_background_voice_record_mark));
    }

    public void showLongTip() {
        setTip(LanguageManager.getLangByKey("670603"));
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(), R.drawable.ecgnc_background_voice_record_mark));
    }

    public void showCountdown(int time) {
        if(mVoiceIconView != null) {
            // Switches to the countdown icon without going through setVoiceIcon, so the number
            // text is not hidden.
            mVoiceIconView.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.ecgnc_background_voice_record_counttime));
        }
        if(mVoiceContentView != null) {
            // The int is shown as plain text, e.g. 5 becomes "5".
            mVoiceContentView.setText(time + "");
            mVoiceContentView.setVisibility(View.VISIBLE);
        }
    }

    public void updateVoiceVolume(int level) {
        // The level is turned into a frame resource, then loaded through the skin resources so the
        // current skin applies.
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(), getBackgroundDrawableId(level)));
    }

    private void setTip(String tip) {
        if (mVoicePopupView != null) {
            mVoicePopupView.setText(tip);
        }
    }

    private void setVoiceIcon(Drawable icon) {
        if(mVoiceIconView != null) {
            mVoiceIconView.setImageDrawable(icon);
        }
        if(mVoiceContentView != null) {
            mVoiceContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 0 to 6 map to frames 01 to 07; any other value, e.g. -1 or 9, keeps the initial frame
     * 01.
     */
    private int getBackgroundDrawableId(int level) {
        int currentBg = R.drawable.ecgnc_animation_record_voice_01;
        switch (level) {
            case 0:
                currentBg = R.drawable.ecgnc_animation_record_voice_01;
                break;
            case 1:
                currentBg = R.drawable.ecgnc_animation_record_voice_02;
                break;
            case 2:
                currentBg = R.drawable.ecgnc_animation_record_voice_03;
                break;
            case 3:
                currentBg = R.drawable.ecgnc_animation_record_voice_04;
                break;
            case 4:
                currentBg = R.drawable.ecgnc_animation_record_voice_05;
                break;
            case 5:
                currentBg = R.drawable.ecgnc_animation_record_voice_06;
                break;
            case 6:
                currentBg = R.drawable.ecgnc_animation_record_voice_07;
                break;
        }
        return currentBg;
    }
}
