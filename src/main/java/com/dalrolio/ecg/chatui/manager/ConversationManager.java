/*
 * Serves the chat screens their conversations as view models: it holds the ConversationApi that
 * ChatManager installs and wraps each list or conversation it gives in the matching list item or
 * conversation item. The subjects pass the API's change notices straight through.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BaseConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ConversationListItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ModConversationListItem;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class ConversationManager {
    private ConversationApi mApi;

    private ConversationManager() {
    }

    private static class Instance {
        public static final ConversationManager instance = new ConversationManager();
    }

    public static ConversationManager getInstance() {
        return Instance.instance;
    }

    public void setApi(ConversationApi api) {
        mApi = api;
    }

    public Subject<String> getChatSubject() {
        return mApi.getChatSubject();
    }

    public Subject<Object> getScrollSubject() {
        return mApi.getScrollSubject();
    }

    public void enterConversation(String conversationId, int conversationType) {
        mApi.enterConversation(conversationId, conversationType);
    }

    public boolean hasBattleConversation() {
        return mApi.hasBattleConversation();
    }

    public boolean hasWorldChpTeamConversation() {
        return mApi.hasWorldChpTeamConversation();
    }

    public Single<IConversationListView> querySingleConversationList() {
        return mApi.querySingleConversationList().map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList list) {
                return new ConversationListItem(list);
            }
        });
    }

    public Single<IConversationListView> querySingleBlockConversationList() {
        return mApi.querySingleBlockConversationList().map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList list) {
                return new ConversationListItem(list);
            }
        });
    }

    public Single<IConversationListView> querySingleModConversationList() {
        return mApi.querySingleModConversationList().map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList list) {
                return new ModConversationListItem(list);
            }
        });
    }

    public Single<IConversationListView> querySingleCustomConversationList() {
        return mApi.querySingleCustomConversationList().map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList list) {
                return new CustomListItem(list);
            }
        });
    }

    /** Fails with NullPointerException when there is no such conversation. */
    public Single<IConversationView> querySingleConversation(String conversationId, int conversationType) {
        return mApi.querySingleConversation(conversationId, conversationType).map(new Function<IConversation, IConversationView>() {
            @Override
            public IConversationView apply(IConversation conversation) {
                return BaseConversationItem.wrap(conversation);
            }
        });
    }

    public Single<Boolean> querySingleMoreMessage(String conversationId, int conversationType) {
        return mApi.querySingleMoreMessage(conversationId, conversationType);
    }

    public Single<List<PresetStatement>> queryPresetStatementList() {
        return mApi.queryPresetStatementList();
    }
}
