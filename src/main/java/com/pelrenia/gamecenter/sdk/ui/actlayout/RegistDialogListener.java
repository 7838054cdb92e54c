/*
 * Dialog click listener holding a ViewRegistPage; its onClick is empty, so a click runs no page
 * code.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

class RegistDialogListener implements android.content.DialogInterface.OnClickListener {
    final ViewRegistPage page;

    RegistDialogListener(ViewRegistPage registPage) {
        page = registPage;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
