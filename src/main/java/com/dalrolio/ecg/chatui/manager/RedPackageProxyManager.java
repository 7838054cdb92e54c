/*
 * Hears the red package events of the chat service and hands them to the red package screens: the
 * details of a package (as an IRedPackageDetailView on getSubject), a change of its status (on
 * getStatusSubject), and the request to show a package's details.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.listener.RedPackageListener;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.activity.RedPackageDetailActivity;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.redpackage.BaseRedPackageDetail;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.impl.redpackage.RedPackageDetailView;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RedPackageProxyManager implements RedPackageListener {
    private final Subject<IRedPackageDetailView> mSubject = PublishSubject.create();
    private final Subject<RedPackageStatus> mStatusSubject = PublishSubject.create();

    private RedPackageProxyManager() {
    }

    private static class Instance {
        public static final RedPackageProxyManager instance = new RedPackageProxyManager();
    }

    public static RedPackageProxyManager getInstance() {
        return Instance.instance;
    }

    public Subject<IRedPackageDetailView> getSubject() {
        return mSubject;
    }

    public Subject<RedPackageStatus> getStatusSubject() {
        return mStatusSubject;
    }

    @Override
    public void onReceiveRedPackageInfo(int redPacketType, String json) {
        IRedPackageDetail detail = BaseRedPackageDetail.wrap(redPacketType, json);
        if (detail != null) {
            mSubject.onNext(new RedPackageDetailView(detail));
        }
    }

    @Override
    public void onReceiveRedPackageStatus(String id, int status) {
        mStatusSubject.onNext(new RedPackageStatus(id, status));
    }

    /** The package id is the message's attachment; the details arrive later through getSubject. */
    @Override
    public void showRedPackageDetail(Activity activity, MsgItem item, String action) {
        if (item != null) {
            RedPackageDetailActivity.showActivity(activity, item.attachmentId, item.messageState, false);
        }
    }

    public static class RedPackageStatus {
        public final String redPackageId;
        public final int status;

        public RedPackageStatus(String redPackageId, int status) {
            this.redPackageId = redPackageId;
            this.status = status;
        }
    }
}
