/*
 * Gson target for a group's id, image, name and member list; each Java field is renamed from its
 * JSON key, so the annotations, not the field names, decide the mapping.
 */
package com.symerex.nanogps.model.responseModel;

import com.google.gson.annotations.SerializedName;

import com.symerex.nanogps.model.GroupLinkMember;

import java.util.List;

public class GroupLinkMembersResponseModel
{
    @SerializedName("id")
    public String idGroup;

    @SerializedName("img")
    public String imgGroup;

    /**
     * Each element becomes a GroupLinkMember.MemberLinkGroup; the list is null when the key is
     * absent.
     */
    @SerializedName("members")
    public List<GroupLinkMember.MemberLinkGroup> members;

    @SerializedName("name")
    public String nameGroup;

    public String getIdGroup() { return idGroup; }

    public String getImgGroup() { return imgGroup; }

    public List<GroupLinkMember.MemberLinkGroup> getMembers() { return members; }

    public String getNameGroup() { return nameGroup; }

    public void setIdGroup(String idGroup) { this.idGroup = idGroup; }

    public void setImgGroup(String imgGroup) { this.imgGroup = imgGroup; }

    public void setMembers(List<GroupLinkMember.MemberLinkGroup> members) { this.members = members; }

    public void setNameGroup(String nameGroup) { this.nameGroup = nameGroup; }
}
