/*
 * Decodes a chat message's extra JSON into display settings (horn, bubble images, title, content,
 * expiry and click rules) and turns them into styled text. The constructor parses the data string
 * and copies the result onto itself, so a bad string leaves every field at its default. The
 * getters build strings and spans lazily and cache them. gotoGame marks the message as clicked,
 * writes the re-serialized JSON back onto the message and into the database, runs the click
 * action, and then drops the content span cache. toJson and parse use the same keys, so an extra
 * survives a round trip through JSON.
 */
package com.dalrolio.chatservice.chatui.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;

import org.json.JSONObject;

public class MessageExtra extends MessageSpan{

    private static final String TAG = "MessageExtra";
    /**
     * Values expected in mSourceType; nothing in this class branches on them.
     */
    public static final int FROM_GAME = 1;
    public static final int FROM_SERVER = 2;
    public static final int FROM_WEB = 3;
    
    protected int mSourceType;//数据来源,1-客户端,2-服务器,3-web后台
    protected int mIsShowHorn;//聊天喇叭是否显示 0-不显示 1-显示
    protected String mBubbleImage;
    /**
     * Only carried through: read from and written back to the "post" key, never interpreted here.
     */
    protected int mPost;
    protected TitleInfo mTitleInfo;//文字消息的title
    protected ContentInfo mContentInfo;//文字消息的content
    protected EndTimeInfo mEndTimeInfo;//文字消息的限时消息
    protected int mSelfCanClick;
    protected int mRecordClickState;//跳转完成后是否记录点击状态
    protected String mClickBubbleImage;//点击后气泡图

    protected MsgItem mMessage;
    protected String mContent;

    public MessageExtra(){
    }

    /**
     * parse returns null on empty or malformed data. The new object then keeps zero flags and null
     * infos, so horn, self-click and click recording are all off, and the content falls back to
     * the raw text.
     */
    public MessageExtra(MsgItem message,String content,String data){
        this.mMessage = message;
        this.mContent = content;
        MessageExtra extra = parse(data);
        if(extra != null){
            clone(extra);
        }
    }

    /**
     * Assigns the same info object references, so the parsed instance and this one share them.
     */
    private void clone(MessageExtra messageExtra){
        this.mSourceType = messageExtra.mSourceType;
        this.mIsShowHorn = messageExtra.mIsShowHorn;
        this.mPost = messageExtra.mPost;
        this.mBubbleImage = messageExtra.mBubbleImage;
        this.mTitleInfo = messageExtra.mTitleInfo;
        this.mContentInfo = messageExtra.mContentInfo;
        this.mEndTimeInfo = messageExtra.mEndTimeInfo;
        this.mSelfCanClick = messageExtra.mSelfCanClick;
        this.mRecordClickState = messageExtra.mRecordClickState;
        this.mClickBubbleImage = messageExtra.mClickBubbleImage;
        this.mClicked = messageExtra.mClicked;
    }

    public boolean isShowHorn(){
        return mIsShowHorn == 1;
    }

    //自己的消息是否可以点击
    public boolean canSelfClick(){
        return mSelfCanClick == 1;
    }

    public boolean recordClickStatus(){
        return mRecordClickState == 1;
    }

    /**
     * Set to 1 once clicked; it only counts while click recording is on.
     */
    private int mClicked;
    public boolean hasClicked(){
        // With recording off this is always false, so the message can be followed again and again.
        return recordClickStatus() ? mClicked == 1 : false;
    }

    public boolean hasBubbleImage(){
        return !TextUtils.isEmpty(mBubbleImage);
    }

    public String getBubbleImage(){
        return mBubbleImage;
    }

    public boolean hasClickBubbleImage(){
        return !TextUtils.isEmpty(mClickBubbleImage);
    }

    public String getClickBubbleImage(){
        return mClickBubbleImage;
    }





    private String mTitleCache;
    public String getTitle(){
        // An empty result is not held in effect: when the lookup yields "", the next call looks it
        // up again.
        if(TextUtils.isEmpty(mTitleCache)){
            if(mTitleInfo != null){
                mTitleCache = mTitleInfo.getTitle();
            }else{
                mTitleCache = "";
            }
        }
        return mTitleCache;
    }

    private Spannable mTitleSpanCache;
    /**
     * The span is built once and cached, so the isExpire of the first call picks the normal or
     * gray colour for the life of this object.
     */
    public Spannable getTitleSpan(boolean isExpire){
        if(mTitleSpanCache == null){
            if(mTitleInfo != null){
                mTitleSpanCache = mTitleInfo.getSpan(getTitle(), isExpire);
            }else{
                mTitleSpanCache = new SpannableString(getTitle());
            }
        }
        return mTitleSpanCache;
    }

    private String mContentCache;
    public String getContent(){
        // Follows the same empty-string rule as getTitle. If mContent is null and there is no
        // ContentInfo, null is returned.
        if(TextUtils.isEmpty(mContentCache)){
            if(mContentInfo != null){
                mContentCache = mContentInfo.getContent(mContent);
            }else{
                mContentCache = mContent;
            }
        }
        return mContentCache;
    }

    public void setContentInfo(ContentInfo contentInfo){
        this.mContentInfo = contentInfo;
    }

    public void setPost(int post){
        this.mPost = post;
    }

    private Spannable mContentSpanCache;
    public Spannable getContentSpan(){
        if(mContentSpanCache == null){
            if(mContentInfo != null){
                // The click state is built into the span, which is why gotoGame clears this cache
                // after a click.
                mContentSpanCache = mContentInfo.getSpan(mMessage,getContent(),hasClicked());
            }else{
                mContentSpanCache = new SpannableString(getContent());
            }
        }
        return mContentSpanCache;
    }

    public boolean isSupportExpire(){
        return mEndTimeInfo != null;
    }

    /**
     * Returns 0 when the message has no end time info.
     */
    public int getExpireDuration(){
        int duration = 0;
        if(mEndTimeInfo != null){
            duration = mEndTimeInfo.getExpireDuration();
        }
        return duration;
    }

    /**
     * Precondition: isSupportExpire() is true, since mEndTimeInfo is used without a check.
     */
    public Spannable getExpireSpan(){
        return mEndTimeInfo.getSpan();
    }


    /**
     * Delegates to the base four-argument appendSpan with the stored message.
     */
    public void appendSpan(String content, boolean clicked, SpannableStringBuilder builder) {
        super.appendSpan(mMessage, content, clicked, builder);
    }

    @Override
    public JSONObject toJson(){
        return toJson(false);
    }

    /**
     * hasClicked is written only when asked, so plain toJson produces an extra without click
     * state, while gotoGame's persisted copy keeps it. The key "recordClickStatu" must stay
     * spelled exactly as parse reads it.
     */
    public JSONObject toJson(boolean isRecordClicked){
        JSONObject object = new JSONObject();
        try{
            object.put("sourceType",mSourceType);
            object.put("isShowHorn",mIsShowHorn);
            object.put("post",mPost);
            object.put("bubbleImageName",mBubbleImage);
            if(mTitleInfo != null){
                object.putOpt("titleInfo",mTitleInfo.toJson());
            }

            if(mContentInfo != null){
                object.putOpt("contentInfo", mContentInfo.toJson());
            }

            if(mEndTimeInfo != null){
                object.putOpt("endTimeInfo",mEndTimeInfo.toJson());
            }

            object.put("isSelfCanClick", mSelfCanClick);
            object.put("recordClickStatu",mRecordClickState);
            if(isRecordClicked){
                object.put("hasClicked",mClicked);
            }

            object.put("clickedBubbleImageName",mClickBubbleImage);
        }catch (Exception err){
            SDKLog.d(TAG,"toJson err:",err);
        }

        return object;
    }

    /**
     * The guards run in order, and any one of them ends the call before anything is marked, saved
     * or launched.
     */
    public static void gotoGame(Context context,MsgItem message){
        if(message == null || message.getMessageExtra() == null){
            return;
        }
        MessageExtra messageExtra = message.getMessageExtra();

        //自己的消息并且不允许点击
        if(message.isSelfMsg() && !messageExtra.canSelfClick()){
            return;
        }

        //如果不是自己的消息，并且已经点击过则不进行跳转
        if(!message.isSelfMsg() && messageExtra.hasClicked()){
            return;
        }

        // Without a ClickInfo there is no target, so nothing is marked clicked or saved.
        if(messageExtra.mContentInfo == null || messageExtra.mContentInfo.mClickInfo == null){
            return;
        }

        boolean hasClickRecord = false;
        // The mark is set before saving so that toJson(true) below writes hasClicked = 1.
        if(messageExtra.recordClickStatus()){
            hasClickRecord = true;
            messageExtra.mClicked = 1;
        }

        if(hasClickRecord){
            JSONObject jsonObject = messageExtra.toJson(true);
            // The serialized extra replaces attachmentId, and the message row is updated in its
            // channel's table, so the stored row carries the click. A message with no channel is
            // launched but not saved.
            if(jsonObject != null && message.chatChannel != null){
                message.attachmentId = jsonObject.toString();
                DBManager.getInstance().updateMessage(message, message.chatChannel.getChatTable());
            }
        }

        // Wait-type share messages use the separate gotoGameWait entry point.
        if(message.isGameShareWaitMessage()){
            messageExtra.mContentInfo.mClickInfo.gotoGameWait(context);
        }else{
            messageExtra.mContentInfo.mClickInfo.gotoGame(context);
        }

        // Runs after the action so the next render rebuilds the content span with the new click
        // state instead of reusing the cached one.
        message.invalidMessageExtra();
        messageExtra.mContentSpanCache = null;
    }

    /**
     * Empty or malformed JSON is logged and yields null rather than an exception.
     */
    public static MessageExtra parse(String json){
        MessageExtra messageExtra = null;
        try{
            if(TextUtils.isEmpty(json)){
                throw new IllegalArgumentException("Json is null!");
            }
            messageExtra = parse(new JSONObject(json));
        }catch (Exception err){
            SDKLog.e(TAG,"parse message extra err:",err);
            messageExtra = null;
        }
        return messageExtra;
    }

    public static MessageExtra parse(JSONObject object){
        MessageExtra messageExtra = null;
        try{
            if(object == null){
                throw new IllegalArgumentException("MessageExtra is null!");
            }
            messageExtra = new MessageExtra();
            // Missing keys default to 0, so horn and click recording stay off unless their keys
            // are 1.
            messageExtra.mSourceType = object.optInt("sourceType",0);
            messageExtra.mIsShowHorn = object.optInt("isShowHorn",0);
            // optString gives "" for a missing key, which makes hasBubbleImage false.
            messageExtra.mBubbleImage = object.optString("bubbleImageName");
            messageExtra.mPost = object.optInt("post",0);

            JSONObject titleObj = object.optJSONObject("titleInfo");
            if(titleObj != null){
                messageExtra.mTitleInfo = TitleInfo.parse(titleObj);
            }

            JSONObject contentObj = object.optJSONObject("contentInfo");
            // Called even when contentInfo is absent; what a null object yields is up to
            // ContentInfo.parse.
            messageExtra.mContentInfo = ContentInfo.parse(contentObj);

            JSONObject endTimeObj = object.optJSONObject("endTimeInfo");
            if(endTimeObj != null){
                messageExtra.mEndTimeInfo = EndTimeInfo.parse(endTimeObj);
            }

            // Defaults to -1 rather than 0, so canSelfClick is true only when the key is present
            // and equal to 1.
            messageExtra.mSelfCanClick = object.optInt("isSelfCanClick",-1);
            messageExtra.mRecordClickState = object.optInt("recordClickStatu",0);
            messageExtra.mClickBubbleImage = object.optString("clickedBubbleImageName");

            // Restores the click mark that toJson(true) writes.
            messageExtra.mClicked = object.optInt("hasClicked",0);
        }catch (Exception err){
            SDKLog.e(TAG,"parse message extra err:",err);
            messageExtra = null;
        }
        return messageExtra;
    }
}
