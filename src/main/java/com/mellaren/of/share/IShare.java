/*
 * One share channel as its callers see it: share sends a ShareContent on its way, and the
 * ShareListener set on that content hears how it ended, with the content's share type and one of
 * ShareManager's SHARE_SUCCESS, SHARE_FAILED or SHARE_CANCEL.
 */
package com.mellaren.of.share;

public interface IShare {

    void share(ShareContent content);

    interface ShareListener {
        void onShareResult(int shareType, int result);
    }
}
