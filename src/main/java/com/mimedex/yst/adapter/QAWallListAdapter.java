/*
 * Shows a question-and-answer wall. Each row has the asker's name and avatar, the time, the
 * question and any answer, plus an answer button that appears only for unanswered items. Tapping
 * that button stores the row position in local and opens a reply dialog limited to nextNum
 * characters. Confirming a non-empty reply stores the text in contStr and sends it through
 * HttpHeaderAvatorUpload, whose POST interface builds its parameters from local and contStr;
 * setDate then marks the item answered and refreshes the list. Because local, contStr, dial,
 * contentText and wordSize are single fields, only one reply dialog is expected at a time.
 */
package com.mimedex.yst.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.QAlistBean;
import com.mimedex.yst.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class QAWallListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	List<QAlistBean> list;
	int local;
	ImageLoader imageLoader;
	Dialog dial;
	EditText contentText;
	TextView wordSize;
	String contStr;
	public QAWallListAdapter(Context context, List<QAlistBean> list) {
		this.context=context;
		this.list=list;
		// The context must be an Activity, because the image loader is obtained from one; any
		// other context fails this cast.
		imageLoader = ImageLoader.getInstance((Activity) context);
		imageLoader.setDefaultImageResource(R.drawable.default_head);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if(convertView==null ){
			ll=(LinearLayout) View.inflate(context, R.layout.qawalladapter_temp, null);
		}else{
			ll=(LinearLayout) convertView;
		}
		ImageView pic=(ImageView) ll.findViewById(R.id.imageView1);
		TextView name=(TextView) ll.findViewById(R.id.name);
		TextView time=(TextView) ll.findViewById(R.id.time);
		TextView answer=(TextView) ll.findViewById(R.id.answer);
		// The row position travels in the tag so the shared onClick can tell which question is
		// being answered.
		answer.setTag(position);
		answer.setOnClickListener(this);
		TextView wenti=(TextView) ll.findViewById(R.id.wenti);
		TextView ask=(TextView) ll.findViewById(R.id.ask);
		// An isAnswer of "0" means unanswered and shows the button. Any other value hides the
		// button while keeping its space in the layout.
		if(list.get(position).getIsAnswer().equals("0")){
			answer.setVisibility(View.VISIBLE);
		}else{
			answer.setVisibility(View.INVISIBLE);
		}
		name.setText(list.get(position).getqAPatBean().getFullName());
		time.setText(list.get(position).getCreateTime());
 
		wenti.setText(list.get(position).getIssueContent());
		ask.setText(list.get(position).getAnswer());
		//头像
		imageLoader.addTask(list.get(position).getqAPatBean().getPhotoUrl(), pic);
		imageLoader.doTask();
		return ll;
	}
	public void onClick(View v) {
		// Must run before the dialog opens, because both the request parameters and setDate read
		// local.
		local=(Integer) v.getTag();
		showApplyDialg();
		
	}
	public void showApplyDialg(){
		View vi= View.inflate(context, R.layout.qa_reply, null);
		dial=new Dialog(context);
		dial.setCanceledOnTouchOutside(false);
		// requestWindowFeature is called before setContentView, as Android requires, and touching
		// outside the dialog does not close it.
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.setContentView(vi);
		dial.show();
		TextView label=(TextView) vi.findViewById(R.id.labletext);
		label.setText("问答墙");
		contentText=(EditText) vi.findViewById(R.id.dectext);
		contentText.setHint("患者正在焦急的等待您的回复...");
		wordSize=(TextView) vi.findViewById(R.id.wordsize);
		// The counter starts at the full allowance of 60 remaining characters.
		wordSize.setText(nextNum+"");
		contentText.addTextChangedListener(new contentLimitTextWatcher());
		Button okBtn=(Button) vi.findViewById(R.id.apply_ok);
		Button cancelBtn=(Button) vi.findViewById(R.id.apply_cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contStr=contentText.getText().toString().trim();
				if(contStr.equals("")){
					ToastUtils.showToast(context, "回复内容为空！");
				}else{
					// The dialog closes as soon as the request starts, without waiting for the
					// response. An empty or whitespace-only reply instead shows a toast and leaves
					// the dialog open.
					new HttpHeaderAvatorUpload 
					(context, false).excute();
					dial.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dial.dismiss();
			}
		});
	}
	public void setDate(String responseData) throws JSONException{
		JSONObject json=new JSONObject(responseData);
		// A returnCode of "0" stores the sent text on the tapped item and sets isAnswer to "1", so
		// the refresh hides its answer button. Any other code shows the server's returnMsg. A
		// missing key throws JSONException to the caller.
		if(json.getString("returnCode").equals("0")){
			Toast.makeText(context, "感谢您的回复", Toast.LENGTH_SHORT).show();
			list.get(local).setAnswer(contStr);
			list.get(local).setIsAnswer("1");
			refresh();
		}else{
			Toast.makeText(context, json.getString("returnMsg"), Toast.LENGTH_SHORT).show();
		}
	
	}
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String> {

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
		}

		@Override
		protected String resolveJsonToObject(String jsonStr) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestParam,
				AbsUIResquestHandler<String> uiResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpPostHeaderFileDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			// The token is sent both in the query string and in the POST parameters.
			return "http://api.example/sec/answerQuestion.json?token="+AppConstants.getToken(context);
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData="+responseData);
			try {
				// A parse failure is only printed to the log, so the user sees no message for a
				// malformed response.
				setDate(responseData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(context, "提交失败，稍后重试！");
		}
		
		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// getItem returns list.get(local), so local must still point at the tapped row when
			// the request is built.
			paramsMap.put("questionId",((QAlistBean)getItem(local)).getId());
			paramsMap.put("answerStr", contStr);
			paramsMap.put("token", AppConstants.getToken(context));
			return paramsMap;
		}

	}
	/**
	 * Maximum reply length, and also the counter's starting value.
	 */
	int nextNum=60;
	public class contentLimitTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

		@Override
		public void afterTextChanged(Editable editable) {
			// Text beyond 60 characters is cut back. Pasting 65 characters deletes positions 60 to
			// 64 and shows 0, while 45 characters shows 15. The delete triggers this method again,
			// which then takes the else branch with 60 - 60 = 0.
			if (editable.length() > nextNum) {
				editable.delete(nextNum, editable.length());
				wordSize.setText("0");
			} else {
				wordSize.setText((nextNum - editable.length()) + "");
			}
		}
	}
}
