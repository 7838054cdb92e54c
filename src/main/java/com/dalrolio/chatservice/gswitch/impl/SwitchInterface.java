/*
 * Loads the chat switches from the switch servers. Factory.create gives the implementation that
 * tries the given URLs in turn.
 */
package com.dalrolio.chatservice.gswitch.impl;

public interface SwitchInterface {
    void init();

    class Factory {
        public static SwitchInterface create(String[] urls) {
            return new SwitchV3Impl(urls);
        }
    }
}
