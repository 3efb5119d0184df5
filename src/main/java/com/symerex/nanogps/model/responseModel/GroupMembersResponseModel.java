/*
 * Pairs one admin GroupMember with a list of member GroupMembers; having no name annotations, it
 * is mapped by the field names admin and members.
 */
package com.symerex.nanogps.model.responseModel;

import com.symerex.nanogps.model.GroupMember;

import java.util.List;

public class GroupMembersResponseModel
{
    public GroupMember admin;
    public List<GroupMember> members;

    public GroupMember getAdmin() { return admin; }

    public List<GroupMember> getMembers() { return members; }

    public void setAdmin(GroupMember admin) { this.admin = admin; }

    public void setMembers(List<GroupMember> members) { this.members = members; }
}
