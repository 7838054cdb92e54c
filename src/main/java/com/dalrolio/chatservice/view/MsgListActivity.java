/*
 * The chat service's mail list screen, from which the game can open a private chat. The chat
 * screens only ask whether they were opened from it (ChatUIImpl, ChatActivityManager); nothing in
 * this code starts it, so it holds no view of its own.
 */
package com.dalrolio.chatservice.view;

import android.app.Activity;

public class MsgListActivity extends Activity {
}
