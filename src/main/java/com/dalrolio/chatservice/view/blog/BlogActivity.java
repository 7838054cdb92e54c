/*
 * Shows a paged, pull-to-refresh list of blog posts and lets the user like, share or open each
 * one. onCreate wires the views, the SuperSwipeRefreshLayout and the adapter, then loadData
 * fetches a page through BlogManager. The pull and push listeners reset or advance pageIndex and
 * call loadData again. The adapter binds each BlogItem through BlogListViewHolder.update, which
 * reads likeIdSet, the per-user set of liked post ids kept in shared preferences under the uid
 * plus "blog_like_id", and writes it back after each like change. Tapping a row opens
 * BlogContentActivity with that item's id, URL, like count and title.
 */
package com.dalrolio.chatservice.view.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.DateUtil;
import com.dalrolio.chatservice.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends Activity {
    private BlogListAdapter blogListAdapter;
    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset sent to getBlogList. At 0 the response replaces the whole list; otherwise it holds
     * the current item count, so the response is appended after the rows already shown.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Ids of posts the current user has liked, stored as strings and shared by every view holder.
     * It is rebuilt from preferences on each loadData, so likes made in BlogContentActivity show
     * up after the next refresh or load-more.
     */
    private HashSet<String> likeIdSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        //标题
        TextView titleLabel = findViewById(R.id.titleLabel);
        titleLabel.setText(BlogManager.getInstance().getBlogTitleStr());
        //返回按钮
        Button backBtn = findViewById(R.id.backButton);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // setRefreshLayout inflates the header and footer views, and that is where progressBar and
        // footerProgressBar get assigned before either pull listener can use them.
        setRefreshLayout();
        blogListAdapter = new BlogListAdapter(this, new ArrayList<BlogItem>());
        recyclerView.setAdapter(blogListAdapter);
        // First load runs with pageIndex 0, so its result replaces the empty list the adapter
        // started with.
        loadData();
    }

    private void loadData() {
        final String uid =  UserManager.getInstance().getCurrentUser().uid;
        // The stored set is copied into a new HashSet, so add and remove only change this
        // in-memory set until setPreferenceSet writes it back.
        likeIdSet = new HashSet<>(SharePreferenceUtil.getSharePreferenceSet(this,uid +"blog_like_id",new HashSet<String>()));
        final int requestIndex = pageIndex;
        // Requests pageSize items starting at offset pageIndex, in the current game language.
        BlogManager.getInstance().getBlogList(ConfigManager.getInstance().gameLang,1,1,pageIndex,pageSize, new BlogCallback() {
            @Override
            public void onFailed(int code, String msgJson) {

            }
            @Override
            public void onSuccess(String bodyJson) {
                ArrayList<BlogItem> blogItemArrayList = new Gson().fromJson(bodyJson, new TypeToken<ArrayList<BlogItem>>() {}.getType());
                // A first page replaces the list outright. If Gson yields null for an empty body,
                // getItemCount still reports zero rows.
                if (requestIndex == 0) {
                    blogListAdapter.blogItemList = blogItemArrayList;
                } else {
                    // On a later page, a null result keeps the existing items and skips
                    // notifyDataSetChanged.
                    if (blogItemArrayList == null) {
                        return;
                    }
                    // New entries are appended in server order unless they are null or already
                    // contained in this snapshot of the current items.
                    HashSet<BlogItem> blogItemHashSet = new HashSet<>(blogListAdapter.blogItemList);
                    for (int i = 0;i<blogItemArrayList.size();i++){
                        if (blogItemArrayList.get(i) != null && !blogItemHashSet.contains(blogItemArrayList.get(i))) {
                            blogListAdapter.blogItemList.add(blogItemArrayList.get(i));
                        }
                    }
                }
                blogListAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFinish() {
                // Clears both indicators, whichever listener started the load.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadMore(false);
            }
        });
    }

    private void setRefreshLayout(){
        //下拉刷新背景色
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#12131a"));
        //设置下拉刷新的View
        swipeRefreshLayout.setHeaderView(createHeaderView());
        //设置上拉加载的View
        swipeRefreshLayout.setFooterView(createFooterView());
        //使ChildView一起滑动
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        //设置下拉刷新监听
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                // Cancels any load-more state and goes back to offset 0, so the response replaces
                // the list instead of extending it.
                swipeRefreshLayout.setLoadMore(false);
                pageIndex = 0;
                loadData();

            }
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        //设置上拉加载更多监听
        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerProgressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                // The number of rows already shown becomes the next offset. For example, after two
                // full pages of 20, pageIndex becomes 40.
                pageIndex = recyclerView.getAdapter().getItemCount();
                loadData();
            }

            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });
    }

    private View createFooterView() {
        // No parent is passed here; setFooterView attaches the view. The footer's progress bar is
        // kept for onLoadMore to show.
        View footerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer,null);
        footerProgressBar = footerView.findViewById(R.id.footer_pb_view);
        return footerView;
    }

    private View createHeaderView() {
        // The header's progress bar is kept so onRefresh can show it when a pull starts.
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head,null);
        progressBar = headerView.findViewById(R.id.pb_view);
        return headerView;
    }

    /**
     * Holds one row's views and binds a BlogItem to them, including like, share and row-click
     * handlers that capture that item.
     */
    private class BlogListViewHolder extends RecyclerView.ViewHolder {
        private ImageView headphoto;
        private TextView nickname;
        private TextView title;
        private TextView content;
        private TextView createTime;
        private ImageView likeBtn;
        private ImageView shareBtn;
        private TextView likeText;
        private TextView shareText;

        public BlogListViewHolder(View itemView) {
            super(itemView);
            headphoto = itemView.findViewById(R.id.headphoto);
            nickname = itemView.findViewById(R.id.nickname);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            createTime = itemView.findViewById(R.id.create_time);
            likeBtn = itemView.findViewById(R.id.like_button);
            shareBtn = itemView.findViewById(R.id.share_button);
            likeText = itemView.findViewById(R.id.like_text);
            shareText = itemView.findViewById(R.id.share_text);
        }

        public void update(final BlogItem blogItem){
            // A row bound to a null item keeps whatever the recycled view showed before.
            if (blogItem==null) {
                return;
            }
            // The avatar comes from BlogManager, not from blogItem.userpic, so every row shows the
            // same author photo, with cok_icon used as placeholder and on error.
            Glide.with(itemView.getContext()).load(BlogManager.getInstance().getBlogHeadPhoto())
                    .apply(RequestOptions.placeholderOf(R.drawable.cok_icon).error(R.drawable.cok_icon)).into(headphoto);
            // An empty title, like an empty report below, leaves a recycled row's previous text in
            // place.
            if (!TextUtils.isEmpty(blogItem.title)) {
                title.setText(blogItem.title);
            }
            nickname.setText(BlogManager.getInstance().getBlogAuthor());
            String reportStr = blogItem.report;
            if (!TextUtils.isEmpty(reportStr)) {
                // Finds rgb(r,g,b) colour text in the report HTML so it can be rewritten as
                // #rrggbb before Html.fromHtml renders it.
                String regex ="(rgb)(.)(\\d+)(.).*?(\\d+)(.).*?(\\d+)(.)";
                Pattern pattern= Pattern.compile(regex);
                Matcher matcher = pattern.matcher(reportStr);
                // Matches are visited in order on the original text, and each matched rgb(...)
                // text is replaced in the updated reportStr.
                while (matcher.find()) {
                    String color = matcher.group();
                    // Drops the leading "rgb(" and the closing character. For example, "rgb(255,
                    // 0, 0)" gives "255, 0, 0", which splits into three parts.
                    String[] rgb = color.substring(4,color.length()-1).split(",");
                    if (rgb.length == 3 ) {
                        int red = Integer.parseInt(rgb[0].trim());
                        int green = Integer.parseInt(rgb[1].trim());
                        int blue = Integer.parseInt(rgb[2].trim());
                        // Color.rgb sets alpha to 0xff, so the hex string is eight digits.
                        // rgb(255,0,0) gives "ffff0000", and dropping two digits leaves "ff0000";
                        // rgb(0,0,255) gives "ff0000ff", then "0000ff", keeping its leading zeros.
                        String colorHex = Integer.toHexString(Color.rgb(red,green,blue));
                        if (colorHex.length()>6) {
                            colorHex = colorHex.substring(2);
                        }
                        reportStr = reportStr.replace(color, "#" + colorHex);
                    }
                }
                content.setText(Html.fromHtml(reportStr));
            }
            likeText.setText(String.valueOf(blogItem.likecount));
            shareText.setText(BlogManager.getInstance().getBlogShareStr());
            createTime.setText(DateUtil.getDateYMDHMStr(blogItem.createtime));

            final String uid =  UserManager.getInstance().getCurrentUser().uid;
            // The icon reflects the locally stored like state, not anything the server returned.
            if (likeIdSet.contains(String.valueOf(blogItem.id))) {
                likeBtn.setImageResource(R.drawable.blog_like_enable);
            } else {
                likeBtn.setImageResource(R.drawable.blog_like);
            }

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the request direction follows the current state: a
                    // liked post sends -1, an unliked one sends +1.
                    final boolean isLike = likeIdSet.contains(String.valueOf(blogItem.id));
                    BlogManager.getInstance().postLike(blogItem.id, uid, isLike ? -1 : 1, new BlogCallback() {
                        @Override
                        public void onFailed(int code, String msgJson) {
                            // Only code -1 changes anything on failure: the row is shown and
                            // stored as liked and the count label is set. Other failure codes
                            // leave the row untouched.
                            if (code == -1) {
                                likeBtn.setImageResource(R.drawable.blog_like_enable);
                                likeText.setText(String.valueOf(blogItem.likecount++));
                                likeIdSet.add(String.valueOf(blogItem.id));
                                SharePreferenceUtil.setPreferenceSet(itemView.getContext(),uid +"blog_like_id",likeIdSet);
                            }
                        }

                        @Override
                        public void onSuccess(String bodyJson) {
                            // An empty body changes nothing. Otherwise the like state flips, and
                            // the count comes from the response's likecount field, or 0 if the
                            // body fails to parse.
                            if (!TextUtils.isEmpty(bodyJson)) {
                                int likeCount = 0;
                                try {
                                    likeCount = new JSONObject(bodyJson).optInt("likecount");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (isLike) {
                                    likeIdSet.remove(String.valueOf(blogItem.id));
                                    likeBtn.setImageResource(R.drawable.blog_like);
                                } else {
                                    likeIdSet.add(String.valueOf(blogItem.id));
                                    likeBtn.setImageResource(R.drawable.blog_like_enable);
                                }
                                // Kept on the item, so a later row click passes the updated count
                                // to BlogContentActivity.
                                blogItem.likecount = likeCount;
                                likeText.setText(String.valueOf(likeCount));
                                SharePreferenceUtil.setPreferenceSet(itemView.getContext(),uid +"blog_like_id",likeIdSet);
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

            blogItem.getUrlStr();
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the same URL that getUrlStr builds for the detail screen.
                    SharePopWindow popWindow = new SharePopWindow(BlogActivity.this, blogItem.title , blogItem.getUrlStr());
                    popWindow.showAsDropDown(shareBtn);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BlogContentActivity.onCreate reads these extras back under the same keys.
                    Intent intent = new Intent(v.getContext(), BlogContentActivity.class);
                    intent.putExtra("id", blogItem.id);
                    intent.putExtra("url",blogItem.getUrlStr());
                    intent.putExtra("likeCount",blogItem.likecount);
                    intent.putExtra("title",blogItem.title);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Owns the list that loadData replaces or appends to. BlogActivity reaches blogItemList
     * directly and calls notifyDataSetChanged itself.
     */
    private class BlogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<BlogItem> blogItemList;

        public BlogListAdapter(Context context,ArrayList<BlogItem> blogItemList) {
            this.context = context;
            this.blogItemList = blogItemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            View view = mInflater.inflate(R.layout.blog_layout_item, viewGroup, false);
            RecyclerView.ViewHolder blogListViewHolder = new BlogListViewHolder(view);
            return blogListViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // Skips binding when the list is null or empty.
            if (blogItemList != null && blogItemList.size() > 0) {
                final BlogItem blogItem = blogItemList.get(position);
                ((BlogListViewHolder) viewHolder).update(blogItem);
            }
        }

        @Override
        public int getItemCount() {
            return blogItemList == null ? 0 : blogItemList.size();
        }
    }
}
