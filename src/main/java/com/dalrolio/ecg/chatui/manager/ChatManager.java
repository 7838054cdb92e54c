/*
 * Wires up the chat layer. init keeps the application context and creates the conversation, friend
 * and group API implementations. It installs each one in its manager singleton, records them in
 * sApis, registers the red-package listener and handler, and initialises skins. initApi and
 * destroyApi then start or stop every recorded API, so init must run before them. Each call to
 * init appends three new API objects to sApis.
 */
package com.dalrolio.ecg.chatui.manager;

import android.content.Context;

import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.BaseApi;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.api.impl.ConversationApiImpl;
import com.dalrolio.ecg.chatui.data.api.impl.FriendApiImpl;
import com.dalrolio.ecg.chatui.data.api.impl.GroupApiImpl;
import com.dalrolio.ecg.chatui.handler.RedPackageHandlerImpl;
import com.dalrolio.ecg.chatui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ChatManager {

    private static final String TAG = "ChatManager";
    private static Context sContext;
    private static List<BaseApi> sApis = new ArrayList<BaseApi>();

    public static Context getContext() {
        return sContext;
    }

    public static void init(Context context) {
        SDKLog.d(TAG, "init");
        // Keeping the application context, not the passed-in one, means no activity is held by
        // this static field.
        sContext = context.getApplicationContext();
        ConversationApi conversationApi = new ConversationApiImpl();
        ConversationManager.getInstance().setApi(conversationApi);
        FriendApi friendApi = new FriendApiImpl();
        FriendManager.getInstance().setApi(friendApi);
        GroupApi groupApi = new GroupApiImpl();
        GroupManager.getInstance().setApi(groupApi);

        sApis.add(conversationApi);
        sApis.add(friendApi);
        sApis.add(groupApi);
        initRedPackageProxy();
        // Runs after sContext is assigned, because getContext() supplies its argument.
        SkinManager.init(getContext());
        SDKLog.d(TAG, "init finish");
    }

    private static void initRedPackageProxy( ) {
        RedPackageWrapper.getInstance().registerListener(RedPackageProxyManager.getInstance());
        HandlerManager.getInstance().setRedPackageHandler(new RedPackageHandlerImpl());
    }

    /**
     * Runs init() on the APIs in the order they were added: conversation, friend, group.
     */
    public static void initApi( ) {
        SDKLog.d(TAG, "initApi");
        for (BaseApi api : sApis) {
            api.init();
        }
    }

    public static void destroyApi( ) {
        SDKLog.d(TAG, "destroyApi");
        for (BaseApi api : sApis) {
            api.destroy();
        }
    }

    public static String getAppId( ) {
        return WebSocketManager.getAppId();
    }

    public static String getUid( ) {
        return UserManager.getInstance().getCurrentUserId();
    }
}
