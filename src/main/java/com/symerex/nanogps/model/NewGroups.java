package com.symerex.nanogps.model;

import c.g.f.b0.b_2;

/**
 * The annotation strings "id", "name" and "img" differ from the field names, and they match those
 * used on GroupLinkMember.
 */
public class NewGroups {

    @b_2("id")
    public String groupId;
    @b_2("name")
    public String nameGroup;
    @b_2("img")
    public String imgGroup;

    public String getGroupId() {
        return groupId;
    }

    public String getImgGroup() {
        return imgGroup;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImgGroup(String imgGroup) {
        this.imgGroup = imgGroup;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }
}
