/*
 * Shows the details of one red package: the sender, a receive summary, the list of receivers and a
 * status tip. The package id, status and anonymous flag come from the launch intent or the saved
 * bundle, and an empty id closes the activity. Once the views are bound, two RxJava subscriptions
 * on RedPackageProxyManager subjects push updates to the main thread. A full detail object
 * refreshes every section. A status event only updates the stored status and may open a tip
 * dialog. showActivity packs the three extras and starts the screen.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.adapter.RedPackageDetailAdapter;
import com.dalrolio.ecg.chatui.helper.RedPackageUIHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.RedPackageProxyManager;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class RedPackageDetailActivity extends BaseActivity {

    private static final String TAG = "RedPackageInfoActivity";
    /**
     * These keys are shared by showActivity, which writes the extras, and initData, which reads
     * them, so both sides must keep the same strings.
     */
    private static final String EXTRA_ID = "red_package_id";
    private static final String EXTRA_STATUS = "red_package_status";
    private static final String EXTRA_ANONYMOUS = "red_package_anonymous";
    //用来判断当前红包的信息
    private String mRedPackageId;
    /**
     * Starts as the status from the launch intent and is later overwritten by status events; the
     * value 3 is what makes updateStatusTip open the dialog.
     */
    private int mRedPackageStatus;
    /**
     * When this is true and the anonymous switch is off, the sender is shown with a fixed name and
     * avatar instead of the sender's own data.
     */
    private boolean mIsAnonymous;
    //titleView
    private TextView mTimeView;
    private AvatarView mAvatarView;
    private TextView mNameView;
    private View mReceiveContainerView;
    private TextView mReceiveCountView;
    private ImageView mReceiveIconView;
    private TextView mReceiverTipView;
    private TextView mReceiveStatusView;
    private TextView mStatusTipView;
    private RecyclerView mRecyclerView;
    private RedPackageDetailAdapter mAdapter;
    private LinearLayoutManager mManager;

    /**
     * Holds the last detail object that was applied, so that pushing the same instance again does
     * not re-render anything.
     */
    private IRedPackageDetailView mDetailView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so all values come from the intent. On recreation
        // the id and status come from the saved bundle, while the anonymous flag is still read
        // from the intent.
        if (savedInstanceState == null) {
            mRedPackageId = getIntent().getStringExtra(EXTRA_ID);
            mRedPackageStatus = getIntent().getIntExtra(EXTRA_STATUS, 0);
            mIsAnonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS, false);
        } else {
            mRedPackageId = savedInstanceState.getString(EXTRA_ID);
            mRedPackageStatus = savedInstanceState.getInt(EXTRA_STATUS, 0);
            //匿名标记直接读取intent
            mIsAnonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS, false);
        }
        // Without an id there is nothing to show, so the activity closes.
        if (TextUtils.isEmpty(mRedPackageId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_red_package_detail);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("104994"));
    }

    @Override
    protected void initView() {
        // All views must be bound before initData subscribes, because the update methods use these
        // fields without null checks. initStatusTipView also calls updateStatusTip, so it runs
        // last.
        initTitleView();
        initRecyclerView();
        initStatusTipView();
    }

    @Override
    protected void initData() {
        SDKLog.d(TAG, "initData");
        // Subscribes on the io scheduler and observes on the main thread, so the updates that
        // touch views run on the UI thread; both disposables are collected in mDisposable.
        mDisposable.add(RedPackageProxyManager.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IRedPackageDetailView>() {
                    @Override
                    public void accept(IRedPackageDetailView redPackageDetailView) {
                        SDKLog.d(TAG, "accept");
                        // Events without a detail payload are ignored, and so are events whose
                        // id differs from mRedPackageId; a detail without an id (the common kind)
                        // cannot be told apart and is shown.
                        if (redPackageDetailView == null || redPackageDetailView.getRedPackageDetail() == null) {
                            return;
                        }
                        final String redPackageId = redPackageDetailView.getRedPackageDetail().getId();
                        SDKLog.d(TAG, "accept redPackageId:" + redPackageId);
                        if (!TextUtils.isEmpty(redPackageId) && !TextUtils.equals(mRedPackageId, redPackageId)) {
                            return;
                        }
                        updateRedPackageDetailView(redPackageDetailView);
                    }
                }));
        mDisposable.add(RedPackageProxyManager.getInstance().getStatusSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPackageProxyManager.RedPackageStatus>() {
                    @Override
                    public void accept(RedPackageProxyManager.RedPackageStatus redPackageStatus) {
                        SDKLog.d(TAG, "accept");
                        if (redPackageStatus == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(redPackageStatus.redPackageId)) {
                            return;
                        }
                        final String redPackageId = redPackageStatus.redPackageId;
                        SDKLog.d(TAG, "accept redPackageId:" + redPackageId);
                        if (!TextUtils.equals(mRedPackageId, redPackageId)) {
                            return;
                        }
                        // Only a changed status triggers updateStatusTip, so repeated events with
                        // the same status don't reopen the dialog. For example, with a stored
                        // status of 0, an event with 3 stores 3 and shows the dialog, and a second
                        // event with 3 does nothing.
                        if (mRedPackageStatus != redPackageStatus.status) {
                            mRedPackageStatus = redPackageStatus.status;
                            updateStatusTip();
                        }
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open tip dialog when the screen loses focus.
        DialogHelper.hideTipDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_ID, mRedPackageId);
        outState.putInt(EXTRA_STATUS, mRedPackageStatus);
    }

    private void initTitleView() {
        mTimeView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_time);
        mAvatarView = (AvatarView) findViewById(R.id.ecg_chatui_avater_container);
        mNameView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_name);
        mReceiveContainerView = findViewById(R.id.ecg_chatui_chat_red_receive_container);
        mReceiveCountView = (TextView) findViewById(R.id.ecg_chatui_chat_red_receive_count);
        mReceiveIconView = (ImageView) findViewById(R.id.ecg_chatui_chat_red_receive_icon);
        mReceiverTipView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_receive_tip);
        mReceiveStatusView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_receive_status);
        mStatusTipView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_status_tip);
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ecg_chatui_chat_red_package_detail_list);
        mRecyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new RedPackageDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SDKLog.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void initStatusTipView() {
        mStatusTipView = (TextView) findViewById(R.id.ecg_chatui_chat_red_package_status_tip);
        // The first tip text comes from the status passed at launch and is replaced by
        // getStatusTip() once a valid detail arrives. If the launch status is already 3,
        // updateStatusTip shows the dialog at once.
        mStatusTipView.setText(RedPackageUIHelper.getRedPackageTip(mRedPackageStatus));
        updateStatusTip();
    }

    private void updateRedPackageDetailView(IRedPackageDetailView detailView) {
        SDKLog.d(TAG, "updateRedPackageDetailView:" + detailView);
        // The update is skipped when the object is the same instance as the last one applied or
        // when isValid() is false; either way the previous content stays on screen.
        if (detailView != mDetailView && detailView.isValid()) {
            mDetailView = detailView;
            updateTitleView(detailView);
            updateRecyclerView(detailView);
            updateStatusTipView(detailView);
        }
    }

    private void updateTitleView(IRedPackageDetailView detailView) {
        IRedPackageFriendView friendView = detailView.getSender();
        if (friendView != null) {
            mTimeView.setText(friendView.getContent());
            // The fixed name and avatar are used only when the package is anonymous and the switch
            // is disabled. With the switch enabled, the real sender title and avatar are shown
            // even for anonymous packages.
            if (!SwitchManager.isEnable("ecg_chat_anonymous_red_package") && mIsAnonymous) {
                mNameView.setText(LanguageManager.getLangByKey("50030033"));
                mAvatarView.setAvatarResource(R.drawable.g032);
            } else {
                mNameView.setText(friendView.getTitle());
                friendView.setAvatar(mAvatarView);
            }
        }

        // The whole receive container is hidden when hasReceive() is false. Inside it, an empty
        // tip hides the tip line instead of showing blank text.
        if (detailView.hasReceive()) {
            mReceiveContainerView.setVisibility(View.VISIBLE);
            mReceiveCountView.setText(detailView.getReceiveCount());
            mReceiveIconView.setImageDrawable(detailView.getIconDrawable());
            final String receiveTip = detailView.getReceiveTip();
            if (TextUtils.isEmpty(receiveTip)) {
                mReceiverTipView.setVisibility(View.GONE);
            } else {
                mReceiverTipView.setVisibility(View.VISIBLE);
                mReceiverTipView.setText(receiveTip);
            }
        } else {
            mReceiveContainerView.setVisibility(View.GONE);
        }

        // The receive status is set whether or not the receive container is visible.
        mReceiveStatusView.setText(detailView.getReceiveStatus());
    }

    private void updateRecyclerView(IRedPackageDetailView detailView) {
        final List<IRedPackageFriendView> data = detailView.getReceiverList();
        SDKLog.d(TAG, "size:" + (data == null ? 0 : data.size()));
        // setNewData replaces the whole list. A null list is passed straight through, and the log
        // reports its size as 0.
        mAdapter.setNewData(data);
    }

    private void updateStatusTipView(IRedPackageDetailView detailView) {
        mStatusTipView.setText(detailView.getStatusTip());
    }

    private void updateStatusTip() {
        // Only status 3 opens the dialog; any other value leaves the tip text as it is.
        if (3 == mRedPackageStatus) {
            RedPackageUIHelper.showStatusTipDialog(this);
        }
    }

    /**
     * Only an Activity context can launch the screen, because the slide transition is applied with
     * overridePendingTransition on the caller. Other contexts are logged and ignored, and any
     * exception during launch is caught and logged.
     */
    public static void showActivity(Context context, String redPackageId, int redPackageStatus, boolean isAnonymous) {
        try {
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                final Intent intent = new Intent(activity, RedPackageDetailActivity.class);
                intent.putExtra(EXTRA_ID, redPackageId);
                intent.putExtra(EXTRA_STATUS, redPackageStatus);
                intent.putExtra(EXTRA_ANONYMOUS, isAnonymous);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }
    }
}
