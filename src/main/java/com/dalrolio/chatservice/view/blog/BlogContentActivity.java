/*
 * Shows one blog post in a WebView with like and share buttons, fed by the id, url, likeCount and
 * title extras that BlogActivity puts on its Intent. onCreate reads the extras and fills the
 * labels, then wires the buttons in setBtn and configures the WebView in setWebview. Only after
 * that does it load the URL. Like state uses the same per-user preference set as the list screen,
 * so a change made here is read back the next time the list loads. onDestroy tears the WebView
 * down, and onKeyDown lets Back step through the page history first.
 */
package com.dalrolio.chatservice.view.blog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.NetworkUtil;
import com.dalrolio.chatservice.util.SharePreferenceUtil;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogContentActivity extends Activity {
    private ProgressBar progressBar;
    private WebView webView;
    private int blogId;
    private int likeCount;
    private String blogUrl;
    private String title;
    private HashSet<String> likeIdSet;
    private ImageView likeBtn;
    private ImageView shareBtn;
    private TextView likeText;
    private TextView shareText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_content);
        // Missing extras fall back to 0 for the numbers and null for the strings. A null or empty
        // URL leaves the WebView blank.
        blogId = getIntent().getIntExtra("id",0);
        likeCount = getIntent().getIntExtra("likeCount",0);
        blogUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        //标题
        TextView titleLabel = findViewById(R.id.titleLabel);
        if (!TextUtils.isEmpty(title)) {
            titleLabel.setText(title);
        }
        //返回按钮
        Button backBtn = (Button) findViewById(R.id.backButton);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        likeBtn = findViewById(R.id.like_button);
        shareBtn = findViewById(R.id.share_button);
        likeText = findViewById(R.id.like_text);
        shareText = findViewById(R.id.share_text);
        shareText.setText(BlogManager.getInstance().getBlogShareStr());
        likeText.setText(String.valueOf(likeCount));
        // setBtn runs after the views are found, because it sets the like icon and listeners on
        // them.
        setBtn();
        setWebview();
        // The URL is loaded only after setWebview, so the client and settings already apply to the
        // first page.
        if (!TextUtils.isEmpty(blogUrl)) {
            webView.loadUrl(blogUrl);
        }
    }

    private void setBtn(){
        final String uid =  UserManager.getInstance().getCurrentUser().uid;
        // A fresh copy of the stored set; after each like result, setPreferenceSet writes it back
        // under the same key the list screen reads.
        likeIdSet = new HashSet<>(SharePreferenceUtil.getSharePreferenceSet(this,uid +"blog_like_id",new HashSet<String>()));
        if (likeIdSet.contains(String.valueOf(blogId))) {
            likeBtn.setImageResource(R.drawable.blog_like_enable);
        } else {
            likeBtn.setImageResource(R.drawable.blog_like);
        }

        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time: -1 withdraws an existing like, +1 adds one.
                final boolean isLike = likeIdSet.contains(String.valueOf(blogId));
                BlogManager.getInstance().postLike(blogId, uid, isLike ? -1 : 1, new BlogCallback() {
                    @Override
                    public void onFailed(int code, String msgJson) {
                        // Code -1 marks the post liked on screen and in storage, but, unlike the
                        // list row, the count label is left unchanged here.
                        if (code == -1) {
                            likeBtn.setImageResource(R.drawable.blog_like_enable);
                            likeIdSet.add(String.valueOf(blogId));
                            SharePreferenceUtil.setPreferenceSet(getBaseContext(),uid +"blog_like_id",likeIdSet);
                        }
                    }

                    @Override
                    public void onSuccess(String bodyJson) {
                        if (!TextUtils.isEmpty(bodyJson)) {
                            // This local variable shadows the likeCount field, which keeps the
                            // count from the Intent. Only the label shows the server number, or 0
                            // if the body fails to parse.
                            int likeCount = 0;
                            try {
                                likeCount = new JSONObject(bodyJson).optInt("likecount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (isLike) {
                                likeIdSet.remove(String.valueOf(blogId));
                                likeBtn.setImageResource(R.drawable.blog_like);
                            } else {
                                likeIdSet.add(String.valueOf(blogId));
                                likeBtn.setImageResource(R.drawable.blog_like_enable);
                            }
                            likeText.setText(String.valueOf(likeCount));
                            SharePreferenceUtil.setPreferenceSet(BlogContentActivity.this,uid +"blog_like_id",likeIdSet);
                        }
                    }

                    @Override
                    public void onFinish() {
                        likeBtn.setClickable(true);
                    }
                });
                // Blocks further taps until onFinish re-enables the button.
                likeBtn.setClickable(false);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopWindow popWindow = new SharePopWindow(BlogContentActivity.this, title , blogUrl);
                popWindow.showAsDropDown(shareBtn);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history, detaches the WebView from its parent and only
            // then destroys it. Nulling the field afterwards makes the guard above skip any later
            // teardown.
            webView.loadDataWithBaseURL(null, "","text/html","utf-8",null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's page history, and only leaves the activity when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setWebview() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner shows for each page load, including followed links, and
                // onPageFinished hides it again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缩放操作
        webSettings.setSupportZoom(false); //是否支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(true); //显示原生的缩放控件
        //其他细节操作
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAllowFileAccess(false);  //不允许访问本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // Replaces the cache mode set above: when connected, pages always come from the network;
        // offline, the cache is used first.
        if (NetworkUtil.isConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }
}
