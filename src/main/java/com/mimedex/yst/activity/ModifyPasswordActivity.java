/*
 * Lets a signed-in user change their password. Tapping the confirm button runs checkValid, and
 * only if it passes starts HttpModifyPwd. That wrapper supplies HttpModifyPwdApi, which builds the
 * POST parameters from the text fields and the stored token and handles the reply. On success the
 * token the server returns replaces the stored one and the screen closes; otherwise the server's
 * returnMsg is shown.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;

/**
 * 类描述：修改密码
 */
public class ModifyPasswordActivity extends AbsBaseActivity implements View.OnClickListener {
	EditText et_password_src;//当前密码
	EditText et_password_new;//新密码
	EditText et_password_again;//确认新密码
	Button btn_ok;//确定修改按钮
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_modify_password);
		setNavigationBarTitleText("修改密码");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initView();
	}
	
	/**
	 * findViewById looks up views in the layout set in onCreate, so this must run after
	 * setRdContentView.
	 */
	private void initView(){
		et_password_src=(EditText) findViewById(R.id.et_password_src);
		et_password_new=(EditText) findViewById(R.id.et_password_new);
		et_password_again=(EditText) findViewById(R.id.et_password_again);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
	}

	/**
	 * 校验数据的有效性
	 * @return
	 */
	private boolean checkValid(){
		if(et_password_src.getText().toString().equals("")){
			ToastUtils.showToast(this, "原密码不能为空");
			return false;
		}
		if(et_password_new.getText().toString().equals("")){
			ToastUtils.showToast(this, "新密码不能为空");
			return false;
		}
		if(et_password_again.getText().toString().equals("")){
			ToastUtils.showToast(this, "确认不能为空");
			return false;
		}
		
		// The two entries are compared as plain text; the confirm field is used only here and is
		// never sent.
		if(!et_password_again.getText().toString().equals(et_password_new.getText().toString())){
			ToastUtils.showToast(this, "两次密码输入不一致");
			return false;
		}
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok://确定按钮
			// An invalid form sends nothing; each valid tap builds a new request object.
			if(checkValid()){//合法执行修改密码逻辑
				HttpModifyPwd httpGetCode=new HttpModifyPwd(ModifyPasswordActivity.this, false);
				httpGetCode.excute();
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Only getHttpRequestInterface does real work here, returning a new HttpModifyPwdApi; the
	 * cache and parsing hooks return null or do nothing.
	 */
	class HttpModifyPwd extends AbsBaseRequestData<String>{

		public HttpModifyPwd(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpModifyPwdApi();
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestParamMap,
				AbsUIResquestHandler<String> requestResultCallback) {
			
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}
		
	}
	
	
	class HttpModifyPwdApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/updatePassWord.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject=new JSONObject(responseData);
				// getString throws JSONException when a key is missing, and the catch only prints
				// the stack trace, so a malformed reply shows no message.
				String returnCode=jsonObject.getString("returnCode");
				if(returnCode.equals("0")){
					ToastUtils.showToast(ModifyPasswordActivity.this, "修改密码成功");
					// The new token is saved before the screen closes because later requests read
					// it through AppConstants.getToken, as getPostParamMap here does.
					String token=jsonObject.getString("token");
					AppConstants.putToken(ModifyPasswordActivity.this, token);
					finish();
				}else{
					ToastUtils.showToast(ModifyPasswordActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// The error text is passed to the toast exactly as the request layer reports it.
			ToastUtils.showToast(ModifyPasswordActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(ModifyPasswordActivity.this));
			// The server receives MD5 hashes of the old and new passwords, not the typed text.
			MD5 md5 = SecurityFactory.getMD5();
			String srcPassword = md5.encrypt(et_password_src.getText().toString());
			String newPassword = md5.encrypt(et_password_new.getText().toString());
			map.put("password", srcPassword);
			map.put("newpassword", newPassword);
			return map;
		}
		
	}
}
