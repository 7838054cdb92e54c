/*
 * Stand-in for the Weibo SDK's TextObject: a post's text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
