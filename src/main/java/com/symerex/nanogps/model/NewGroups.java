/*
 * Gson target for a group summary: SerializedName maps the JSON keys id, name and img onto
 * groupId, nameGroup and imgGroup, and Gson skips any other keys in the JSON.
 */
package com.symerex.nanogps.model;

import com.google.gson.annotations.SerializedName;

public class NewGroups {

    @SerializedName("id")
    public String groupId;
    @SerializedName("name")
    public String nameGroup;
    @SerializedName("img")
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
