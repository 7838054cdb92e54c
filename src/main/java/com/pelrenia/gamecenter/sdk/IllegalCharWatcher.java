/*
 * Watches the username field of an AccountRegisterView. Any change starting at position 0,
 * including a full replacement by setText, clears the password field. Characters matching the
 * pattern are removed by rewriting the field, and the rewriting flag mutes the nested callback.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IllegalCharWatcher implements TextWatcher {
  final AccountRegisterView owner;
  private boolean rewriting;

  @Override
  public void afterTextChanged(Editable editable) {
    
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count,
      int after) {
    
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before,
      int count) {
    // The rewrite below re-enters with start 0; skipping it there keeps the password.
    if (rewriting) {
      return;
    }
    if(start <= 0){
         // passwordEdit is assigned after this watcher is attached, hence the null check.
         if(owner.passwordEdit != null){
           owner.passwordEdit.setText("");
        }
    }
    // Strip path-unsafe characters and whitespace from the username
    String text = owner.usernameEdit.getText().toString();
    // Matches the characters / \ : * ? < > | " and any whitespace, so "ab c/d" becomes "abcd".
    Pattern p = Pattern.compile("[/\\\\:*?<>|\\\"\\s\\n\\t]");
    Matcher m = p.matcher(text);
    String result = m.replaceAll("");
    if(!text.equals(result)) {
        rewriting = true;
        owner.usernameEdit.setText(result);
        rewriting = false;
    }
    // Runs after every change, so the caret always ends up at the end of the username.
    owner.usernameEdit.setSelection(owner.usernameEdit.length());
  }
  
  IllegalCharWatcher(AccountRegisterView iv) {
    owner = iv;
  }

}
