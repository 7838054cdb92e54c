/*
 * Stand-in for QuickAction's ActionItem (not served by any registry): one entry of a QuickAction
 * menu, an action id and its title.
 */
package net.londatiga.android;

public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
