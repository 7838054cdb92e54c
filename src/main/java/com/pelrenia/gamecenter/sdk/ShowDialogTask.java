/*
 * Main-thread runnable that hands the fetched GameInfo to the owning UpdateChecker's
 * showUpdateDialog(), reaching it through the UpdateCheckTask that posted it.
 */
package com.pelrenia.gamecenter.sdk;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;

class ShowDialogTask implements Runnable {
	final GameInfo info;
	final UpdateCheckTask checkTask;

	ShowDialogTask(UpdateCheckTask paramCheckTask, GameInfo paramGameInfo) {
		this.checkTask = paramCheckTask;
		this.info = paramGameInfo;
	}

	public void run() {
		this.checkTask.updater.showUpdateDialog(this.info);
	}
}
