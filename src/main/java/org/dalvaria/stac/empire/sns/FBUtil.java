/*
 * The engine's side of the share dialogs: nativeFbDialogResult hands the game the result of a
 * Facebook, WeChat or Weibo share dialog (1 success, 2 failure, 3 cancel, or WeChat's own error
 * code on its older path).
 */
package org.dalvaria.stac.empire.sns;

public class FBUtil {

	public static native void nativeFbDialogResult(int result);
}
