/*
 * Second registration step: enter the SMS code sent to the phone number passed in the "phonenum"
 * extra. Each server call is a small AbsBaseRequestData subclass whose getHttpRequestInterface
 * returns an inner Api object. That object supplies the URL, builds the POST parameters and
 * handles the reply. The Api objects read phoneNumStr and codeText from the activity, so onCreate
 * must have stored the extra and run initView before any request fires. A correct code moves on to
 * RegisterPasswordActivity with the same phone number.
 */
package com.mimedex.yst.newdowith;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CounterButton;
import com.mimedex.yst.widgets.CounterButton.OnTimerCountClickListener;
import com.mimedex.yst.widgets.VerificationInfo;
import com.telsanex.cloudplat.encrypt.StrEncrypt;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class RegisterVerCodeActivity extends AbsBaseActivity implements OnClickListener{
    Button submit;
    CounterButton counterButton;
    EditText codeText;
    TextView codeShowText;
    String phoneNumStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_register_ver_code);
        setNavigationBarTitleText("填写验证码");
        setNavigationBarBackText("返回",new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every later step depends on this value: the formatted label, the encrypted send request
        // and the check request.
        phoneNumStr = getIntent().getStringExtra("phonenum");
        initView();
    }
    
    public void initView(){
    	
    	TextView phoneNumText = (TextView) findViewById(R.id.phonenum);
    	phoneNumText.setText(formatPhoneNum(phoneNumStr));
    	submit = (Button) findViewById(R.id.submit);
    	submit.setOnClickListener(this);
    	codeText = (EditText) findViewById(R.id.vercode);
    	codeShowText = (TextView) findViewById(R.id.codeshow);
    	
    	counterButton = (CounterButton) findViewById(R.id.btn_get_code);
    	counterButton.setTimeCount(60000L, 1000L);
    	// The countdown starts as soon as the screen opens, not only after the first tap on the
    	// resend button.
    	counterButton.startTimer();
    	
    	counterButton.setOnTimerCountClickListener(new OnTimerCountClickListener() {
			
			@Override
			public VerificationInfo onClick(View v) {
				// 在这里实现验证码发送
				counterButton.startTimer();
				HttpPostValidCode postValidCode = new HttpPostValidCode(RegisterVerCodeActivity.this, false);
				postValidCode.excute();
				
				// No VerificationInfo is returned here; the outcome of the send is handled later
				// in HttpPostValidCodeApi.onRequestCompleted.
				return null;
			}
		});
    	
    	codeText.addTextChangedListener(new TextWatcher() {
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    			// Any edit hides the inline error that a failed send wrote into codeShowText, so a
    			// stale message disappears once the user types.
    			codeShowText.setVisibility(View.INVISIBLE);
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    			
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			
    			
    		}
		});
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.submit:
			// 检验验证码
			HttpPostCheckCode postCheckCode = new HttpPostCheckCode(this, false);
			postCheckCode.excute();
			break;

		default:
			break;
		}
	}
	
	public String formatPhoneNum(String phoneStr){
    	// phoneStr must have at least 11 characters, or substring throws; for example
    	// "12345678901" becomes "123-4567-8901", and anything past the 11th character is dropped.
    	String Str = phoneStr.substring(0, 3)+"-"+phoneStr.substring(3, 7)+"-"+phoneStr.substring(7, 11);
    	return Str;
    }
	
	/**
	 * The only override here that does work is getHttpRequestInterface; the others return null or
	 * have empty bodies.
	 */
	class HttpPostCheckCode extends AbsBaseRequestData<String>{

		public HttpPostCheckCode(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostCheckCodeApi();
		}
		@Override
    	protected String resolveJsonToObject(String jsonData) {
    		return null;
    	}
		@Override
		protected String getCacheFileName() {
			
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
    }
	
	class HttpPostCheckCodeApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://api.example/verifycode.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData=="+responseData);
			try {
				JSONObject jsonObject=new JSONObject(responseData);
				
				// A returnCode of "0" counts as success; any other code shows returnMsg as a long
				// toast, and a missing key throws JSONException, which is only logged.
				if(jsonObject.getString("returnCode").equals("0")){
					Intent i = new Intent(RegisterVerCodeActivity.this,RegisterPasswordActivity.class);
				    i.putExtra("phonenum", phoneNumStr);
					startActivity(i);
					// Finishing removes the code screen from the back stack, so going back from
					// the password screen skips it.
					RegisterVerCodeActivity.this.finish();
				}else{
					Toast.makeText(RegisterVerCodeActivity.this, jsonObject.getString("returnMsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				LogUtil.e(RegisterVerCodeActivity.this, e.getMessage());
			}
			// Runs after either branch and after a parse failure, so the raw reply is always
			// logged.
			LogUtil.e(RegisterVerCodeActivity.this, responseData);
		}	

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(RegisterVerCodeActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map=new HashMap<String, String>();
			map.put("telephone", phoneNumStr);
			// The code is trimmed, so spaces typed before or after it are not sent.
			map.put("verifycode", codeText.getText().toString().trim());
			return map;
		}
		
	}
	
	/**
	 * Same shape as HttpPostCheckCode, but it wires in HttpPostValidCodeApi to ask the server to
	 * send a code.
	 */
	class HttpPostValidCode extends AbsBaseRequestData<String>{

		public HttpPostValidCode(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostValidCodeApi();
		}
		@Override
    	protected String resolveJsonToObject(String jsonData) {
    		return null;
    	}
		@Override
		protected String getCacheFileName() {
			
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
    }
	
	class HttpPostValidCodeApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://api.example/sendPhoneCode.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			
			try {
				
				JSONObject jsonObject=new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					ToastUtils.showToast(RegisterVerCodeActivity.this, "验证码已发送");
				}else{
					// Unlike the check request, a rejected send shows returnMsg inline; it stays
					// visible until the next edit of codeText.
					codeShowText.setVisibility(View.VISIBLE);
					codeShowText.setText(jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(RegisterVerCodeActivity.this, e.getMessage());
			}
			LogUtil.e(RegisterVerCodeActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(RegisterVerCodeActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			
			// The phone number is never sent in plain form: it is encrypted with the current date
			// string and then URL-encoded. If getEncrypt throws, the exception is only printed and
			// appSession is still null when it reaches encode.
			String dateStr = DateTimeUtils.getCurDate();
			String appSession = null;
			try {
				appSession = StrEncrypt.getEncrypt(phoneNumStr,dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			appSession = URLEncoder.encode(appSession);
			
			Map<String, String> map=new HashMap<String, String>();
			map.put("phone", appSession);
			map.put("type", "2");
			map.put("apptype", "2");
			return map;
		}
		
	}
	
}
