/*
 * Plain channel record passed between the channel store and the news home page, filled through its
 * setters.
 */
package com.mimedex.yst.hjzl;

/**
 * 一个资讯栏目：id、名称、在"我的栏目"中的顺序，selected为1表示已选入我的栏目。
 */
public class ChannelItem {

	private int id;
	private String name;
	private int orderId;
	/**
	 * Set to 1 for every channel taken from the server reply.
	 */
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
