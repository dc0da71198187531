/*
 * Base form screen that wires a submit view to a check-then-post flow. onCreate builds a FireEye
 * helper over the inherited mainlayout, and subclasses register fields through addValidFeild.
 * Clicking the submit view runs checkFormValid and, when that passes, creates and runs a new Post.
 * Post's request interface, HttpPostInterface, takes the URL and parameters from the subclass's
 * setUrl and setPostParamMap. It turns a response body into responseData for OnResponseSuccess, or
 * hands the failure text to OnResponseFailure.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimedex.yst.sysbeans.HttpResponseData;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.github.lanvetix.fireeye.FireEye;
import com.github.lanvetix.fireeye.MessageDisplay;
import com.github.lanvetix.fireeye.Type;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * Function: 表单类得抽象类<br/>
 * Description：表单管理类<br/>
 */
public abstract class AbsFormActivity extends AbsBaseActivity {
	private View submitView;
	private ViewGroup formContainer;
	/** 请求的响应数据 */
	protected HttpResponseData responseData;
	protected FireEye formCheckHelper;

	protected Post post;

	/**
	 * Messages are reported as a toast rather than on the field, while dismiss clears any error
	 * already set on the field.
	 */
	protected MessageDisplay messageDisplay = new MessageDisplay() {
		@Override
		public void show(TextView field, String message) {
			ToastUtils.showToast(getApplicationContext(), message);
		}
		@Override
		public void dismiss(TextView field) {
			field.setError(null);
		}
	};

	/**
	 * setUrl() 设置请求地址 <br/>
	 * @return String <br/>
	 */
	protected abstract String setUrl();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so addValidFeild and checkFormValid work only after this has run.
		formCheckHelper = new FireEye(mainlayout, messageDisplay);
	}

	/**
	 * setPostParamMap 设置请求参数<br/>
	 * 
	 * @return Map<String,String><br/>
	 */
	protected abstract Map<String, String> setPostParamMap();

	/**
	 * 设置提交按钮，自动调用表单检测方法如果符合规则就执行请求
	 * @param view <br/>
	 */
	protected void setSubmitView(View view) {
		/**
		 * 提交按钮默认绑定 检测事件和请求事件
		 * 
		 * */
		this.submitView = view;
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkFormValid()) {
						// Each accepted click replaces the previous Post, and onDestroy and
						// onRequestFailured act on this latest instance.
						post = new Post(AbsFormActivity.this, false);
						post.excute();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// post stays null until the first accepted submit, hence the check.
		if (post != null) {
			post.dissMissDialog();
		}
	}

	/**
	 * 用于检测表单输入合法性
	 */
	protected void addValidFeild(int id, Type type) {
		formCheckHelper.add(id, type);
	}
	
	protected void addValidFeild(TextView view, Type type) {
		formCheckHelper.add(view, type);
	}
	
	protected void addValidFeild(TextView view, Type... type) {
		formCheckHelper.add(view, type);
	}


	// 表单检测方法，通过后再执行子类的customCheck()
	public boolean checkFormValid() {
		formCheckHelper.debug(true);
		formCheckHelper.applyInputType();

		boolean isOk = true;
		// isOk is never changed from true, so the result is exactly what customCheck returns.
		return isOk ? customCheck() : false;
	}

	public abstract boolean customCheck();

	/**
	 * OnResponseSuccess(String json, <br/>
	 * HttpResponseData responseData 设置请求成功的回调 <br/>
	 */
	protected abstract void OnResponseSuccess(String json,
			HttpResponseData responseData);

	/**
	 * OnResponseFailure(String msg) 设置请求失败的回调 <br/>
	 */
	protected abstract void OnResponseFailure(String msg);

	public class Post extends AbsBaseRequestData<String> {

		public Post(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// A fresh HttpPostInterface per call ties the request to this activity's setUrl,
			// setPostParamMap and response callbacks.
			return new HttpPostInterface();
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return "rdCache";
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestArgs,
				AbsUIResquestHandler<String> requestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpPostInterface implements HttpPostRequestInterface {

		@Override
		public Map<String, String> getPostParamMap() {
			return setPostParamMap();
		}

		@Override
		public String bulidUrl() {
			return setUrl();
		}

		@Override
		public void onRequestCompleted(String strJson) {

			// For an empty or null body responseData is not rebuilt, so OnResponseSuccess gets the
			// previous response or null. Code and message are read in turn: with
			// {"returnCode":"0"} alone, code becomes "0", getString then throws on returnMsg, and
			// the message stays null.
			if (!StringUtils.isEmptyOrNull(strJson)) {
				responseData = new HttpResponseData(strJson);
				String code = null;
				String msg = null;
				try {
					JSONObject jsonObject = new JSONObject(strJson);
					code = jsonObject.getString("returnCode");
					msg = jsonObject.getString("returnMsg");
				} catch (JSONException e) {
					LogUtil.e(AbsFormActivity.this, e.getMessage());
				}
				responseData.setResponeseCode(code);
				responseData.setResponeseMessage(msg);
			}
			OnResponseSuccess(strJson, responseData);
		}

		@Override
		public void onRequestFailured(String strJson) {
			// The failure text goes to the subclass first, then the current Post, if any, is
			// cancelled.
			OnResponseFailure(strJson);
			if (post != null)
				post.cancel();

		}
	}

}
