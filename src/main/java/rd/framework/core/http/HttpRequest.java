/*
 * Sends a blocking HTTP POST with HttpURLConnection and returns the whole response as a UTF-8
 * string. post builds either a URL-encoded form body or a multipart body from text fields and file
 * maps. Any non-200 status becomes a StatusException carrying the code, and every network error is
 * thrown to the caller. postRequest is the instance wrapper that logs and returns null instead of
 * throwing.
 */
package rd.framework.core.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import rd.framework.core.exception.LogUtil;

/**
 * 同步的http post请求，只能在非UI线程中调用
 */
public class HttpRequest {
	private static final String CHARSET = "UTF-8";
	private Context mContext;

	public HttpRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * 表单方式post请求
	 * @return 响应内容，失败时返回null
	 */
	public String postRequest(String url, Map<String, String> params) {
		try {
			// Any IOException, including a timeout or a bad status, ends up as null here.
			return post(url, params, null);
		} catch (IOException e) {
			LogUtil.e(mContext, url + " : " + e);
			return null;
		}
	}

	/** 服务器返回了非200的状态码 */
	static class StatusException extends IOException {
		private static final long serialVersionUID = 1L;
		/**
		 * The HTTP status code, which callers read to build their error text.
		 */
		final int code;

		StatusException(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	/**
	 * files为null时以表单提交，否则以multipart/form-data提交参数和文件
	 */
	static String post(String url, Map<String, String> params, List<Map<String, File>> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows 15 s to connect and 30 s between reads; running out of either raises
			// SocketTimeoutException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out;
			if (files == null) {
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (sb.length() > 0) sb.append('&');
						// Null values are sent as empty strings. Example: name "a b" and id null
						// become name=a+b&id=, with pairs ordered as the map iterates.
						sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
					}
				}
				byte[] body = sb.toString().getBytes(CHARSET);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The body length is known in advance, so it is sent with a fixed Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				out = conn.getOutputStream();
				out.write(body);
			} else {
				// The boundary only has to be absent from the content; the timestamp makes each
				// request's boundary different.
				String boundary = "----rdFormBoundary" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// File sizes are not summed, so the total length is unknown; chunked mode streams
				// the parts without buffering the whole body.
				conn.setChunkedStreamingMode(8192);
				out = conn.getOutputStream();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						writePart(out, boundary, "form-data; name=\"" + e.getKey() + "\"", null);
						out.write((e.getValue() == null ? "" : e.getValue()).getBytes(CHARSET));
						out.write("\r\n".getBytes(CHARSET));
					}
				}
				for (Map<String, File> group : files) {
					for (Map.Entry<String, File> e : group.entrySet()) {
						File file = e.getValue();
						// Each file becomes a part named by its map key and carrying the file's
						// own name. All groups are written in list order.
						writePart(out, boundary, "form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"",
								"application/octet-stream");
						InputStream in = new FileInputStream(file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						out.write("\r\n".getBytes(CHARSET));
					}
				}
				// The closing boundary ends with two extra dashes, which tells the server where
				// the last part ends.
				out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			}
			out.close();
			// getResponseCode waits for the server's reply once the body has been written and
			// closed.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new StatusException(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			return body.toString(CHARSET);
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}

	private static void writePart(OutputStream out, String boundary, String disposition, String contentType) throws IOException {
		// Writes the part's header block: the boundary line, Content-Disposition, an optional
		// Content-Type, and then a blank line. The caller then writes the content and its trailing
		// CRLF.
		StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n")
				.append("Content-Disposition: ").append(disposition).append("\r\n");
		if (contentType != null) sb.append("Content-Type: ").append(contentType).append("\r\n");
		out.write(sb.append("\r\n").toString().getBytes(CHARSET));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
	}
}
