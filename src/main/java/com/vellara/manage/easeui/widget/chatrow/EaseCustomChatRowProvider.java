/*
 * Lets an adapter get custom rows per message: the number of row types, each message's type, and
 * the row.
 */
package com.vellara.manage.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * <Pre>自由消息</Pre>
 */
public interface EaseCustomChatRowProvider {

  EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

  int getCustomChatRowType(EMMessage message);

  int getCustomChatRowTypeCount();
}
