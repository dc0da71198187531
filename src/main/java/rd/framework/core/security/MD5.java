/*
 * Digests the UTF-8 bytes with MessageDigest. The b & 0xff mask stops negative bytes from
 * sign-extending, so each byte gives exactly two hex digits. A null input is hashed as the empty
 * string, and the checked exceptions are rethrown as IllegalStateException.
 */
package rd.framework.core.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位大写十六进制字符串
 */
public class MD5 {

	public String encrypt(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((src == null ? "" : src).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
