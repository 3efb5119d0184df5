/*
 * Holds a conversation's member id list, its time stamp and a Firestore reference to its last
 * message document; the implicit no-argument constructor leaves all three null.
 */
package com.symerex.nanogps.model.conversation;

import com.google.firebase.firestore.DocumentReference;

import com.google.firebase.Timestamp;

import java.util.List;

public class Conversation
{
    /**
     * A reference to a stored document, not the message itself.
     */
    public DocumentReference lastMessage;
    public List<String> members;
    public Timestamp timeStamp;

    public DocumentReference getLastMessage() { return lastMessage; }

    public List<String> getMembers() { return members; }

    public Timestamp getTimeStamp() { return timeStamp; }

    public void setLastMessage(DocumentReference lastMessage) { this.lastMessage = lastMessage; }

    public void setMembers(List<String> members) { this.members = members; }

    public void setTimeStamp(Timestamp timeStamp) { this.timeStamp = timeStamp; }
}
