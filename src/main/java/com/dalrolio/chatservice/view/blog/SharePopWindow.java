/*
 * A small pop-up under the share button that shares a blog post's title and link through the
 * system's share sheet.
 */
package com.dalrolio.chatservice.view.blog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalrolio.chatservice.model.LanguageManager;

public class SharePopWindow extends PopupWindow {

    public SharePopWindow(final Context context, final String title, final String url) {
        super(context);
        Button share = new Button(context);
        share.setText(LanguageManager.getLangByKey("blog_share"));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                context.startActivity(Intent.createChooser(intent, title));
                dismiss();
            }
        });
        setContentView(share);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
