// Stand-in for the EaseMob chat service, in process: accounts, login, the messages sent and received and their listeners.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    public final Map<String, String> accounts = new HashMap<>();
    public final List<EMMessage> messages = new ArrayList<>();
    private final List<EMEventListener> eventListeners = new ArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    public String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Logs in and calls back on the calling thread; the stand-in accepts every account. */
    public void login(String user, String password, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) listener.onConnected();
    }

    public void createAccountOnServer(String user, String password) throws EaseMobException {
        if (accounts.containsKey(user)) throw new EaseMobException(-1015, "user already exists");
        accounts.put(user, password);
    }

    public void loadAllConversations() {
    }

    public void logout() {
        currentUser = null;
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) count++;
        }
        return count;
    }

    /** Sends a message of the logged-in user: it is kept, read, in its conversation. Returns false when logged out. */
    public boolean sendMessage(EMMessage message) {
        if (currentUser == null) return false;
        message.unread = false;
        messages.add(message);
        return true;
    }

    /** The messages with a user (both ways) or of a group, oldest first. */
    public List<EMMessage> getConversation(String peer) {
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage m : messages) {
            boolean toMe = m.getTo() == null || m.getTo().equals(currentUser);
            if (peer.equals(m.getTo()) || peer.equals(m.getFrom()) && toMe) list.add(m);
        }
        return list;
    }

    /**
     * Receives a message as the chat server would push it to the logged-in user: it is held
     * unread and each event listener is told. Returns false (nothing delivered) when logged out.
     */
    public static boolean deliverMessage(EMMessage message) {
        if (instance.currentUser == null) return false;
        instance.messages.add(message);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : new ArrayList<>(instance.eventListeners)) listener.onEvent(event);
        return true;
    }
}
