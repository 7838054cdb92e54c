/*
 * Stand-in for the Weibo SDK's WebpageObject: a web page as a post's media part.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends MediaObject {
}
