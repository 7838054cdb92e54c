/*
 * An emoji pack as the config lists it (read by Gson): id, name, description, price, tab icon,
 * small or big emojis, and its emojis.
 */
package com.dalrolio.chatservice.view.emoj;

import com.dalrolio.chatservice.util.downzip.DownLoadEntity;

import java.util.ArrayList;
import java.util.List;

public class EmojGroupEntity {
    private String groupId;
    private String name;
    private String description;
    private String price;
    private int icon;
    private EmojIcon.Type type = EmojIcon.Type.EMOJ;
    private List<EmojIcon> details = new ArrayList<>();

    public EmojGroupEntity(String groupId, String name, EmojIcon.Type type) {
        this.groupId = groupId;
        this.name = name;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public EmojIcon.Type getType() {
        return type;
    }

    public List<EmojIcon> getDetails() {
        return details;
    }

    private String imageUrlPrefix;
    private transient DownLoadEntity downLoadEntity;

    /** Where the group's pictures are on the CDN, when the config names a place of its own. */
    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    /** The download of the group's package; null until one starts. */
    public DownLoadEntity getDownLoadEntity() {
        return downLoadEntity;
    }
}
