package com.pelrenia.gamecenter.sdk;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(UpdateManager paramUpdateManager) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt) {
      dialogInterface.dismiss();
    }
}
