/*
 * The player's own chat settings kept by the global config; so far whether alliance messages are
 * pushed to the device. The config server sends it and the game changes it.
 */
package com.dalrolio.chatservice.config;

public class UserSetting {
    private volatile boolean alliancePush;

    public boolean isAlliancePush() {
        return alliancePush;
    }

    public void setAlliancePush(boolean alliancePush) {
        this.alliancePush = alliancePush;
    }
}
