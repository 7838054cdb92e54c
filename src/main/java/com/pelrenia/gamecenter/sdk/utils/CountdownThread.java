/*
 * Sends a countdown to a Handler from a background thread, one message per second with what set to
 * the remaining count down to 0. A start of 3 sends 3, 2, 1 and 0, four messages about one second
 * apart.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.os.Handler;
import android.os.Message;

public class CountdownThread extends Thread {
    private Handler handler;
    private int countdown = 6;

    public CountdownThread(Handler hdl, int second) {
        handler = hdl;
        countdown = second;
    }

    @Override
    public void run() {
        Message msg;
        try {
            while (countdown > -1) {
                msg = new Message();
                msg.what = countdown;
                if (null != handler) {
                    handler.sendMessage(msg);
                }
                --countdown;

                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
