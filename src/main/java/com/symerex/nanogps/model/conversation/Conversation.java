package com.symerex.nanogps.model.conversation;

import c.g.d.s.i_2;

import com.google.firebase.Timestamp;

import java.util.List;

/**
 * setMembers keeps the given list itself without copying, so later edits to that list show here.
 */
public class Conversation
{
    public i_2 lastMessage;
    public List<String> members;
    public Timestamp timeStamp;

    public i_2 getLastMessage() { return lastMessage; }

    public List<String> getMembers() { return members; }

    public Timestamp getTimeStamp() { return timeStamp; }

    public void setLastMessage(i_2 lastMessage) { this.lastMessage = lastMessage; }

    public void setMembers(List<String> members) { this.members = members; }

    public void setTimeStamp(Timestamp timeStamp) { this.timeStamp = timeStamp; }
}
