/*
 * Immutable validation kinds that pair a trim flag with a failure message; message(String) builds
 * a new Type that keeps trim, so the shared constants never change.
 */
package com.github.lanvetix.fireeye;

/**
 * 校验类型，message(String)返回使用新提示的同类校验
 */
public final class Type {
	/** 必填：不能为空 */
	public static final Type Required = new Type(false, "此项为必填项");
	/** 不能只有空白字符 */
	public static final Type NotBlank = new Type(true, "此项不能为空白");

	private final boolean trim;
	private final String message;

	private Type(boolean trim, String message) {
		this.trim = trim;
		this.message = message;
	}

	public Type message(String message) {
		return new Type(trim, message);
	}
}
