/*
 * Hands out a new MD5 instance on every call; nothing is cached.
 */
package rd.framework.core.security;

/**
 * 加密工具的获取入口
 */
public class SecurityFactory {

	public static MD5 getMD5() {
		return new MD5();
	}
}
