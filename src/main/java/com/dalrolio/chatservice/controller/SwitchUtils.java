/*
 * Local feature flags of the chat service that no server switch covers; all start off.
 */
package com.dalrolio.chatservice.controller;

public class SwitchUtils {
    public static boolean chatWhiteEnable = false;
    public static boolean customWebsocketEnable = false;
    public static boolean modDataToServiceEnable = false;
    public static boolean lordFrameShow = false;
    public static boolean messageLimitDisable = false;
    public static boolean vkShareDisEnable = false;
}
