/*
 * Collects text fragments for a chat message, each with a color index and an underline flag, and
 * later paints them onto a Spannable of the rendered message. Callers fill the list through the
 * constructors and append methods, then call appendColorSpan. That method finds each fragment's
 * text in the spannable, colors it, and optionally underlines it in the same color. Indexes 1–6
 * and the default map to fixed ARGB values, while the two large constants resolve to skin colors
 * through UIManager and SkinCompatResources.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MessageSpanList {
    private static final String TAG = "MessageSpanList";
    /**
     * These index values lie outside the fixed range and select skin colors instead of fixed ones.
     */
    public static final int ALLIANCE_ALL_COLOR_INDEX = 9999;
    public static final int BUILD_UP_COLOR_INDEX = 9998;

    protected final List<MessageSpan> spans;
    protected final String message;

    public MessageSpanList(String message) {
        this.message = message;
        this.spans = new ArrayList<>();
    }

    public MessageSpanList(String message, String specialText, int specialTextColorIndex) {
        this.message = message;
        this.spans = new ArrayList<>();
        this.spans.add(new MessageSpan(specialText, specialTextColorIndex));
    }

    /**
     * Only the first non-null entry decides the result. If its text is empty, the result is false
     * even when later entries have text, and an empty list also gives false.
     */
    public boolean hasColorText() {
        if (spans == null || spans.isEmpty()) {
            return false;
        }

        // 只看第一个非空的 span
        for (MessageSpan span : spans) {
            if (span == null) {
                continue;
            }

            return !TextUtils.isEmpty(span.text);
        }

        return false;
    }

    public void append(String text, int colorIndex) {
        spans.add(new MessageSpan(text, colorIndex));
    }

    public void append(String text, int colorIndex, boolean needUnderLine) {
        spans.add(new MessageSpan(text, colorIndex, needUnderLine));
    }

    /**
     * The parameter shadows the field, so this.spans is the fragment list and spans is the target.
     * Nothing happens when the target is null or hasColorText returns false.
     */
    public void appendColorSpan(Spannable spans) {
        try {
            if (spans == null || !hasColorText()) {
                return;
            }

            String msg = spans.toString();
            for (MessageSpan span : this.spans) {
                if (span == null || TextUtils.isEmpty(span.text)) {
                    continue;
                }

                int color = getColorByIndex(span.textColorIndex);

                // Only the first occurrence of each fragment is styled. For example, "Bob" in "Bob
                // met Bob" spans [0, 3), and a later "Bob" entry styles the same range again.
                int start = msg.indexOf(span.text);
                if (start < 0) {
                    continue;
                }
                spans.setSpan(new ForegroundColorSpan(color), start, start + span.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (span.hasUnderline) {
                    spans.setSpan(new UnderlineColorText(color), start, start + span.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "appendColorSpan err:", e);
        }
    }


    /**
     * Unknown indexes, including 0 and negative values, fall through to the default color.
     */
    private int getColorByIndex(int colorIndex) {
        switch (colorIndex) {
            case 1:
                return 0xff56e578;
            case 2:
                return 0xff4599f8;
            case 3:
                return 0xffaf49ea;
            case 4:
                return 0xffe8771f;
            case 5:
                return 0xffffff3a;
            case 6:
                return 0xffff0000;
            case ALLIANCE_ALL_COLOR_INDEX: {
                // The skin color is resolved by resource name on every call, not cached.
                int colorId = UIManager.getColorId("ecg_chatui_chat_alliance_all_text_color");
                return SkinCompatResources.getColor(UIManager.getContext(), colorId);
            }
            case BUILD_UP_COLOR_INDEX: {
                int colorId = UIManager.getColorId("ecg_chatui_chat_message_build_up_name_text_color");
                return SkinCompatResources.getColor(UIManager.getContext(), colorId);
            }
            default:
                return 0xffc7beb3;
        }
    }

    /**
     * One styled fragment: the text to find, its color index, and whether to underline it. The
     * two-argument constructor never underlines.
     */
    static class MessageSpan {
        String text;
        boolean hasUnderline;
        int textColorIndex;

        MessageSpan(String text, int textColorIndex) {
            this(text, textColorIndex, false);
        }

        MessageSpan(String text, int textColorIndex, boolean hasUnderline) {
            this.text = text;
            this.textColorIndex = textColorIndex;
            this.hasUnderline = hasUnderline;
        }
    }

    static class UnderlineColorText extends UnderlineSpan {

        /**
         * Underline text color
         */
        private int underlineColor;

        /**
         * The value received here is the resolved ARGB color from appendColorSpan, not a resource
         * id.
         */
        public UnderlineColorText(int colorId) {
            super();
            this.underlineColor = colorId;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            try {
                //通过反射设置下划线颜色和粗细
                Method method = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                method.invoke(tp, underlineColor, 2f);
            } catch (Exception e) {
                //反射失败时使用普通下划线
                tp.setUnderlineText(true);
            }
        }
    }
}
