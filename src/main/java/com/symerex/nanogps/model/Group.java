/*
 * Carries a group's id, name, code, qr, member count, member limit, image and admin, all as
 * strings, and is Parcelable so it can be passed between Android components. The Parcel
 * constructor and writeToParcel must list the eight fields in the same order (id, name, code, qr,
 * membersNo, maxMembers, img, admin). Reordering only one side quietly swaps values, for example
 * membersNo ending up in maxMembers.
 */
package com.symerex.nanogps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable {
    /**
     * membersNo and maxMembers are strings, so any numeric comparison needs a parse by the caller,
     * and a null or non-numeric value is not guarded here.
     */
    public String id, name, code, qr, membersNo, maxMembers, img, admin;

    public Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        qr = in.readString();
        membersNo = in.readString();
        maxMembers = in.readString();
        img = in.readString();
        admin = in.readString();
    }

    /**
     * Typed Creator that the platform uses to rebuild a Group from a Parcel, or to allocate an
     * array when a list of groups is unparcelled.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String getAdmin() {
        return admin;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMaxMembers() {
        return maxMembers;
    }

    public String getMembersNo() {
        return membersNo;
    }

    public String getName() {
        return name;
    }

    public String getQr() {
        return qr;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMaxMembers(String maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setMembersNo(String membersNo) {
        this.membersNo = membersNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; every field is written as a string, nulls included, in the order the
     * Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(qr);
        dest.writeString(membersNo);
        dest.writeString(maxMembers);
        dest.writeString(img);
        dest.writeString(admin);
    }

    @Override
    public String toString() {
        return "Group{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", qr='" + qr + '\'' +
                ", membersNo='" + membersNo + '\'' +
                ", maxMembers='" + maxMembers + '\'' +
                ", img='" + img + '\'' +
                ", admin='" + admin + '\'' +
                '}';
    }
}
