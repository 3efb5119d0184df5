/*
 * Holds two Group lists under the keys admin and member; either is null when its key is absent.
 */
package com.symerex.nanogps.model.responseModel;

import com.symerex.nanogps.model.Group;

import java.util.List;

public class UserGroupsResponseModel
{
    public List<Group> admin;
    public List<Group> member;

    public List<Group> getAdmin() { return admin; }

    public List<Group> getMember() { return member; }

    public void setAdmin(List<Group> admin) { this.admin = admin; }

    public void setMember(List<Group> member) { this.member = member; }
}
