/*
 * The game's application. The VK SDK has to be set going from Application.onCreate (VKSdk.initialize
 * refuses any other caller), so it starts here, and VkShareUtil.init, which the game activity calls,
 * finds it going.
 */
package org.dalvaria.IF;

import android.app.Application;

import com.vk.sdk.VKSdk;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		VKSdk.initialize(this);
	}
}
