/*
 * Pictures of the chat: head pictures (the player's own from the CDN, a game one by name), emoji
 * pictures from the emoji CDN, and drawables by name. Network pictures load through Glide.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.UserInfo;

public class ImageUtil {

    /** A game head picture by name (g044), or the user's own picture on the CDN. */
    public static void setHeadImage(Context context, String headPic, ImageView imageView, UserInfo user) {
        int resId = getHeadResId(context, headPic);
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else if (user != null) {
            Glide.with(context).load(user.getHeadUrl()).into(imageView);
        }
    }

    /** The drawable of a head picture or flag by name, 0 when the app has none. */
    public static int getHeadResId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String resName = name.toLowerCase().replace(".png", "");
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /** An emoji of a group from the emoji CDN; a big icon drawable stands in while it loads. */
    public static void setEmojImage(Context context, int bigIcon, String groupId, String emoId, ImageView imageView, boolean isGif) {
        if (bigIcon != 0) {
            imageView.setImageResource(bigIcon);
        }
        String url = EmojSubscribeManager.getInstance().getEmojTabCDNPath(groupId) + emoId + (isGif ? ".gif" : ".png");
        Glide.with(context).load(url).into(imageView);
    }

    public static Drawable getDrawableByResName(Context context, String name) {
        int resId = ResUtil.getId(context, "drawable", name);
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
