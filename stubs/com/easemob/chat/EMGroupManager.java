// Stand-in for the EaseMob chat SDK: the groups of the logged-in user, as the chat server lists them.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public final List<EMGroup> groups = new ArrayList<>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }

    public List<EMGroup> getAllGroups() {
        return groups;
    }
}
