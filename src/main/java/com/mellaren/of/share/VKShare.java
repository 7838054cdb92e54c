/*
 * Adapts VkShareUtil to BaseShare: init and destroy forward to it, and shareInner passes content
 * straight to VkShareUtil.shareVK. Results come back through VkShareUtil.onActivityResult, which
 * ShareManager calls.
 */
package com.mellaren.of.share;

import android.app.Activity;

import com.mellaren.of.vk.VkShareUtil;

/**
 * <pre>
 *     desc   : vk share
 * </pre>
 */
public class VKShare extends BaseShare {

    /**
     * Protected, so instances come only from this package; ShareManager creates the single one.
     */
    protected VKShare() {
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        VkShareUtil.init(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        VkShareUtil.destroy();
    }

    @Override
    protected void shareInner(ShareContent content) {
        VkShareUtil.shareVK(content);
    }

    @Override
    protected void handlerNotSupport(ShareContent params) {
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_VK;
    }
}
