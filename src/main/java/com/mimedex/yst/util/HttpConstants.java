package com.mimedex.yst.util;

public class HttpConstants {

	/**
	 * Cache-Control:HTTP/1.1 规范中定义的一个header字段，
	 * 通过这个字段向客户端传递如何控制页面缓存的方法。
	 * 对于HTTP/1.1 协议的服务器端而言，
	 * 通过在响应中包含Cache-Control字段，
	 * 可以明确表明其要求客户端应遵守的缓存机制。
	 * 表示请求和响应遵循的缓存机制。
	 * 在请求消息或响应消息的头中设置 Cache-Control 并不会影响到另一方
	 */
	public static final String CACHE_CONTROL = "cache-control";

	/**
	 * Kept lower case like CACHE_CONTROL; HTTP header names are case-insensitive.
	 */
	public static final String EXPIRES = "expires";
}
