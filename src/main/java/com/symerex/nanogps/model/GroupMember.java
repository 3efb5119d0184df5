/*
 * Extends User with the fields LKL, LKD, status, connection and permission, and makes the whole
 * record Parcelable. The Parcel constructor fills ten inherited values through User's setters and
 * then the five own fields. writeToParcel emits them through the matching getters in exactly that
 * order. Both lists must change together, or every value after the change shifts into the wrong
 * field.
 */
package com.symerex.nanogps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember extends User implements Parcelable {

    public String LKL;
    public String LKD;
    public String status;
    public String connection;
    public String permission;

    /**
     * There is no explicit super call, so User needs an accessible no-argument constructor; the
     * inherited values are restored through setters afterwards.
     */
    public GroupMember(Parcel in) {
        setId(in.readString());
        setName(in.readString());
        setImg(in.readString());
        setEmail(in.readString());
        setMobile(in.readString());
        setAddress(in.readString());
        setGender(in.readString());
        setRelationship(in.readString());
        setJob(in.readString());
        setBirthdate(in.readString());
        // The own fields are read only after all ten inherited ones, matching writeToParcel, where
        // LKL follows getBirthdate.
        LKL = in.readString();
        LKD = in.readString();
        status = in.readString();
        connection = in.readString();
        permission = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(getImg());
        dest.writeString(getEmail());
        dest.writeString(getMobile());
        dest.writeString(getAddress());
        dest.writeString(getGender());
        dest.writeString(getRelationship());
        dest.writeString(getJob());
        dest.writeString(getBirthdate());
        dest.writeString(LKL);
        dest.writeString(LKD);
        dest.writeString(status);
        dest.writeString(connection);
        dest.writeString(permission);
    }

    /**
     * The platform calls this to rebuild a GroupMember from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };


    public String getConnection() {
        return connection;
    }

    public String getLKD() {
        return LKD;
    }

    public String getLKL() {
        return LKL;
    }

    public String getPermission() {
        return permission;
    }

    public String getStatus() {
        return status;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setLKD(String s) {
        LKD = s;
    }

    public void setLKL(String s) {
        LKL = s;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints all fifteen values in the same order the parcel uses, under the label Group.
     */
    @Override
    public String toString() {
        return "Group{" +
                "id='" + getId() + '\'' +
                ", name='" + getName() + '\'' +
                ", img='" + getImg() + '\'' +
                ", email='" + getEmail() + '\'' +
                ", mobile='" + getMobile() + '\'' +
                ", address='" + getAddress() + '\'' +
                ", gender='" + getGender() + '\'' +
                ", relationship='" + getRelationship() + '\'' +
                ", job='" + getJob() + '\'' +
                ", birthdate='" + getBirthdate() + '\'' +
                ", LKL='" + LKL + '\'' +
                ", LKD='" + LKD + '\'' +
                ", status='" + status + '\'' +
                ", connection='" + connection + '\'' +
                ", permission='" + permission + '\'' +
                '}';
    }
}
