package com.mimedex.yst.util;

import android.text.TextUtils;

/**
 * 聊天图片缩略图地址：在原图地址后加上宽高参数，由图片服务器按尺寸缩放
 */
public class ThumbUrlUtil {

	/**
	 * 例如 getThumbUrl("https://a/b.jpg", 200, 300) → "https://a/b.jpg?w=200&h=300"；
	 * 空地址原样返回。
	 */
	public static String getThumbUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// A URL that already has a query string gets the size appended with "&", e.g. "a.jpg?v=1"
		// becomes "a.jpg?v=1&w=200&h=300".
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
	}
}
