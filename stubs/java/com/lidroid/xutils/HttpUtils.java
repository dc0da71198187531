// Stand-in for xUtils 2's HttpUtils: sends a request on a worker thread over HttpURLConnection (form
// fields url-encoded, or multipart/form-data when files are added) and reports back on the UI thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler UI = new Handler(Looper.getMainLooper());
	private static final String CHARSET = "UTF-8";
	/** Upload progress is reported about every this many bytes. */
	private static final int PROGRESS_STEP = 64 * 1024;

	/**
	 * This send returns nothing, unlike the one in xUtils, which returns an HttpHandler that can
	 * cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>(200, (T) execute(method, url, params, callBack));
					UI.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					final HttpException error = e.getCause() instanceof HttpException ? (HttpException) e.getCause()
							: new HttpException(e);
					UI.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}

	private String execute(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<?> callBack)
			throws IOException {
		String form = params == null ? "" : encode(params.getBodyParams());
		boolean multipart = params != null && !params.getFileParams().isEmpty();
		if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				if (multipart) {
					writeMultipart(conn, params, callBack);
				} else {
					byte[] body = form.getBytes(CHARSET);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new IOException(new HttpException(status, conn.getResponseMessage()));
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				result.write(buf, 0, n);
			}
			in.close();
			// Download progress is reported only once, after the whole body has been read, whereas
			// xUtils reports it as the body arrives.
			progress(callBack, result.size(), result.size(), false);
			return result.toString(CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	private void writeMultipart(HttpURLConnection conn, RequestParams params, RequestCallBack<?> callBack)
			throws IOException {
		String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream fields = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			fields.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
					+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(CHARSET));
		}
		long total = fields.size();
		Map<String, File> files = params.getFileParams();
		byte[][] fileHeads = new byte[files.size()][];
		int i = 0;
		for (Map.Entry<String, File> e : files.entrySet()) {
			fileHeads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET);
			total += fileHeads[i++].length + e.getValue().length() + 2;
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(CHARSET);
		total += end.length;
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		fields.writeTo(out);
		long current = fields.size(), reported = 0;
		i = 0;
		byte[] buf = new byte[8192];
		for (File file : files.values()) {
			out.write(fileHeads[i]);
			current += fileHeads[i++].length;
			InputStream in = new FileInputStream(file);
			try {
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					if (current - reported >= PROGRESS_STEP) {
						progress(callBack, total, reported = current, true);
					}
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
			current += 2;
		}
		out.write(end);
		out.close();
		progress(callBack, total, total, true);
	}

	private static void progress(final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		UI.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
		}
		return sb.toString();
	}
}
