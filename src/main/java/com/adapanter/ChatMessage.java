/*
 * Holds one chat message, filled through its setters. KabareAdapter reads only getMessage, getDate
 * and getIsme, and getIsme picks the row's side and fill.
 */
package com.adapanter;

/**
 * One message of a chat: the user's own or the companion's, with its text and date.
 */
public class ChatMessage {
    private long id;
    /**
     * True for the user's own message; it is set through setMe and read back through getIsme.
     */
    private boolean isMe;
    private boolean isImage;
    private String message;
    private String date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsme() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public boolean getisImage() {
        return isImage;
    }

    public void setisImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
