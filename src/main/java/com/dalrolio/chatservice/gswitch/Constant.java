/*
 * Default values of the switches, applied before the values the game passes (NATIVE_DEFAULT) and
 * before those the switch server sends (CHAT_DEFAULT). No switch has a default yet: an unknown
 * switch reads as off.
 */
package com.dalrolio.chatservice.gswitch;

import java.util.Collections;
import java.util.Map;

class Constant {
    static final Map<String, Boolean> NATIVE_DEFAULT = Collections.emptyMap();
    static final Map<String, Boolean> CHAT_DEFAULT = Collections.emptyMap();
}
