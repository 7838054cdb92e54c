/*
 * One emoji of the game's emoji packs as the config lists it (read by Gson): group, id, name, its
 * resource or its picture on the device or the CDN, and whether it is a small or a big one.
 */
package com.dalrolio.chatservice.view.emoj;

import com.dalrolio.chatservice.config.ConfigManager;

public class EmojIcon {
    public enum Type {
        EMOJ, BIG_EMOJ
    }

    private String groupId;
    private String id;
    private String name;
    private int icon;
    private int dt = 1;
    private String iconPath;
    private Type type = Type.EMOJ;

    public EmojIcon(String groupId, String id, String name, Type type) {
        this.groupId = groupId;
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getDt() {
        return dt;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconCNDPath() {
        return ConfigManager.getCDNUrl("emoj/" + groupId + "/" + id + ".png");
    }

    public Type getType() {
        return type;
    }

    /** The drawable that stands for a big emoji while its picture loads; 0 for none. */
    public int getBigIcon() {
        return icon;
    }
}
