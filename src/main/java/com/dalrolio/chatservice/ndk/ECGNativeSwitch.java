/*
 * Holds package-private static feature flags for native-related chat behaviour, covering message
 * formatting, timeline cropping, translation and comments, screenshots and report red-package
 * reminders. All of them start false.
 */
package com.dalrolio.chatservice.ndk;

/**
 * native信息
 */
class ECGNativeSwitch {

    /***
     * 格式优化问题开关
     */
    static boolean sFormatMessageDisable = false;

    /***
     * 时间轴裁剪、翻译漏掉优化、时间轴评论异常优化
     */
    static boolean sTimeLineCropDisable = false;
    static boolean sTimeLineTranslateDisable = false;
    static boolean sTimeLineCommentOptDisable = false;

    /***
     * 截屏开关
     */
    static boolean sScreenShotEnable = false;

    /***
     * 战报红包提醒
     */
    static boolean sEnvelopeMessageEnable = false;
}
