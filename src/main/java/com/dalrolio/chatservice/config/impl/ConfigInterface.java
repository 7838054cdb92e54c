/*
 * Loads the global chat config from the config servers. Factory.create gives the implementation
 * that tries the given URLs in turn.
 */
package com.dalrolio.chatservice.config.impl;

public interface ConfigInterface {
    void initConfig();

    class Factory {
        public static ConfigInterface create(String[] urls) {
            return new ConfigV3Impl(urls);
        }
    }
}
