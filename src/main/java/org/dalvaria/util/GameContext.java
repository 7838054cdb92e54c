/*
 * Where the game's Java parts find the running game: the game activity and its publishing
 * channel. All three answers come from the activity that IF keeps.
 */
package org.dalvaria.util;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public class GameContext {
	public static IF getGameInstance() {
		return IF.getInstance();
	}

	public static IF getActivityInstance() {
		return IF.getInstance();
	}

	public static IPublishChannel getGamePublisher() {
		return IF.getInstance().getPublishImpl();
	}
}
