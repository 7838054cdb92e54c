/*
 * Declares a final class that has no members and holds no constants.
 */
package com.pelrenia.gamecenter.sdk;

public final class SdkConstants {
}
