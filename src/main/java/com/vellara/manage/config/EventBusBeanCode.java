/*
 * Defines int codes that label event objects, so code that receives an event can switch on which
 * update is meant; each code's meaning is given in its line comment. Because receivers tell events
 * apart only by these numbers, every code must stay distinct.
 */
package com.vellara.manage.config;

/**
 * 类Bean的Code
 * 
 * 
 */
public class EventBusBeanCode {
    /**
     * Codes run one after another from 0X01 to 0X1A, which is 1 to 26, with no gaps; a new code
     * placed at 0X1B avoids colliding with an existing one.
     */
    public static final int SEND_MSG_SUCCESS = 0X01;// 消息发送成功
    public static final int UPDATE_MSG_CODE = 0X02;// 更新消息界面
    public static final int NEED_RELOAD_MSG_CODE = 0X03;// 接收到新消息需要重新拉取刷新消息界面
    public static final int DELETE_ONE_MSG = 0X04;// 删除掉一条消息刷新界面
    public static final int HAVE_NEW_MSG_MAIN = 0X05;// 来了聊天消息更新MainActivity
    public static final int HAVE_NEW_MSG_WORKCIRCLE = 0X06;// 来了工作圈消息去更新工作圈所有消息列表
    public static final int NEW_MSG_FOR_HUANXIN = 0X07;// 新消息
    public static final int READ_MSG_FOR_HUANXIN = 0X08;// 阅读了消息
    public static final int UPDATE_MAIN_TAB = 0X09;// 更新主界面四个TAB的角标
    /**
     * Hex values continue past 9 as 0X0A to 0X0F, so this is 10 and OPEN_WORKCIRCLE is 15.
     */
    public static final int HAVE_NEW_NOTIFY_FOR_REPORT = 0X0A;// 新公告角标
    public static final int OPEN_WORKCIRCLE_FLAG = 0X0B;// 收到工作圈消息
    public static final int OPEN_NOTIFY_FOR_REPORT_FLAG = 0X0C;// 收到新公告
    public static final int READ_NOTIFITION_ID = 0X0D;// 阅读通知公告
    public static final int OPEN_NOTIFY_FOR_REPORT = 0X0E;// 打开公告
    public static final int OPEN_WORKCIRCLE = 0X0F;// 阅读工作圈角标
    public static final int READ_NEW_WORKCIRCLE = 0X10;// 阅读工作圈
    public static final int UPDATE_MSG_COUNT_FOR_REOPRT = 0X11;// 更新消息阅读数量
    public static final int READ_ONE_TAG_MSG = 0X12;// 阅读了角标中的某一条消息
    public static final int UPDATE_TAB_MSG_COUNT = 0X13;// 重新计算消息数量重新设置
    public static final int UPDATE_MAIN_TAB_MENUS = 0X14;// 更新主界面下面TABmenu
    public static final int SHOW_MAIN_VIEW_ALPHA_BG = 0X15;// 显示主界面的Alpha背景
    public static final int CLOSE_MAIN_VIEW_ALPHA_BG = 0X16;// 关闭主界面的Alpha背景
    public static final int DOWNLOAD_FILE_IS_ALL_DELETED = 0X17;// 文件全部删除完毕
    public static final int UPDATE_CHAT_GROUP = 0X18;// 更新群聊名称{需要刷新相关数据界面}
    public static final int CHAT_EXIT_GROUP = 0X19;// 退出群聊{需要关闭聊天界面}
    public static final int DELETE_NOTIFITION_ID = 0X1A;// 删除未读消息
}
