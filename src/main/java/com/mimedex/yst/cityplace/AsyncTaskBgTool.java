/*
 * Runs a caller-supplied job off the UI thread through the AsyncTask lifecycle, with an optional
 * progress dialog around it. onPreExecute shows the dialog and then calls doBeforeBgTask on the UI
 * thread. doInBackground passes the execute arguments to doAsBgTask on a worker thread, and
 * onPostExecute dismisses the dialog and hands the result to doAfterBgTask. The shorter
 * constructors fill in defaults, and two of them use the callback object itself as the Context.
 */
package com.mimedex.yst.cityplace;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**后台线程工具<br>
 */
public class AsyncTaskBgTool extends AsyncTask<String, String, Object> {
	private static final String sTAG = "snkTask";
	private String errMsg = null;

	private String msg;

	private boolean showDialog;
	/**
	 * When false, the dialog is made non-cancelable, so the user cannot dismiss it before the task
	 * ends.
	 */
	private boolean isShowMiss;
	private Context context;

	private AsyncTaskCallBack main;

	private static final String TAG = "";

	private CustomProgressDialog processDialog;

	public AsyncTaskBgTool(AsyncTaskCallBack main, Context context,
			String msg, boolean showProgressDialog, boolean isShowMiss) {

		this.main = main;
		this.context = context;
		this.msg = msg;
		this.showDialog = showProgressDialog;
		this.isShowMiss = isShowMiss;

		if (!(context instanceof Context)) {
			Log.e(TAG, sTAG + ":Instance of Context required");
		}
	}

	public AsyncTaskBgTool(AsyncTaskCallBack main,
			Context context, String msg) {
		this(main, context, msg, true, true);
	}

	public AsyncTaskBgTool(AsyncTaskCallBack main, Context context) {
		this(main, context, "加载中");
	}

	/**
	 * The callback must itself be a Context, such as an Activity that implements
	 * AsyncTaskCallBack; otherwise this cast throws ClassCastException.
	 */
	public AsyncTaskBgTool(AsyncTaskCallBack main) {
		this(main, (Context) main, "加载中");
	}

	public AsyncTaskBgTool(AsyncTaskCallBack main, String msg) {
		this(main, (Context) main, msg);
	}

	@Override
	protected void onPreExecute() {
		// A failure while creating or showing the dialog is swallowed, so doBeforeBgTask still
		// runs and the task goes ahead without a dialog.
		try {
			if (showDialog) {
				processDialog = CustomProgressDialog.createDialog(context);
				if (!isShowMiss) {
					processDialog.setCancelable(false);
				}
				processDialog.setMessage(msg);
				processDialog.show();
			}
		} catch (Exception e) {
		}
		main.doBeforeBgTask();
	}

	@Override
	protected Object doInBackground(String... param) {
		return main.doAsBgTask(param);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// The field is cleared after dismissal, so a second call finds null and does not
			// dismiss again.
			if (null != processDialog) {
				processDialog.dismiss();
				processDialog = null;
			}
			if (errMsg != null)
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			main.doAfterBgTask(result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AsyncTaskBhException", e.toString());
		}
	}
};
