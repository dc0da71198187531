/*
 * Checks for a newer app version and offers to download it. startCheckVersion records the
 * installed versionName. A background thread then POSTs to versionUrl, and the raw reply reaches a
 * main-looper Handler as message 1. The handler parses the reply, stores the server version,
 * package URL and notes in fields, and calls checkVersionAlert. That method shows a DialogVersion
 * only when the local version is lower, and confirming starts AppUpdateService.
 */
package com.mimedex.yst.appversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mimedex.yst.R;
import com.google.gson.Gson;

import java.util.HashMap;

import rd.framework.core.http.HttpRequest;

/**
 * 公共更新版本的调用
 */
public class AppVersionCheckTool {

	private String versionUrl = "";
	
	private String apkUrl = "";
	
	private String serverVersion;
	private String localVersion;
	
	private String releaseNote;
	private String description;
	private Activity mContext;
	private int notifyIcon;
	
	/**
	 * Bound to the main looper, so parsing, the field updates and the dialog all run on the UI
	 * thread, whatever thread sent the message.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resp = (String)msg.obj;
				Gson gson = new Gson();
				AppVersionBean versionBean;
				try {
					// An unparseable reply is logged and dropped, and the user sees nothing.
					versionBean = gson.fromJson(resp, AppVersionBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				// Any other returnCode, or the null that Gson gives for an empty reply, ends the
				// check with no dialog.
				if (versionBean != null && "0".equals(versionBean.returnCode)) {
					serverVersion = versionBean.returnObj.version;
					apkUrl = versionBean.returnObj.packageUrl;
					releaseNote = versionBean.returnObj.releaseNote;
					description = versionBean.returnObj.description;
					checkVersionAlert();
				}
				break;
			}
		}
	};
	
	public AppVersionCheckTool(Activity context, String versionUrl, int notiftyIcon) {
		mContext = context;
		this.versionUrl = versionUrl;
		notifyIcon = notiftyIcon;
	}
	
	/**
	 * Must be called after construction. If the package lookup fails, the exception is logged and
	 * no request is sent.
	 */
	public void startCheckVersion() {
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			localVersion = packageInfo.versionName;
			
			checkVersionInBackground();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 在后台线程检测版本
	 */
	private void checkVersionInBackground() {
		new Thread() {
			@Override
			public void run() {
				HttpRequest request = new HttpRequest(mContext);
				HashMap<String, String> params = new HashMap<String, String>();
				// The request is a POST with an empty parameter map, and the reply string goes to
				// the handler unchanged.
				String response = request.postRequest(versionUrl, params);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 1;
				msg.obj = response;
				handler.sendMessage(msg);
				super.run();
			}
		}.start();
	}
	
	/**
	 * 根据检测结果提示用户是否更新软件
	 */
	private void checkVersionAlert() {
		if (compareVersion(localVersion, serverVersion) < 0) {	// 本地版本较低需要下载更新，提示用户
			final DialogVersion dialog = new DialogVersion(mContext);
			String title = releaseNote;
			dialog.setTitle(title);
			dialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The service receives the app name resource id, the notification icon, the
					// package URL and the calling activity's simple class name.
					Intent updateIntent = new Intent(mContext, AppUpdateService.class);
					updateIntent.putExtra("titleId", R.string.app_name);
					updateIntent.putExtra("icon", notifyIcon);
					updateIntent.putExtra("apkUrl", apkUrl);
					updateIntent.putExtra("class", mContext.getClass().getSimpleName());
					mContext.startService(updateIntent);
					Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Compares dot-separated versions part by part, and a missing part counts as 0. For example,
	 * "1.2" vs "1.10" compares 2 < 10 and gives -1, while "1.0" vs "1" gives 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? versionPart(x[i]) : 0;
			long q = i < y.length ? versionPart(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads only the leading digits after trimming: "3beta" gives 3, and "beta" gives 0.
	 */
	private static long versionPart(String s) {
		long n = 0;
		for (char c : s.trim().toCharArray()) {
			if (c < '0' || c > '9') {
				break;
			}
			n = n * 10 + (c - '0');
		}
		return n;
	}

	 /**
	  * Asks the system to uninstall this app's own package through ACTION_DELETE.
	  */
	 public void DeleteApk(Context context){
 		Uri packageURI = Uri.parse("package:" + context.getPackageName());
 		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
 		context.startActivity(intent);
	 }
}
