/*
 * Builds the conversation lists and single conversations for the chat UI from channels held by
 * ChannelManager, and turns message events into notifications. Each query method reads a feature
 * switch on every call. When it is on, the work runs lazily on the IO scheduler through the inner
 * wrapper class. When it is off, the work runs at once on the calling thread and the result is
 * wrapped in Single.just. List builders fetch channels (starting an initial load for any channel
 * not yet loaded), check the database for older history, and wrap each channel in a typed
 * conversation object. Between init and destroy, this object listens for message events and pushes
 * changed conversation ids to mSubject and horn messages to mScrollSubject.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.chatui.database.ChatDBManager;
import com.dalrolio.chatservice.chatui.helper.BlockHelper;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.LastMessageHelper;
import com.dalrolio.chatservice.chatui.listener.MessageListener;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BaseConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BattleConversion;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.ConversationList;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountryConversion;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.GlobalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.LocalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.SystemConversation;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the query API used by the UI and as the message callback target, so queries and
 * notifications share the same channel lookups.
 */
public class ConversationApiImpl implements ConversationApi, MessageListener {

    private static final String TAG = "ConversationApiImpl";

    /**
     * A PublishSubject replays nothing, so a subscriber only sees ids emitted after it subscribes.
     * Receive, load-more and send events emit the wrapped conversation id here; delete events emit
     * the raw channel id.
     */
    private final Subject<String> mSubject = PublishSubject.create();
    /**
     * Carries horn MsgItems, not ids, so scrolling-text views can render the message itself.
     */
    private final Subject<Object> mScrollSubject = PublishSubject.create();

    /**
     * The wrapper has no state of its own and calls back into this instance through
     * ConversationApiImpl.this, so both query paths build identical results.
     */
    private final ConversationApiImplWrapper mWrapper = new ConversationApiImplWrapper();

    public ConversationApiImpl() {
    }

    @Override
    public void init() {
        // Callbacks only arrive after this registration. destroy must undo it, or MessageWrapper
        // keeps a reference to this object and keeps calling it.
        MessageWrapper.getInstance().registerMessageListener(this);
    }

    @Override
    public void destroy() {
        MessageWrapper.getInstance().removeMessageListener(this);
    }

    @Override
    public Subject getChatSubject() {
        return mSubject;
    }

    @Override
    public Subject getScrollSubject() {
        return mScrollSubject;
    }

    @Override
    public void enterConversation(String channelId, int channelType) {
        enterConversationImpl(channelId, channelType);
    }

    @Override
    public void exitConversation(String channelId, int channelType) {

    }

    @Override
    public boolean hasBattleConversation() {
        return ChatServiceController.getInstance().needShowBattleFieldChannel();
    }

    @Override
    public boolean hasAllianceConversation() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        // A null user or a null or empty allianceId means no alliance entry is added to the lists.
        return userInfo != null && !TextUtils.isEmpty(userInfo.allianceId);
    }

    @Override
    public boolean hasWorldChpTeamConversation() {
        TeamInfo teamInfo = ChatServiceController.getTeamInfo();
        return teamInfo != null && teamInfo.isTeamMode();
    }

    @Override
    public Single<IConversationList> querySingleConversationList() {
        // With Single.just, getConversationList runs right here on the caller's thread, before
        // anyone subscribes, so the database work happens even if the Single is never subscribed.
        // The switched path defers that work until subscription.
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")){
            return mWrapper.querySingleConversationList();
        }else {
            return Single.just(getConversationList());
        }
    }

    @Override
    public Single<IConversationList> querySingleBlockConversationList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")){
            return mWrapper.querySingleBlockConversationList();
        }else {
            return Single.just(getBlockConversationList());
        }
    }

    @Override
    public Single<IConversationList> querySingleModConversationList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleModConversationList();
        }else {
            return Single.just(getModConversationList());
        }
    }

    @Override
    public Single<IConversationList> querySingleCustomConversationList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")){
            return mWrapper.querySingleCustomConversationList();
        }else {
            return Single.just(getCustomConversationList());
        }
    }

    @Override
    public Single<IConversation> querySingleConversation(String channelId,
                                                         int channelType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleConversation(channelId, channelType);
        }else {
            return Single.just(getConversation(channelId, channelType));
        }
    }

    @Override
    public Single<Boolean> querySingleMoreMessage(String channelId, int channelType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleMoreMessage(channelId, channelType);
        }else {
            return Single.just(getMoreMessage(channelId, channelType));
        }
    }

    @Override
    public Single<List<PresetStatement>> queryPresetStatementList() {
        // Always evaluated eagerly on the calling thread, whatever the thread switch says.
        return Single.just(PresetStatementManager.getPresetStatement());
    }

    @Override
    public void onMessageSend(ChatChannel channel, MsgItem msgItem) {
        notifyMessageSend(channel, msgItem);
    }

    @Override
    public void onScrollText(MsgItem msgItem) {
        notifyScrollText(msgItem);
    }

    @Override
    public void onReceive(ChatChannel channel) {
        notifyConversation(channel);
    }

    @Override
    public void onLoadMore(ChatChannel channel) {
        notifyConversation(channel);
    }

    @Override
    public void onMessageDelete(String channelId, int channelType) {
        if (mSubject != null) {
            // This emits the channelId exactly as the caller passed it, not the id from
            // WrapUtils.wrapConversationId, so a subscriber that matches on ids sees a different
            // form here than for receive or send events.
            mSubject.onNext(channelId);
        }
    }

    /**
     * The returned order is fixed: combined system, country, battle if shown, alliance if the user
     * has one and the channel exists, global and local only when they report a conversation, then
     * private message conversations.
     */
    private IConversationList getConversationList() {
        SDKLog.d(TAG, "getConversationList ");

        final List<IConversation> conversationList = new ArrayList<>();

        // Always added, even when the alliance system channel is missing. In that case
        // SystemConversation receives a null alliance part.
        conversationList.add(getSystemConversation());

        conversationList.add(getCountryConversation());

        if (hasBattleConversation()) {
            conversationList.add(getBattleConversation());
        }

        if (hasAllianceConversation()) {
            IConversation conversation = getAllianceConversation();
            if (conversation != null) {
                conversationList.add(conversation);
            }
        }

        if (GlobalConversation.hasConversation()) {
            conversationList.add(getGlobalConversation());
        }

        if (LocalConversation.hasConversation()) {
            conversationList.add(getLocalConversation());
        }

        conversationList.addAll(getMessageConversation());

        return new ConversationList(conversationList);
    }

    /**
     * Differs from getConversationList: country and alliance system conversations appear
     * separately instead of combined, global and local are always added, and mod conversations
     * follow the messages. The capacity is the message channel count plus four fixed entries. The
     * ArrayList still grows when the mod entries push it past that.
     */
    private IConversationList getCustomConversationList() {
        SDKLog.d(TAG, "getCustomConversationList ");
        // Fetching here also triggers loadMoreMsg on unloaded message channels.
        // getMessageConversation fetches the same channels again below.
        List<ChatChannel> msgList = getAllMsgChannels("message");

        final List<IConversation> conversationList = new ArrayList<>(msgList
                .size() + 4);

        IConversation countrySysConversation = getCountrySystemConversation();
        conversationList.add(countrySysConversation);

        if (hasAllianceConversation()) {
            final IConversation allianceSysConversation = getAllianceSystemConversation();
            if (allianceSysConversation != null) {
                conversationList.add(allianceSysConversation);
            }
        }

        conversationList.add(getGlobalConversation());

        conversationList.add(getLocalConversation());

        conversationList.addAll(getMessageConversation());

        conversationList.addAll(getModConversations());

        return new ConversationList(conversationList);
    }

    /**
     * Returns one conversation per distinct channelID, in channel list order. Null channels,
     * channels without messages and channels with an empty id are skipped. For example, the input
     * [A, A, B without messages, C with an empty id] yields only A.
     */
    private List<IConversation> getMessageConversation() {
        SDKLog.d(TAG, "getMessageConversation ");
        List<ChatChannel> msgList = getAllMsgChannels("message");
        final int messageCount = msgList.size();

        final List<IConversation> conversations = new ArrayList<>(messageCount);

        boolean hasAtMessage;
        // One batch query fetches the unread @-message state for all channels instead of one query
        // per channel.
        final Map<String, Boolean> atMessageMap = ChatDBManager
                .queryUnreadAtMessageState(msgList);

        final HashSet<String> channelSet = new HashSet<>(messageCount);
        for (ChatChannel channel : msgList) {
            if (channel == null || !channel.hasMessage()) {
                continue;
            }
            String channelId = channel.channelID;
            if (TextUtils.isEmpty(channelId) || channelSet.contains(channelId)) {
                continue;
            }
            // Only the first occurrence of an id is kept; later duplicates are dropped by the
            // contains check above.
            channelSet.add(channelId);
            boolean hasMore = hasMoreMessage(channel);

            hasAtMessage = false;
            // A channel that is absent from the map keeps the false set just above.
            if (atMessageMap.containsKey(channelId)) {
                hasAtMessage = atMessageMap.get(channelId);
            }
            SDKLog.d(TAG, "channelId: " + channelId + ", hasMore: " + hasMore + ", hasAtMessage:" + hasAtMessage);

            conversations.add(new Conversation(channel, hasMore, hasAtMessage));
        }

        return conversations;
    }

    /**
     * Unlike the message list, this applies no null, duplicate or has-message filtering. Each
     * blocked channel is wrapped with the single-argument Conversation constructor, so no history
     * or @-message flags are computed.
     */
    private IConversationList getBlockConversationList() {
        SDKLog.d(TAG, "getBlockConversationList ");
        List<ChatChannel> msgList = getAllMsgChannels("message");
        final List<IConversation> conversations = new ArrayList<>(msgList
                .size());
        for (ChatChannel channel : msgList) {
            if (BlockHelper.isBlock(channel)) {
                conversations.add(new Conversation(channel));
            }
        }
        return new ConversationList(conversations);
    }

    private List<IConversation> getModConversations() {
        SDKLog.d(TAG, "getModConversations ");
        // The "mod" key selects a separate channel group from the "message" channels.
        // getAllMsgChannels has already dropped nulls and started initial loads.
        List<ChatChannel> modChannelList = getAllMsgChannels("mod");

        final List<IConversation> conversations = new ArrayList<>(
                modChannelList.size());
        for (ChatChannel channel : modChannelList) {
            if (channel != null) {
                conversations.add(new Conversation(channel));
            }
        }
        return conversations;
    }

    private IConversationList getModConversationList() {
        return new ConversationList(getModConversations());
    }

    /**
     * Both lookups run on every call. The alliance part may be null when no alliance system
     * channel exists.
     */
    private IConversation getSystemConversation() {
        final IConversation countrySysConversation = getCountrySystemConversation();
        final IConversation allianceSysConversation = getAllianceSystemConversation();

        return new SystemConversation(countrySysConversation,
                allianceSysConversation);
    }

    private IConversation getCountrySystemConversation() {
        // Type 0 with this id routes getChatChannel to getCountrySysChannel. A null channel gives
        // hasMore false and is passed on unchanged.
        final ChatChannel channel = getChatChannel("country_system_conversation_id", 0);
        boolean hasMore = hasMoreMessage(channel);
        return new CountrySystemConversation(channel, hasMore);
    }

    private IConversation getAllianceSystemConversation() {
        final ChatChannel channel = getChatChannel("alliance_system_conversation_id", 0);
        // Returns null when there is no alliance system channel, so callers that add it to a list
        // check for null first.
        return channel == null ? null : new AllianceSystemConversation(channel, hasMoreMessage(channel));
    }

    private IConversation getBattleConversation() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        // In getConversationList this is only reached when hasBattleConversation is true.
        final ChatChannel channel = channelManager.getBattleFieldChannel();
        boolean hasMore = hasMoreMessage(channel);
        // Checks unread @-messages for the battle channel, so the conversation can show a mention
        // marker.
        final boolean hasAtMessage = ChatDBManager.hasUnreadAtMessage(channel);
        return new BattleConversion(channel, hasMore, hasAtMessage);
    }

    private IConversation getCountryConversation() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        // Reads the field directly, unlike getChatChannel's getCountryChannel, so no initial load
        // is triggered here.
        final ChatChannel channel = channelManager.countryChannel;
        boolean hasMore = hasMoreMessage(channel);
        final boolean hasAtMessage = ChatDBManager.hasUnreadAtMessage(channel);
        return new CountryConversion(channel, hasMore, hasAtMessage);
    }

    private IConversation getAllianceConversation() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        final ChatChannel channel = channelManager.allianceChannel;
        // Returns null when the user has an alliance id but the channel object does not exist yet;
        // getConversationList skips that case.
        return channel != null ? new AllianceConversation(channel, hasMoreMessage(channel), ChatDBManager.hasUnreadAtMessage(channel)) : null;
    }

    private IConversation getGlobalConversation() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        // Looked up by a fixed channel type and the class's own conversation id. Unlike country or
        // alliance, no history or @-message flags are computed.
        final ChatChannel channel = channelManager.getChannel(12, GlobalConversation.getConversationId());
        return new GlobalConversation(channel);
    }

    private IConversation getLocalConversation() {
        final ChannelManager channelManager = ChannelManager.getInstance();
        // Same pattern as the global lookup, with its own type and id.
        final ChatChannel channel = channelManager.getChannel(13, LocalConversation.getConversationId());
        return new LocalConversation(channel);
    }

    /**
     * The fixed ids are matched first, and channelType is ignored for them. For example,
     * ("global_conversation_id", 3) returns the global conversation. Any other id goes through
     * getChatChannel with the given type and BaseConversation.wrap, and the @-message flag is
     * always false there.
     */
    private IConversation getConversation(String channelId, int channelType) {
        final IConversation conversation;
        if ("system_conversation_id".equals(channelId)) {
            conversation = getSystemConversation();
        } else if ("global_conversation_id".equals(channelId)) {
            conversation = getGlobalConversation();
        } else if ("local_conversation_id".equals(channelId)) {
            conversation = getLocalConversation();
        } else if ("country_system_conversation_id".equals(channelId)) {
            conversation = getCountrySystemConversation();
        } else if ("alliance_system_conversation_id".equals(channelId)) {
            final ChatChannel allianceSysChannel = getChatChannel("alliance_system_conversation_id", 0);
            conversation = new AllianceSystemConversation(allianceSysChannel, hasMoreMessage(allianceSysChannel));
        } else {
            ChatChannel chatChannel = getChatChannel(channelId, channelType);
            boolean hasMore = hasMoreMessage(chatChannel);
            SDKLog.d(TAG, "channelId: " + channelId + ", hasMore: " + hasMore);
            conversation = BaseConversation.wrap(chatChannel, hasMore, false);
        }
        return conversation;
    }

    /**
     * Resolves a channel from the UI's id and type, and makes sure it has had its first load. Type
     * 0 only knows the two system ids; any other id with type 0 gives null. Types 1 and 2 ignore
     * channelId entirely.
     */
    private ChatChannel getChatChannel(String channelId, int channelType) {
        ChatChannel channel = null;
        switch (channelType) {
            // system conversations: country or alliance system channel
            case 0: {
                if ("country_system_conversation_id".equals(channelId)) {
                    channel = ChannelManager.getInstance().getCountrySysChannel();
                } else if ("alliance_system_conversation_id".equals(channelId)) {
                    channel = ChannelManager.getInstance().getAllianceSysChannel();
                }
                break;
            }
            case 1: {
                channel = ChannelManager.getInstance().getCountryChannel();
                break;
            }
            case 2: {
                channel = ChannelManager.getInstance().getAllianceChannel();
                break;
            }
            default: {
                // The UI type is converted with ConversationType.toChannelType before the lookup,
                // because ChannelManager is keyed by channel type.
                channel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(channelType), channelId);
                break;
            }
        }

        // The hasInitLoaded guard makes loadMoreMsg run only for the first load, not on every
        // lookup of an already loaded channel.
        if (channel != null && !channel.hasInitLoaded()) {
            SDKLog.d(TAG, "channelId: " + channelId + ", loadMoreMsg");
            channel.loadMoreMsg();
        }

        return channel;
    }

    /**
     * Only random chat room types need work on entry: a room id is requested over the WebSocket.
     * Every other type does nothing here.
     */
    private void enterConversationImpl(final String channelId, final int channelType) {
        SDKLog.d(TAG, "channelId: " + channelId + ", type: " + channelType);
        // random chat rooms request a room id, type 5 by game language
        if (channelType == 6) {
            // Type 6 requests a room with an empty language argument, while type 5 passes the
            // configured game language.
            WebSocketManager.getInstance().getRandomChatRoomId("");
        } else if (channelType == 5) {
            WebSocketManager.getInstance().getRandomChatRoomId(
                    ConfigManager.getInstance().gameLang);
        }
    }

    /**
     * The parameter is a group key such as "message" or "mod", not a single channel id. Never
     * returns null: a missing or empty source gives a new empty list. Each non-null channel that
     * has not had its first load is sent loadMoreMsg as a side effect.
     */
    private List<ChatChannel> getAllMsgChannels(String channelId) {
        List<ChatChannel> chatChannelList = ChannelManager.getInstance()
                .getAllMsgChannelById(channelId);
        final List<ChatChannel> channelList;

        if (chatChannelList != null && !chatChannelList.isEmpty()) {
            channelList = new ArrayList<>(chatChannelList.size());
            for (ChatChannel channel : chatChannelList) {
                if (channel != null) {
                    if (!channel.hasInitLoaded()) {
                        channel.loadMoreMsg();
                    }
                    channelList.add(channel);
                }
            }
            SDKLog.d(TAG, "channelId:" + channelId + ", size:" + channelList.size());
        } else {
            channelList = new ArrayList<>();
        }

        return channelList;
    }

    // 是否还有历史消息
    private boolean hasMoreMessage(ChatChannel channel) {
        // Null channels and channels over their configured message limit report false without
        // touching the database. Group channels ask for a history time range before the earliest
        // loaded create time with a window of 20; any non-null pair means more exists. Single
        // chats instead fetch at most one message at that time boundary and check whether the
        // result is non-empty.
        boolean hasMore = false;
        if (channel != null && !isLimitMessage(channel)) {
            if (!WrapUtils.isSingleChat(channel)) {
                Pair<Long, Long> created = DBManager.getInstance().getHistoryTimeRange(channel.getChatTable(), channel.getMinCreateTime(), 20);
                hasMore = created != null;
            } else {
                List<MsgItem> msgItems = DBManager.getInstance().getMsgsByTime(channel.getChatTable(), channel.getMinCreateTime(), 1);
                hasMore = msgItems != null && !msgItems.isEmpty();
            }
        }
        return hasMore;
    }

    /**
     * Dispatches on type: 0 goes to the system handling, random chat rooms return false, and every
     * other type loads through getMoreMessageImpl.
     */
    private boolean getMoreMessage(String channelId, int channelType) {
        boolean hasMore = false;
        switch (channelType) {
            case 0:
                hasMore = getMoreSysMessageImpl(channelId, channelType);
                break;
            // random chat rooms have no history to load
            case 5:
                break;
            case 6:
                break;
            default:
                hasMore = getMoreMessageImpl(channelId, channelType);
                break;
        }
        return hasMore;
    }

    /**
     * The combined system id loads both system channels. Both calls run, because each result is
     * stored before the OR. It reports true if either side issued a load; for example, a country
     * side over its limit and an alliance side under it gives true. Unknown ids, or a type other
     * than 0, give false.
     */
    private boolean getMoreSysMessageImpl(
            String channelId, int channelType) {
        boolean hasMore = false;
        if (channelType == 0) {
            if ("country_system_conversation_id".equals(channelId)) {
                hasMore = getMoreMessageImpl("country_system_conversation_id", channelType);
            } else if ("alliance_system_conversation_id".equals(channelId)) {
                hasMore = getMoreMessageImpl("alliance_system_conversation_id", channelType);
            } else if ("system_conversation_id".equals(channelId)) {
                boolean countrySys = getMoreMessageImpl("country_system_conversation_id", channelType);
                boolean allianceSys = getMoreMessageImpl("alliance_system_conversation_id", channelType);
                hasMore = countrySys || allianceSys;
            }
        }
        return hasMore;
    }

    /**
     * Starts a database load of older messages from the channel's earliest loaded create time. The
     * true result only means a load was issued, not that rows were found. It is false when the
     * channel is missing or over its limit.
     */
    private boolean getMoreMessageImpl(String channelId, int channelType) {
        boolean hasMore;
        final ChatChannel channel = getChatChannel(channelId, channelType);
        if (channel != null && !isLimitMessage(channel)) {
            // hasMsgItemInDB is only logged here and does not affect the result.
            SDKLog.d(TAG, "getMoreMessageImpl" + channel.hasMsgItemInDB());
            ChannelManager.getInstance().loadMoreMsgFromDB(channel, -1, -1,
                    channel.getMinCreateTime(), true);
            hasMore = true;
        } else {
            hasMore = false;
        }
        return hasMore;
    }

    // country (10) and alliance (8) system channels stop loading past their configured maximum
    private boolean isLimitMessage(ChatChannel channel) {
        if (channel != null) {
            if (channel.channelType == 10) {
                final int countrySysMaxMessageCount = ConfigManager.getInstance().getChatSetting().getCountrySystemMessageCount();
                return channel.msgList != null && channel.msgList.size() > countrySysMaxMessageCount;
            } else if (channel.channelType == 8) {
                final int allianceSysMaxMessageCount = ConfigManager.getInstance().getChatSetting().getAllianceSystemMessageCount();
                return channel.msgList != null && channel.msgList.size() > allianceSysMaxMessageCount;
            }
        }
        return false;
    }

    /**
     * Drives three independent outputs for a received or loaded channel: the conversation id on
     * mSubject, the latest message to the game when sync is switched on, and the floating chat
     * view for type 14 channels.
     */
    private void notifyConversation(ChatChannel channel) {
        if (channel != null) {
            String conversationId = WrapUtils.wrapConversationId(channel);
            // An empty wrapped id skips only the subject emission; the other two outputs still
            // run.
            if (!TextUtils.isEmpty(conversationId)) {
                SDKLog.d(TAG, "notifyConversation conversationId:" + conversationId);
                mSubject.onNext(conversationId);
            }

            // The switch is read on every event, so changing it takes effect on the next message.
            if (SwitchManager.isEnable("sync_game_other_tab_latest_message")) {
                final MsgItem msgItem = LastMessageHelper.getLastMessage(channel);
                if (msgItem != null) {
                    ChatServiceController.getInstance().postLatestChatMessage(msgItem);
                }
            }

            if (channel.channelType == 14) {
                final MsgItem msgItem = LastMessageHelper.getLastMessage(channel);
                // Unlike the sync branch above, the last message is passed on even when it is
                // null.
                ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(channel, msgItem);
            }
        }
    }

    /**
     * Mirrors notifyConversation, but uses the sent msgItem directly instead of looking up the
     * channel's last message. Horn messages also go to the scroll subject.
     */
    private void notifyMessageSend(ChatChannel channel, MsgItem msgItem) {
        if (channel != null) {
            String conversationId = WrapUtils.wrapConversationId(channel);
            if (!TextUtils.isEmpty(conversationId)) {
                SDKLog.d(TAG, "conversationId:" + conversationId);
                mSubject.onNext(conversationId);
            }

            // Both regular horns and common horns count as scrolling text.
            if (msgItem != null && (msgItem.isHornMessage() || CommonMessageHelper.isCommonHorn(msgItem))) {
                notifyScrollText(msgItem);
            }

            if (SwitchManager.isEnable("sync_game_other_tab_latest_message")
                    && msgItem != null) {
                // Guarded for null here because the sync call always receives the sent item, never
                // a looked-up one.
                ChatServiceController.getInstance().postLatestChatMessage(msgItem);
            }

            if (channel.channelType == 14) {
                ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(channel, msgItem);
            }
        }
    }

    /**
     * Null items are dropped, so scroll subscribers never receive null.
     */
    private void notifyScrollText(MsgItem msgItem) {
        if (msgItem != null) {
            SDKLog.d(TAG, "notifyScrollText");
            mScrollSubject.onNext(msgItem);
        }
    }

    /**
     * Each method returns a cold Single: the outer query runs on Schedulers.io each time it is
     * subscribed, so two subscriptions run the query twice. Results are delivered on the IO thread
     * unless the caller adds observeOn. An exception thrown in subscribe reaches the subscriber as
     * an error.
     */
    private class ConversationApiImplWrapper {

        public ConversationApiImplWrapper() {
        }

        public Single<IConversationList> querySingleConversationList() {
            return Single.create(new SingleOnSubscribe<IConversationList>() {
                @Override
                public void subscribe(SingleEmitter<IConversationList> emitter) throws Exception {
                    // Builds the full list off the calling thread, including the database history
                    // and @-message queries.
                    emitter.onSuccess(ConversationApiImpl.this.getConversationList());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleBlockConversationList() {
            return Single.create(new SingleOnSubscribe<IConversationList>() {
                @Override
                public void subscribe(SingleEmitter<IConversationList> emitter) throws Exception {
                    // Runs the blocked-channel scan on the IO thread.
                    emitter.onSuccess(ConversationApiImpl.this.getBlockConversationList());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleModConversationList() {
            return Single.create(new SingleOnSubscribe<IConversationList>() {
                @Override
                public void subscribe(SingleEmitter<IConversationList> emitter) throws Exception {
                    // Only the mod group is fetched here, without the message conversations.
                    emitter.onSuccess(ConversationApiImpl.this.getModConversationList());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IConversationList> querySingleCustomConversationList() {
            return Single.create(new SingleOnSubscribe<IConversationList>() {
                @Override
                public void subscribe(SingleEmitter<IConversationList> emitter) throws Exception {
                    // Includes both message and mod conversations, so both channel groups are
                    // fetched on the IO thread.
                    emitter.onSuccess(ConversationApiImpl.this.getCustomConversationList());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IConversation> querySingleConversation(final String channelId,
                                                             final int channelType) {
            return Single.create(new SingleOnSubscribe<IConversation>() {
                @Override
                public void subscribe(SingleEmitter<IConversation> emitter) throws Exception {
                    // channelId and channelType are captured as finals, so every subscription
                    // resolves the same conversation.
                    emitter.onSuccess(ConversationApiImpl.this.getConversation(channelId, channelType));
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<Boolean> querySingleMoreMessage(final String channelId, final int channelType) {
            return Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                    // For most types this also starts a database load, so each subscription issues
                    // another load of older messages.
                    emitter.onSuccess(ConversationApiImpl.this.getMoreMessage(channelId, channelType));
                }
            }).subscribeOn(Schedulers.io());
        }
    }
}
