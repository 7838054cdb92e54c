/*
 * What the game asks of its publishing channel: the channel's name, which picks the permission
 * check and the device id source, its package, its push token and FCM support, and any work the
 * channel does once the phone state permission is granted.
 */
package org.dalvaria.stac.empire.publish;

public interface IPublishChannel {
	String AMAZON = "amazon";

	String getPublishChannel();

	String getPackageName();

	String getParseNotifyToken();

	boolean isSupportFCM();

	void registerFCM();

	void extraProcess();
}
