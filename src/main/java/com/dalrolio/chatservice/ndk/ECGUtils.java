/*
 * Read-side feature checks: some negate the "disabled" flags that ECGNaviteAdapter writes into
 * ECGNativeSwitch, and others ask SwitchManager by key.
 */
package com.dalrolio.chatservice.ndk;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.gswitch.SwitchManager;

public class ECGUtils{
		//判断是否白名单
		public static boolean chatWhiteEnable() {
			// Native code is queried over JNI on every call; the result is true only when both
			// that answer and SwitchUtils.chatWhiteEnable are true.
			boolean back = (boolean) JniController.getInstance().excuteJNIMethod("getWhiteListSwitch", null);
			return SwitchUtils.chatWhiteEnable&&back;
		}
		
		//消息格式化功能是否打开
		public static boolean formatMessageEnable() {
			// Negated because the stored flag means "disabled"; its default false therefore reads
			// as enabled.
			return !ECGNativeSwitch.sFormatMessageDisable;
		}
		//时间轴裁剪是否打开
		public static boolean timeLineCropEnable() {
			return !ECGNativeSwitch.sTimeLineCropDisable;
		}
		//时间轴翻译功能是否打开
		public static boolean timeLineTranslateEnable() {
			return !ECGNativeSwitch.sTimeLineTranslateDisable;
		}
		//时间轴评论功能优化是否打开
		public static boolean timeLineCommentOptEnable() {
			return !ECGNativeSwitch.sTimeLineCommentOptDisable;
		}		
		//截屏功能是否打开
		public static boolean screenShotEnable() {
			return ECGNativeSwitch.sScreenShotEnable;
		}
		//红包功能是否打开
		public static boolean envelopeMessageEnable() {
			return ECGNativeSwitch.sEnvelopeMessageEnable;
		}
		
		public static boolean timeLineEnable() {
			return SwitchManager.isEnable("forum_android");
		}
		public static boolean timeLineReviewEnable() {
			return SwitchManager.isEnable("forum_need_review_android");
		}
		public static boolean timeLineLogEnable() {
			return SwitchManager.isEnable("forum_log_android");
		}
		//时间轴帖子内容规范化功能是否启动
		public static boolean timeLineRegulationEnable(){
			return SwitchManager.isEnable("forum_regulation_android");
		}

		//是否启用自定义长链开关
		public static boolean customWebSocketEnable(){
			// Either the local SwitchUtils flag or the remote "cs_custom_room_socket" switch is
			// enough to enable it.
			return SwitchUtils.customWebsocketEnable || SwitchManager.isEnable("cs_custom_room_socket");
		}
}
