/*
 * A friend request row: accept or refuse it with its button.
 */
package com.dalrolio.ecg.chatui.viewmodel;

public interface INewFriendView {
    boolean isAccept();

    void acceptFriend();

    void refuseFriend();

    boolean hasButton();

    String getButtonName();

    int getButtonBackground();
}
