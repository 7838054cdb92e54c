/*
 * The publishing channel of this build, cn_mihy: it asks for the phone state permission, has no
 * Parse push token and no FCM, so push goes through GCM or Baidu, and needs no extra work once the
 * permission is granted.
 */
package com.mellaren.of.publish;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public class PublishImpl implements IPublishChannel {
	@Override
	public String getPublishChannel() {
		return "cn_mihy";
	}

	@Override
	public String getPackageName() {
		return IF.getInstance().getPackageName();
	}

	@Override
	public String getParseNotifyToken() {
		return "";
	}

	@Override
	public boolean isSupportFCM() {
		return false;
	}

	@Override
	public void registerFCM() {
	}

	@Override
	public void extraProcess() {
	}
}
