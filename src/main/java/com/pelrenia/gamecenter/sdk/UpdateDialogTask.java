/*
 * Main-thread step that shows the update dialog for the fetched GameInfo, reaching the
 * UpdateManager through the check task that posted it.
 */
package com.pelrenia.gamecenter.sdk;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;

/**
 * 显示更新对话框任务
 *
 */
class UpdateDialogTask implements Runnable {
    final GameInfo info;
    final UpdateCheckTask owner;

    UpdateDialogTask(UpdateCheckTask updateCheckTask, final GameInfo info) {
        this.owner = updateCheckTask;
        this.info = info;
    }

    @Override
    public void run() {
        UpdateManager.showUpdateDialog(owner.owner, info);
    }
}
