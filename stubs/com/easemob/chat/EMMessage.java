// Stand-in for the EaseMob chat SDK: a received text message, unread until marked read.
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final String text;
    public boolean unread = true;

    public EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }
}
