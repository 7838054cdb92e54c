/*
 * Attaches EmojiSpan image spans to emoji matches inside a Spannable chat text, changing the
 * caller's text in place. EmojiManager's singleton supplies the matched ranges. A match is skipped
 * when its start already holds an EmojiSpan, or when no drawable can be produced for its emoji.
 */
package com.dalrolio.chatservice.emoj.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.EmojiReplacer;
import com.dalrolio.chatservice.emoj.model.EmojiRange;
import com.dalrolio.chatservice.emoj.model.EmojiSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 用于聊天对话框，自动添加表情Span
 */
public class ChatEmojiReplacerImpl implements EmojiReplacer {
    @Override
    public void replaceWithImages(Context context, Spannable text, float emojiSize, float defaultEmojiSize, EmojiReplacer fallbackReplacer) {
        EmojiManager manager = EmojiManager.getInstance();


        //找出那些是纯文本，那些被已经代替成 emoji span了
        EmojiSpan[] existingSpans = text.getSpans(0, text.length(), EmojiSpan.class);
        List<Integer> existingSpanPositions = new ArrayList<>(existingSpans.length);
        for (EmojiSpan span : existingSpans) {
            existingSpanPositions.add(text.getSpanStart(span));
        }

        //找出所有匹配的，直接替换span是的，必须按顺序
        List<EmojiRange> emojis = manager.findAllEmojis(text);
        for (int i = 0; i < emojis.size(); i++) {
            EmojiRange range = emojis.get(i);
            // Matches are compared by start offset only, so a match beginning where an existing
            // span begins is skipped even if its end differs.
            if (existingSpanPositions.contains(range.start)) {
                //已经被替换了的不处理
                continue;
            }
            //需要判断仓库中是否有这个表情的资源，没有就不变成emojispan了
            //用getDrawable判断
            EmojiSpan emojiSpan = new EmojiSpan(context, range.emoji, emojiSize);
            Drawable drawable = emojiSpan.getDrawable();
            // The probe span is used only to test for a resource and is then dropped, and a fresh
            // span is set. A null drawable leaves that emoji as plain text.
            if (drawable == null) {
                continue;
            }
            text.setSpan(new EmojiSpan(context, range.emoji, emojiSize), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
