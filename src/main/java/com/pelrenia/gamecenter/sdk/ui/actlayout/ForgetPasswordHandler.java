package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

class ForgetPasswordHandler extends Handler {
     final ViewForgetPsss page;

     ForgetPasswordHandler(ViewForgetPsss forgetPage) {
          super();
          page = forgetPage;
     }

      /**
       * Every message, whatever its what, calls initWebView; Runnables posted to this handler
       * never run.
       */
      public void dispatchMessage(Message message) {
           page.initWebView();
      }
}
