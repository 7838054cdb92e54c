/*
 * Watches edits to LoginPanel's account field, reading and writing the panel's accountInput and
 * passwordInput directly.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class AccountTextWatcher
        implements TextWatcher
{
    final LoginPanel owner;
    private boolean rewriting;

    AccountTextWatcher(LoginPanel paramLoginPanel) {
        owner = paramLoginPanel;
    }
    
    public void afterTextChanged(Editable paramEditable) {}
    
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
    
    // Sanitizes the account text; a change at the start clears the password.
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
        // Any setText, including the one below, reports start 0. The sanitizing rewrite is
        // skipped on re-entry so it leaves the password alone.
        if (rewriting) {
            return;
        }
        if (paramInt1 > 0)
        {
          String str1 = this.owner.accountInput.getText().toString();
          String str2 = LocalUtils.removeIllegalChars(str1);
          if (!str1.equals(str2)) {
            rewriting = true;
            try {
              this.owner.accountInput.setText(str2);
            } finally {
              rewriting = false;
            }
          }
          // Moves the cursor to the end, whether or not the text was rewritten.
          this.owner.accountInput.setSelection(this.owner.accountInput.length());
        } else {
          if (this.owner.passwordInput == null) {
            return;
          }
          this.owner.passwordInput.setText("");
        }
    }
}
