/*
 * Shows a searchable friend list in which the user ticks friends, then returns the ticked ids to
 * the caller as a string list under EXTRA_RESULT. A caller starts it through
 * showActivityForResult, and the id list it passes both sets the mode (adding members or creating
 * a group) and seeds the already-chosen set. initData(Bundle) restores the mode and ids from the
 * intent or saved state. initView builds the search box, list and confirm button, and initData()
 * loads friends off the main thread and hands them to updateRecyclerView, which puts
 * already-chosen friends first.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;
import com.dalrolio.ecg.chatui.widget.SearchView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.support.annotation.Skinable;

@Skinable
public class FriedChoiceActivity extends BaseActivity {

    /**
     * Key under which onChoiceResult stores the chosen ids in the result intent, for the caller to
     * read in onActivityResult.
     */
    public static final String EXTRA_RESULT = "extra_result";

    private static final String TAG = "FriedChoiceActivity";

    private RecyclerView mRecyclerView;

    private TextView mEmptyView;

    private FriendAdapter mAdapter;

    private SearchView mSearchView;

    private TextView mChoiceButton;

    /**
     * Used both as intent extra keys and as saved-state keys, so initData(Bundle) reads the same
     * names from either source.
     */
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_IDS  = "extra_ids";

    private int mType; //0:拉人入群,1:建群
    /**
     * May be null when the screen is launched without ids; every reader below checks for null and
     * empty first.
     */
    private ArrayList<String> mIds; //已选

    /**
     * Stored in mType: showActivityForResult picks TYPE_CREATE_GROUP when no ids are passed and
     * TYPE_CHOICE_MEMBER otherwise, and initActionbarView picks the title from it.
     */
    private static final int TYPE_CHOICE_MEMBER = 0;
    private static final int TYPE_CREATE_GROUP  = 1;



    @Override
    protected void onResume() {
        super.onResume();
        //清空搜索框
        mSearchView.setQuery("",false);
        mSearchView.clearFocus();
        mSearchView.onActionViewCollapsed();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, mType);
        outState.putStringArrayList(EXTRA_IDS, mIds);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh launch reads from the intent and a recreated activity from the bundle; a missing
        // mode falls back to TYPE_CHOICE_MEMBER and missing ids leave mIds null.
        if (savedInstanceState == null) {
            mType = getIntent().getIntExtra(EXTRA_TYPE,TYPE_CHOICE_MEMBER);
            mIds = getIntent().getStringArrayListExtra(EXTRA_IDS);
        } else {
            mType = savedInstanceState.getInt(EXTRA_TYPE,TYPE_CHOICE_MEMBER);
            mIds = savedInstanceState.getStringArrayList(EXTRA_IDS);
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_friend_choice);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // Relies on mType having been set by initData(Bundle) before the action bar is built.
        if (mType == TYPE_CHOICE_MEMBER) {
            setActionbar(LanguageManager.getLangByKey("132509"));
        } else {
            setActionbar(LanguageManager.getLangByKey("132510"));
        }
    }

    @Override
    protected void initView() {
        // mAdapter stays null until initRecyclerView runs; instanceof is false for null, so a text
        // change before then filters nothing.
        initSearchView();
        initRecyclerView();
        initButtonView();
    }

    @Override
    protected void initData() {
        Log.d(TAG,"initData");
        // The query runs on the io scheduler and the result is delivered on the main thread
        // because updateRecyclerView touches views; the Disposable goes into mDisposable so the
        // subscription can be cleared with the activity.
        Single<IFriendListView> single = FriendManager.getInstance().querySingleChoiceFriendList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        single.subscribeWith(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendListView friends) {
                updateRecyclerView(friends);
            }

            // A failed load is logged and leaves the list and the empty view as they were.
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "querySingleChoiceFriendList onError", e);
            }
        });
    }

    private void initSearchView() {
        mSearchView = (SearchView) findViewById(R.id.ecg_chatui_friend_choice_search);
        mSearchView.setQueryHint(LanguageManager.getLangByKey("140247"));
        mSearchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false leaves closing to the SearchView's own handling.
                return false;
            }
        });
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG,"onQueryTextSubmit query:" + query);
                // Submitting does nothing extra, because filtering already happens on every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG,"onQueryTextChange newText:" + newText);
                if (mAdapter instanceof Filterable) {
                    Filter filter = mAdapter.getFilter();
                    // Empty text is passed to the filter as null rather than as an empty string.
                    if (TextUtils.isEmpty(newText)) {
                        filter.filter(null);
                    } else {
                        filter.filter(newText);
                    }
                }
                return true;
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ecg_chatui_friend_choice_list);
        mEmptyView = (TextView) findViewById(R.id.ecg_chatuichat_friend_choice_empty);
        mEmptyView.setText(LanguageManager.getLangByKey("670596"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the preselected ids from getIdsMap, which reads mIds, so
        // initData(Bundle) must already have run.
        mAdapter = new FriendAdapter(getIdsMap());
        mRecyclerView.setAdapter(mAdapter);
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)(mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG,"onItemClick");
                // Clicks toggle a row only while the adapter is in choice mode; otherwise they are
                // ignored.
                if(mAdapter.isChoiceMode()){
                    mAdapter.choiceItem(position);
                }
            }
        });
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, 1));
    }

    private void initButtonView() {
        mChoiceButton = (TextView) findViewById(R.id.ecg_chatuichat_friend_choice_button);
        mChoiceButton.setText(LanguageManager.getLangByKey("confirm"));
        mChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceResult();
            }
        });
    }

    private void onChoiceResult() {
        // Whatever the adapter reports as chosen is returned with RESULT_OK, and finish hands it
        // back to the caller.
        ArrayList<String> result = mAdapter.getChoiceList();
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateRecyclerView(IFriendListView friendList) {
        // A null list is ignored, so whatever the adapter already shows stays.
        if (friendList == null) {
            return;
        }
        // With no preselected ids, friends are shown in the order the query returned them.
        if (mIds == null || mIds.isEmpty()) {
            setNewData(friendList.getFriendList());

        } else {
            //根据已选区分顺序，并将未好友的 ids 也显示
            Set<String> passIds = new HashSet<>(mIds.size());
            // The set drops empty and duplicate ids. Example: mIds [a, b, b, z] gives {a, b, z}.
            for (String id : mIds) {
                if (!TextUtils.isEmpty(id)) {
                    passIds.add(id);
                }
            }
            //根据已选区分顺序
            List<IFriendView> onChoiceFriends = new ArrayList<>();
            List<IFriendView> noChoiceFriends = new ArrayList<>();

            List<IFriendView> datas = friendList.getFriendList();
            if (datas != null && !datas.isEmpty()) {
                for (IFriendView data : datas) {
                    if (data == null) {
                        continue;
                    }
                    IFriend iFriend = data.getFriend();
                    if (iFriend == null || TextUtils.isEmpty(iFriend.getFriendId())) {
                        continue;
                    }
                    // remove is true only for the first friend carrying a preselected id, so each
                    // id is matched at most once and only unmatched ids stay in passIds. With
                    // friends [a, c, b], a and b go to the chosen list and c to the other.
                    if (passIds.remove(iFriend.getFriendId())) {
                        onChoiceFriends.add(data);
                    } else {
                        noChoiceFriends.add(data);
                    }
                }
            }
            //补全 ids
            for (String id : passIds) {
                IFriend iFriend = FriendManager.getInstance().getFriend(id);
                BaseFriend friend = BaseFriend.wrap((UserInfo) iFriend.getFriend(),true);
                FriendItem item = new FriendItem(friend);
                onChoiceFriends.add(item);
            }
            // Chosen rows come first and then the rest, giving [a, b, z, c] in the example.
            onChoiceFriends.addAll(noChoiceFriends);
            setNewData(onChoiceFriends);
        }
    }

    /**
     * The empty view is shown for null or empty input, and the adapter always receives a non-null
     * list.
     */
    private void setNewData(List<IFriendView> list) {
        if (list == null || list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.setNewData(list == null ? new ArrayList<>() : list);
    }

    /**
     * Maps each non-empty id to itself; the result is empty, never null, when mIds is null or
     * empty.
     */
    private Map<String, String> getIdsMap() {
        HashMap<String, String> map = new HashMap<>();
        if (mIds != null && !mIds.isEmpty()) {
            for (String id : mIds) {
                if (!TextUtils.isEmpty(id)) {
                    map.put(id, id);
                }
            }
        }
        return map;
    }


    public static void showActivityForResult(Activity activity, int requestCode) {
        // Passing no ids makes the screen open in group-creation mode.
        showActivityForResult(activity, requestCode, null);
    }

    public static void showActivityForResult(Activity activity, int requestCode, ArrayList<String> passIds) {
        // Nothing is launched for a null or finishing activity, and any exception while starting
        // is logged rather than thrown to the caller.
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, FriedChoiceActivity.class);

            // Example: null or an empty list gives TYPE_CREATE_GROUP with no ids extra; [a, b]
            // gives TYPE_CHOICE_MEMBER with both ids attached.
            if (passIds == null || passIds.isEmpty()) {
                intent.putExtra(EXTRA_TYPE,TYPE_CREATE_GROUP);
            } else {
                intent.putStringArrayListExtra(EXTRA_IDS,passIds);
                intent.putExtra(EXTRA_TYPE,TYPE_CHOICE_MEMBER);
            }

            activity.startActivityForResult(intent, requestCode);
            // Runs after startActivityForResult so the slide-in animations apply to this
            // transition.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            Log.e(TAG, "showActivityForResult", e);
        }
    }
}
