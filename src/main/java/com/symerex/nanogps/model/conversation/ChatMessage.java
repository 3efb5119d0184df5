/*
 * Holds one chat message as public fields with bean accessors; the two-argument constructor starts
 * a new message, and path is set only through setPath.
 */
package com.symerex.nanogps.model.conversation;

import com.google.firebase.Timestamp;

import java.util.Calendar;

public class ChatMessage
{
    public String message;
    public String path;
    public String senderId;
    public Timestamp time;
    public boolean seen;

    /**
     * Leaves all fields null or false, for mappers that create an instance and then fill it.
     */
    public ChatMessage()
    {
    }

    public ChatMessage(String message, String senderId)
    {
        this.message = message;
        this.senderId = senderId;
        seen = false;
        // Stamped with the device clock at construction, not with a server time.
        time = new Timestamp(Calendar.getInstance().getTime());
    }

    public String getMessage() { return message; }

    public String getPath() { return path; }

    public String getSenderId() { return senderId; }

    public Timestamp getTime() { return time; }

    public boolean isSeen() { return seen; }

    public void setMessage(String message) { this.message = message; }

    public void setPath(String path) { this.path = path; }

    public void setSeen(boolean seen) { this.seen = seen; }

    public void setSenderId(String senderId) { this.senderId = senderId; }

    public void setTime(Timestamp time) { this.time = time; }
}
