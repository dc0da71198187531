/*
 * Runs requests for one instance, with only the latest call delivering a result. excute reads the
 * URL, form fields and file maps from the HttpRequestInterface on the calling thread. It then
 * posts them through HttpRequest.post on a shared thread pool and hands back either the body or a
 * user-facing error text to that interface on the main thread. A sequence number ties each result
 * to its call, and cancel invalidates the current one. An optional progress dialog is shown before
 * the post and dismissed when the result is delivered.
 */
package rd.framework.core.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rd.framework.core.DialogProgress;
import rd.framework.core.exception.LogUtil;

/**
 * 网络请求的抽象类：excute()在后台线程中post请求，
 * 结果在UI线程中交给getHttpRequestInterface()的onRequestCompleted/onRequestFailured
 */
public abstract class AbsBaseRequestData<T> {
	/**
	 * Shared by every request object; cached threads are reused, and new ones are created when all
	 * are busy.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	protected Context mContext;
	private boolean isShowProgress;
	private DialogProgress dialog;
	/** 每次excute()自增，cancel()也自增，过期请求的结果不再回调 */
	private volatile int requestSeq;

	public AbsBaseRequestData(Context mcontext, boolean isCacheData) {
		this(mcontext, isCacheData, true);
	}

	public AbsBaseRequestData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
		this.mContext = mcontext;
		this.isShowProgress = isShowProgress;
	}

	public abstract HttpRequestInterface getHttpRequestInterface();

	protected abstract T resolveJsonToObject(String jsonData);

	protected abstract String getCacheFileName();

	public abstract void requestDataFromNet(Map<String, String> requestArgs, AbsUIResquestHandler<T> requestHandler);

	public abstract T getDataFromCache();

	/**
	 * 异步执行请求，立即返回
	 */
	public void excute() {
		final HttpRequestInterface request = getHttpRequestInterface();
		if (request == null) {
			return;
		}
		// Example: two quick calls take 1 and 2. When the first result arrives, requestSeq is
		// already 2, so that result is dropped silently and only the second reaches the interface.
		final int seq = ++requestSeq;
		// 参数在UI线程中取得（常常读取界面上的输入框）
		final String url = request.bulidUrl();
		final Map<String, String> params = request instanceof HttpPostRequestInterface
				? ((HttpPostRequestInterface) request).getPostParamMap() : null;
		List<Map<String, File>> files = null;
		if (request instanceof HttpPostFilesRequestInterface) {
			// A single file map is wrapped as a one-element list, so HttpRequest.post only handles
			// one shape. When files stays null, the body is sent as a plain URL-encoded form.
			files = Collections.singletonList(((HttpPostFilesRequestInterface) request).getPostFilesMap());
		} else if (request instanceof HttpPostMultiFilesRequestInterface) {
			files = ((HttpPostMultiFilesRequestInterface) request).getPostFilesMap();
		}
		final List<Map<String, File>> postFiles = files;
		showDialog();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String response = null;
				String error = null;
				try {
					// StatusException is an IOException, so its catch must stay before the
					// IOException one; otherwise a server status would be reported as a network
					// failure.
					response = HttpRequest.post(url, params, postFiles);
				} catch (SocketTimeoutException e) {
					error = "网络连接超时，请稍后重试";
				} catch (HttpRequest.StatusException e) {
					error = "服务器异常（" + e.code + "），请稍后重试";
				} catch (IOException e) {
					error = "网络连接失败，请检查网络设置";
				}
				if (error != null) {
					LogUtil.e(mContext, url + " : " + error);
				}
				final String result = response;
				final String errorMsg = error;
				UI_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// A stale result also skips dismissing the dialog, which now belongs to
						// the newer request.
						if (seq != requestSeq) {
							return;
						}
						dissMissDialog();
						if (errorMsg == null) {
							request.onRequestCompleted(result);
						} else {
							request.onRequestFailured(errorMsg);
						}
					}
				});
			}
		});
	}

	private void showDialog() {
		// No dialog is shown for a non-Activity context or a finishing activity, because a dialog
		// needs a live window; one dialog is reused across calls.
		if (!isShowProgress || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new DialogProgress(mContext);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dissMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 窗口已随Activity销毁
			}
		}
	}

	/**
	 * 取消正在进行的请求，其结果不再回调
	 */
	public void cancel() {
		// Bumping the counter makes any in-flight result fail the check in excute. The network
		// call itself still runs to completion.
		requestSeq++;
		dissMissDialog();
	}
}
