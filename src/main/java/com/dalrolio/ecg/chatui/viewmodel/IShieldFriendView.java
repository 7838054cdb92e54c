/*
 * A row of the shield list: shield or unshield the user with its button.
 */
package com.dalrolio.ecg.chatui.viewmodel;

public interface IShieldFriendView {
    boolean isShield();

    void unShieldFriend();

    void shieldFriend();

    boolean hasButton();

    String getButtonName();

    int getButtonBackground();
}
