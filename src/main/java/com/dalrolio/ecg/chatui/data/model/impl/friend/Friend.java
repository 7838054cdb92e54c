/*
 * A plain chat user: BaseFriend's behaviour with no action of its own.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;

public class Friend extends BaseFriend {
    public Friend(UserInfo friend) {
        super(friend);
    }
}
