/*
 * Conversations from the chat service: the lists shown on the chat tabs, single conversations and
 * their older messages, and subjects that tell which conversation changed and which horn message
 * scrolls.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.subjects.Subject;

public interface ConversationApi extends BaseApi {
    Subject getChatSubject();

    Subject getScrollSubject();

    void enterConversation(String channelId, int channelType);

    void exitConversation(String channelId, int channelType);

    boolean hasBattleConversation();

    boolean hasAllianceConversation();

    boolean hasWorldChpTeamConversation();

    Single<IConversationList> querySingleConversationList();

    Single<IConversationList> querySingleBlockConversationList();

    Single<IConversationList> querySingleModConversationList();

    Single<IConversationList> querySingleCustomConversationList();

    Single<IConversation> querySingleConversation(String channelId, int channelType);

    Single<Boolean> querySingleMoreMessage(String channelId, int channelType);

    Single<List<PresetStatement>> queryPresetStatementList();
}
