package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

class WaliAgreementHandler extends Handler {
     final ViewWaliAgreement page;

     WaliAgreementHandler(ViewWaliAgreement agreementPage) {
          super();
          page = agreementPage;
     }

      /**
       * Every message, whatever its what, calls loadAgreementPage; Runnables posted to this handler
       * never run.
       */
      public void dispatchMessage(Message message) {
           page.loadAgreementPage();
      }
}
