/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the update prompt uses
 * it for its cancel button.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(UpdateManager manager) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
    }
}
