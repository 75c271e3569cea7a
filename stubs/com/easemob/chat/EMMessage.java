// Stand-in for the EaseMob chat SDK: a text message from one user to another user or to a group, unread until marked read.
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final String text;
    public boolean unread = true;

    /** A message to the logged-in user. */
    public EMMessage(String from, String text) {
        this(from, null, text);
    }

    /** A message to a user or, with a group id, to a group. */
    public EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }
}
