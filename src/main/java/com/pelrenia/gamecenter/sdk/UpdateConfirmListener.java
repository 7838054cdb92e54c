/*
 * The update dialog's confirm button: closes the dialog and opens the new version's download
 * address in the browser.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    final GameInfo info;

    UpdateConfirmListener(UpdateManager updateManager, GameInfo info) {
        this.owner = updateManager;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkPath()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }
}
