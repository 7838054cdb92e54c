/*
 * A settings row of a conversation or group: title, content and a switch whose changes go back
 * through checkSetting.
 */
package com.dalrolio.ecg.chatui.viewmodel;

public interface IChatSettingView {
    String getTitle();

    String getContent();

    boolean isCheck();

    void checkSetting(boolean isCheck);
}
