/*
 * Holds string keys shared by the chat screens, extending EaseConstant so that its constants can
 * also be reached through this class. The values name list items, broadcast actions, account
 * states and a robot message attribute.
 */
package com.mimedex.yst.util;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String CHAT_ROOM="item_chatroom";
    public static final String CHAT_ROBOT="item_robots";
    /**
     * The short user names are compared as they stand, so changing them changes which
     * conversations match.
     */
    public static final String YST_USERNAME = "d2";
    public static final String HZT_USERNAME = "p3";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
