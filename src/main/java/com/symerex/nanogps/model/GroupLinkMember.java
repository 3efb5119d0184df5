/*
 * Gson mapping for a group together with its members. SerializedName maps the JSON keys id, name
 * and img onto idGroup, nameGroup and imgGroup, and the key members onto a list of
 * MemberLinkGroup. That nested class maps its own id, name, email, mobile and img keys the same
 * way. Because both levels reuse the key names id, name and img, the class a value lands in
 * depends only on its nesting in the JSON.
 */
package com.symerex.nanogps.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupLinkMember {

    @SerializedName("id")
    public String idGroup;
    @SerializedName("name")
    public String nameGroup;
    @SerializedName("img")
    public String imgGroup;

    public String getIdGroup() {
        return idGroup;
    }

    public String getImgGroup() {
        return imgGroup;
    }

    /**
     * Returns the list exactly as Gson set it, which is null when the JSON had no members key; no
     * empty list is substituted.
     */
    public List<MemberLinkGroup> getMembers() {
        return members;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public void setIdGroup(String idGroup) {
        this.idGroup = idGroup;
    }

    public void setImgGroup(String imgGroup) {
        this.imgGroup = imgGroup;
    }

    public void setMembers(List<MemberLinkGroup> members) {
        this.members = members;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    /**
     * Declared after the accessors but deserialized like the other fields, since Gson matches by
     * the serialized name, not by position in the source.
     */
    @SerializedName("members")
    public List<MemberLinkGroup> members;

    public static class MemberLinkGroup {

        @SerializedName("id")
        public String idMember;
        @SerializedName("name")
        public String nameMember;
        @SerializedName("email")
        public String emailMember;
        @SerializedName("mobile")
        public String mobileMember;
        @SerializedName("img")
        public String imgMember;

        public String getEmailMember() {
            return emailMember;
        }

        public String getIdMember() {
            return idMember;
        }

        public String getImgMember() {
            return imgMember;
        }

        public String getMobileMember() {
            return mobileMember;
        }

        public String getNameMember() {
            return nameMember;
        }

        public void setEmailMember(String emailMember) {
            this.emailMember = emailMember;
        }

        public void setIdMember(String idMember) {
            this.idMember = idMember;
        }

        public void setImgMember(String imgMember) {
            this.imgMember = imgMember;
        }

        public void setMobileMember(String mobileMember) {
            this.mobileMember = mobileMember;
        }

        public void setNameMember(String nameMember) {
            this.nameMember = nameMember;
        }
    }
}
