package com.gamecastor.backend;

/**
 * One stored row of UserDetail, UserDetailSms or the saved chats. timer is the call's duration,
 * "No Record" until a call is ended, and null for a saved chat.
 */
public class User {
    private final long userId;
    private final String name, contact, img, timer;

    public User(long userId, String name, String contact, String img, String timer) {
        this.userId = userId;
        this.name = name;
        this.contact = contact;
        this.img = img;
        this.timer = timer;
    }

    public long getuserId() {
        return userId;
    }

    public String getname() {
        return name;
    }

    public String getcontact() {
        return contact;
    }

    public String getimg() {
        return img;
    }

    public String gettimer() {
        return timer;
    }
}
