/*
 * The class the SDK's resource files under com/pelrenia/gamecenter/sdk/resource are read through
 * (StringTable, ImageResources); it holds nothing itself.
 */
package com.pelrenia.gamecenter.sdk;

final class ResourceAnchor {
}
