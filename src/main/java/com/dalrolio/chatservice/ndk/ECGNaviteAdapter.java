/*
 * Static entry points the native game layer calls into the chat SDK, each forwarding to a manager
 * or helper. Several setters store feature flags in ECGNativeSwitch, and ECGUtils reads them back.
 * Results that must go back to native code, such as ad load and play outcomes, are posted to the
 * GL thread through ECGReflectAdapter before ECGNativeJniAdapter is called. Entries that touch UI
 * first check that ChatServiceController.hostActivity exists and is not finishing, and silently do
 * nothing otherwise.
 */
package com.dalrolio.chatservice.ndk;

import com.dalrolio.chatservice.admob.AdMobApi;
import com.dalrolio.chatservice.admob.AdMobDot;
import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.ImageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.message.MessageClickManager;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.CrossServiceChatManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.PingManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.GooglePlayStore;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.VibratorHelper;
import com.dalrolio.chatservice.util.VideoPlayer;
import com.dalrolio.chatservice.verify.VerifiedManager;

//Native适配函数
public class ECGNaviteAdapter {
	private static final String TAG = "ECGNaviteAdapter";
	
	//静态类方式实现单例
	private static class Instance {
		/**
		 * Holder-class singleton: the instance is created when Instance is first loaded, on the
		 * first getInstance call, and JVM class initialisation makes that creation thread-safe.
		 */
		public static final ECGNaviteAdapter instance = new ECGNaviteAdapter();
	}
	
	//单例方法
	public static ECGNaviteAdapter getInstance(){
		return Instance.instance;
	}

	/**
	 * Private so that only the holder class can create the instance; every other member is static
	 * anyway.
	 */
	private ECGNaviteAdapter() {}
	
	//播放视频
	public static void playVideo(String url, float x, float y, float w, float h) {
		// A null url is logged as an empty string, but the null itself is still passed on to
		// VideoPlayer.
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","playVideo url:"+(url == null ? "" : url)+", x:"+x+", y:"+y+", w:"+w+", h:"+h);
		VideoPlayer.playVideo(url, x, y, w, h);
	}
	
    //停止播放视频
	public static void stopVideo() {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug");
		VideoPlayer.stopVideo();
	}
	
	//消息格式化功能是否关闭
	public static void setFormatMessageDisable(boolean enable) {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","enable", enable);
		// The stored flag means "disabled", and ECGUtils.formatMessageEnable returns its negation,
		// so passing true turns message formatting off.
		ECGNativeSwitch.sFormatMessageDisable = enable;
	}
	//时间轴裁剪和翻译是否关闭
	public static void setTimeLineDisable(boolean cropDisable, boolean translateDisable) {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","cropDisable", cropDisable, "translateDisable", translateDisable);
		// Both are "disabled" flags, which ECGUtils.timeLineCropEnable and timeLineTranslateEnable
		// read inverted.
		ECGNativeSwitch.sTimeLineCropDisable = cropDisable;
		ECGNativeSwitch.sTimeLineTranslateDisable = translateDisable;
	}
	//时间轴评论功能优化开关是否关闭
	public static void setCommentOptDisable(boolean disable) {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","disable", disable);
		ECGNativeSwitch.sTimeLineCommentOptDisable = disable;		
	}
	//截屏功能是否打开
	public static void setScreenShotEnable(boolean enable) {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","enable", enable);
		// Unlike the format and time-line setters, this flag is positive and
		// ECGUtils.screenShotEnable returns it as stored.
		ECGNativeSwitch.sScreenShotEnable = enable;		
	}
	//红包功能是否打开
	public static void setEnvelopeMessageEnable(boolean enable) {
		LogUtil.printVariablesWithFuctionName(2,"chatservice.debug","enable", enable);
		// Positive flag, returned unchanged by ECGUtils.envelopeMessageEnable.
		ECGNativeSwitch.sEnvelopeMessageEnable = enable;
	}
    //跳转应用商店
	public static boolean jumpAppStoreToComment(){
	   return GooglePlayStore.jumpAppStoreToComment();
	}
	//投诉功能
	public static void showComplaintView(){
	   GooglePlayStore.showComplaintDialog();
	}

	//单聊发送消息给指定用户
    public static void singleChatSendMessageToUser(String sendToUid,String extraJson,String msg){
   	  WebSocketManager.getInstance().singleChatSendMessageToUser(sendToUid,extraJson,msg);
	}
    /**初始化开关**/
    public static void initSwitch(Object  obj){
        ChatServiceManager.initChatService(obj);
    }
    
    //震动反馈
    public static void feedbackWithType(int type){
    	VibratorHelper.feedbackWithType(type);
    }
    /*翻译*/
    public static void translate(String reqId, String message, String targetLang){
    	TranslateHelper.translate(reqId, message, targetLang);
    }
    //联盟推送
    public static void changePushStatus(int type, int status){
    	// Only type 8 is handled and every other type is ignored; any nonzero status turns
    	// alliance push on, for example status 2 gives true and 0 gives false.
    	if(type == 8){
    		ConfigManager.getInstance().getUserSetting().setAlliancePush(status != 0);
    	}
    }
    
    /** 创建联盟跨服聊天室
     * @param memberUids 跨服成员uid列表
     * @param allianceId 联盟id
     * @param attributeJsonStr 联盟属性json串
     */
    public static void createJoinServiceGroupChat(String memberUids,String allianceId, String attributeJsonStr){
    	// The manager takes allianceId first, so the arguments are reordered here.
    	CrossServiceChatManager.getInstance().createGroup(allianceId, memberUids, attributeJsonStr);
    }
    
    /** 收到申请加入跨服联盟聊天室消息
     * @param applyUid 申请人uid
     * @param allianceId 申请加入的联盟id
     */
    public static void joinApplyJoinServiceGroupChat(String applyUid,String allianceId){
    	CrossServiceChatManager.getInstance().joinGroup(allianceId, applyUid);
    }
    
    //Native设置开关,插件使用native设置的开关
    public static void notifyUserSettingSwitchChange(String switchKey,boolean switchStatus){
    	SDKLog.d(TAG,"switchKey:"+switchKey+"switchStatus:"+switchStatus);
    	// The switch is stored even when the key is not a chat-setting key.
    	SwitchManager.setNativeSwitch(switchKey,switchStatus);
    	//检测用户UI 新配置
    	if("new_chat_setting".equals(switchKey) || "new_chat_setting_android".equals(switchKey)){
    		ChatUIManager.getInstance().setChatUI(switchStatus);
    	}
    }
    
    /*******************google ads*******************/
    //初始化广告
    public static void initConfigGoogleMobileAds(String unitId){
		SDKLog.d(TAG, "initConfigGoogleMobileAds");
		// This overload registers no load listener, so native code gets no load callback from it,
		// unlike initAdMob.
		AdMobManager.getInstance().initAdMob(unitId);
    }
    
    public static boolean isCanPlayGoogleAds(){
    	boolean isCanPlay = AdMobManager.getInstance().isCanShowAdMob();
    	SDKLog.d(TAG, "isCanShowAdMob:" + isCanPlay);
    	return isCanPlay;
    }
    
    public static void playGoogleAdvertise(){
		AdMobManager.getInstance().showAdMob(UIManager.getGameActivity(), new AdMobApi.OnPlayListener() {
			@Override
			public void onPlayResult(final String unitId, final boolean result, int errorCode) {
				// The callback is sent to the GL thread before native is called; if the host
				// activity is gone, ECGReflectAdapter drops the runnable and native never hears
				// the result.
				ECGReflectAdapter.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// The reward is given only on success, but the finish callback below
						// always fires, with 1 for success and 0 for failure.
						if (result) {
							ECGNativeJniAdapter.rewardUserAfterPlayAdvertise();
						}
						ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(result ? 1 : 0, 1);
					}
				});
			}
		});
    }
    
    /********************Google ADMOB*******************/
    public static void initAdMob(final String unitId){
		// Taken before init so the reported duration covers the whole load; for example, start
		// 1000 and end 3500 report 2500 ms.
		final long start = System.currentTimeMillis();
		AdMobDot.adMobInit(unitId);
		AdMobManager.getInstance().initAdMob(unitId, new AdMobApi.OnLoadListener() {
			@Override
			public void onLoadResult(final String unitId, final boolean result, final int errorCode) {
				SDKLog.d(TAG, "onLoadResult unitId:" + unitId + ", result:" + result+", errorCode:"+errorCode);
				// Native is told only about successful loads; failures reach AdMobDot alone,
				// together with their errorCode.
				if (result) {
					ECGReflectAdapter.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							ECGNativeJniAdapter.onAdMobLoadFinish(unitId);
						}
					});
				}
				// Runs for success and failure alike, so every init attempt is followed by exactly
				// one result record.
				long end = System.currentTimeMillis();
				AdMobDot.adMobIniResult(unitId, result, end - start, errorCode);
			}
		});
    }
    
    
    public static boolean isCanShowAdMob(String unitId) {
    	boolean isCanPlay = AdMobManager.getInstance().isCanShowAdMob(unitId);
    	SDKLog.d(TAG, "isCanShowAdMob:" + isCanPlay + ", unitId:"+unitId);
    	return isCanPlay;
    }
    
    public static void showAdMob(String unitId) {
		// The play attempt is recorded before the ad is shown; the result is recorded in the
		// callback.
		AdMobDot.adMobPlay(unitId);
		AdMobManager.getInstance().showAdMob(UIManager.getGameActivity(), unitId, new AdMobApi.OnPlayListener() {
			@Override
			public void onPlayResult(final String unitId, final boolean result, int errorCode) {
				// Unlike playGoogleAdvertise, this path grants no reward and only reports
				// completion with the unit id.
				ECGReflectAdapter.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ECGNativeJniAdapter.onAdMobPlayFinish(unitId, result ? 1 : 0, 1);
					}
				});
				AdMobDot.adMobPlayResult(unitId, result, errorCode);
			}
		});
    }
    
   
    /** 傳入一组ip地址进行ping并给出ping值
     * @param ipStr  ip地址串
     */
    public static void initIPPingResponse(String ipStr){
  	  PingManager.getInstance().queryPingList(ipStr);
    }
    
    /** 中断ip地址的ping
     */
    public static void stopIPPingResponse(){
    	PingManager.getInstance().stopPing();
    }
    
    
    //弹出实名认证界面 cancelable 为true 可以取消 false 不可以取消
    public static void showRealNameAuthView(final boolean cancelable){
    	// When the splash manager reports it has played, the dialog waits for onSplashFinish;
    	// otherwise it opens at once.
    	if(VideoManager.getInstance().getSplashManager().isSplashPlayed()){
			VideoManager.getInstance().getSplashManager().addSplashFinishListener(new SplashVideoManager.Listener() {
				@Override
				public void onSplashFinish() {
					VerifiedManager.showVerifiedDialog(cancelable);
				}
			});
		}else{
			VerifiedManager.showVerifiedDialog(cancelable);
		}
	}
	
	 //关闭实名认证界面
	public static void closeRealNameAuthView(){
		VerifiedManager.closeVerifiedDialog();
	}

    /**
   	 * 是否可以打开界面
   	 * @return true：可以打开聊天界面，false：不可打开聊天界面
   	 */
   	public static boolean isCanOpenChat(){
   		// The result is ChatServiceManager.hasInitChatService; initSwitch is the entry here that
   		// calls initChatService.
   		boolean result = ChatServiceManager.hasInitChatService();
   		SDKLog.d(TAG, "isCanOpenChat result:" + result);
   		return result;
   	}
    
    //是否关闭 launch_video 开关
   	public static boolean doNotPlaylaunchVideoSwitch(){
		// Inverted: this returns true when the splash video is not enabled.
		return !VideoManager.getInstance().getSplashManager().isSplashEnable();
	}

	//播放插页广告
	public static void playInsideRewardVideo(String videoUrl){
		VideoManager.getInstance().getAdMobManger().playAdMobVideo(videoUrl);
	}

   	
	/** 通用消息处理, 参数为Json字符串
   	 */
  	public static void sendMessageCommonMethod(String jsonStr){
  		CommonMessageHelper.sendCommonMessage(jsonStr);
  	}
  	
	//获取最近联系人列表, count:data的数量
	public static String getRecentContactListData(int count){
		String data = ChannelUtils.getRecentContactListData(count);
		SDKLog.d(TAG, "getRecentContactListData count: "+count+", result: "+data);
		return data;
	}

	/********红包相关接口*************/
	//支付结果回调
	public static void notifyPayResult(String resultJson){
		SDKLog.d(TAG, "notifyPayResult resultJson: "+resultJson);
		RedPackageManager.getInstance().notifyPayResult(resultJson);
	}

	//通用接口
	//展示dialog
	public static void notifNativeShowPrompt(String message, boolean isNeedConfirm){
		NativeDialogHelper.showDialog(message, isNeedConfirm);
	}

	//红包领取详情
	public static void notifRedPacketReceiveDetailData(int redPacketType,String dataJsonStr){
		SDKLog.d(TAG, "REDPACKAGE notifRedPacketReceiveDetailData");
		RedPackageManager.getInstance().notifyRedPackageDetail(redPacketType,dataJsonStr);
	}
	
	//红包状态(getRedPackageStatus的回复)
	public static void notifyRedPackageStatus(String redPackageUid, int status){
		SDKLog.d(TAG, "REDPACKAGE notifyRedPackageStatus redPackageUid: "+redPackageUid+", status: "+status);
		RedPackageManager.getInstance().notifyRedPackageStatus(redPackageUid, status);
	}
	
	/********图片存储*************/
	//拷贝图片到相册
	public static void saveImageToPhotoAlbum(String imagePath){
		// The success flag goes straight to ECGNativeJniWrapper on whatever thread ImageHelper
		// reports on, with no GL-thread hop.
		ImageHelper.insertImage(ChatServiceController.hostActivity, imagePath, new ImageHelper.Listener() {
			@Override
			public void onResult(boolean success) {
				ECGNativeJniWrapper.saveImageToPhotoAlbumResult(success);
			}
		});
	}
	
	/********游戏告知正在等待消息点击结果**********/
	public static void notifyClickGameShareMessageResult(String clickParam, boolean shouldCloseChat, String alertStr){
		MessageClickManager.getInstance().onHandlerGameWaitClickResult(clickParam, shouldCloseChat, alertStr);
	}
    /** 开启车队小窗聊天
     * @param teamId 车队id
     * @param x x
     * @param y y
     * @param w w
     * @param h h
     */
	public static void openSmallWindowChatView(String teamId, float x, float y, float w, float h){
		SDKLog.d(TAG, "openSmallWindowChatView teamId:"+(teamId == null ? "" : teamId)+", x:"+x+", y:"+y+", w:"+w+", h:"+h);
		// With no live host activity the float is not shown and the call is silently ignored.
		if(ChatServiceController.hostActivity != null && !ChatServiceController.hostActivity.isFinishing()){
			ChatFloatManager.getInstance().showChatFloat(ChatServiceController.hostActivity, teamId, x, y, w, h);
		}
	}

    //关闭车队小窗聊天
	public static void closeSmallWindowChatView(){
		SDKLog.d(TAG, "closeSmallWindowChatView");
		// The same activity guard as opening, so a hide request during teardown is skipped.
		if(ChatServiceController.hostActivity != null && !ChatServiceController.hostActivity.isFinishing()){
			ChatFloatManager.getInstance().hideChatFloat(ChatServiceController.hostActivity);
		}
	}

    //是否通知车队最新消息
	public static void setNotifyKnightTeamLatestMessage(boolean enable){
		SDKLog.d(TAG, "setNotifyKnightTeamLatestMessage:" + enable);
		ChatFloatManager.getInstance().setNotifyKnightTeamLatestMessage(enable);
	}

	//服务器拒绝加入联盟
	public static void beRejectedAlliance() {
		SDKLog.d(TAG, "beRejectedAlliance");
		ServiceInterface.resetPlayerIsInAlliance(true);
	}
}
