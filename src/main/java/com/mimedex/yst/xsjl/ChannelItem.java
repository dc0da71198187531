package com.mimedex.yst.xsjl;

/** 与患教资料的ChannelItem相同（字段和内部类都继承自它）。 */
public class ChannelItem extends com.mimedex.yst.hjzl.ChannelItem {
}
