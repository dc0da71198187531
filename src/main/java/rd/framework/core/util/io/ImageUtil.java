/*
 * Writes a Bitmap to a file as JPEG and fetches a Bitmap over HTTP; both log failures instead of
 * throwing them.
 */
package rd.framework.core.util.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的保存与下载
 */
public class ImageUtil {

	/** 以JPEG格式保存图片 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality is 90 of 100, and the stream is still closed in finally when compress or
			// flush fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e("ImageUtil", "saveBitmap " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** 下载图片（阻塞，不能在UI线程调用），失败返回null */
	public static Bitmap getBitmapFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				// This returns null, without throwing, when the response body cannot be decoded as
				// an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ImageUtil", "getBitmapFromUrl " + url, e);
			return null;
		} finally {
			// The connection is released after the stream is closed, on success and on failure
			// alike.
			if (conn != null) conn.disconnect();
		}
	}
}
