/*
 * Enumerates the two request methods, GET and POST.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public enum MessageMethod {
	GET, POST
}
