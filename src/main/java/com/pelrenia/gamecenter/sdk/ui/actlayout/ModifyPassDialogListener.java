/*
 * Dialog click listener holding a ViewModifyPass page; its onClick is empty, so a click runs no
 * page code.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

class ModifyPassDialogListener implements android.content.DialogInterface.OnClickListener {
    final ViewModifyPass page;

    ModifyPassDialogListener(ViewModifyPass modifyPage) {
        page = modifyPage;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
