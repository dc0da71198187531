/*
 * Shows the user's points balance and a list of point records. onCreate loads the layout, wires
 * the back and right-hand buttons, shows the balance passed in the launching Intent, then starts a
 * JiFenData request. JiFenData hands the framework a JiFen, which gives the URL, the POST
 * parameters and the response callbacks. On success, JiFen parses the JSON with Gson and attaches
 * a new JiFenAdapter built from the returned records to jifen_lv.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.bean.JiFenBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class JiFenActivity extends AbsBaseActivity {
	ListView jifen_lv;
    JiFenAdapter jiFenAdapter;
    TextView jifen_text;
	int pageSize = 10;
	/**
	 * Sent as the "page" POST parameter; it is "0" because nothing in this class changes it.
	 */
	int page = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.jifen);
		setNavigationBarTitleText("我的积分");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JiFenActivity.this.finish();
				
			}
		});
		// initView must run before the next line, because jifen_text stays null until findViewById
		// assigns it.
		initView();
		// The balance comes from the "ji_fen" Intent extra, not from the points response, so it is
		// not refreshed when the list loads.
		jifen_text.setText(getIntent().getStringExtra("ji_fen"));
		setNavigationBarRightText("积分规则", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it_jfgz = new Intent(JiFenActivity.this, JiFenGuiZeActivity.class);
				startActivity(it_jfgz);
				
			}
		});
		// The second argument is the isCacheData flag, passed false here. excute starts the
		// request described by getHttpRequestInterface.
		JiFenData jiFenData = new JiFenData(this, false);
		jiFenData.excute();
	}
	public void initView() {
		jifen_lv = (ListView) findViewById(R.id.jifen_lv);
		jifen_text = (TextView) findViewById(R.id.jifen_text);
	}
	/**
	 * Only getHttpRequestInterface does work here. The parse and cache hooks return null and
	 * requestDataFromNet is empty, so all response handling happens in the JiFen callbacks.
	 */
	class JiFenData extends AbsBaseRequestData<String>{

		public JiFenData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new JiFen();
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
		public void requestDataFromNet(Map<String, String> refreshParam,
				AbsUIResquestHandler<String> absUIResquestHandler) {
			
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}
	class JiFen implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			String path = "/jf/doctorPointsDetail.json";
			String USER_ACCOUNT_LOGIN_PATH = "http://api.example"+path;
			return USER_ACCOUNT_LOGIN_PATH;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "jifenduihua="+responseData);
			Gson gson = new Gson();
			// Gson maps the JSON onto JiFenBean. Only returnCode "0" fills the list; any other
			// code leaves the list as it was.
			JiFenBean jiFenBean = gson.fromJson(responseData, JiFenBean.class);
			if ("0".equals(jiFenBean.returnCode)) {
				List<JiFenBean.ReturnObj> listReturnObjs = jiFenBean.returnObj;
				// A fresh adapter is made for each response, so the list shows exactly the records
				// from the latest reply.
				jiFenAdapter = new JiFenAdapter(JiFenActivity.this, listReturnObjs);
				jifen_lv.setAdapter(jiFenAdapter);	
			}
		}
		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(JiFenActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String,String>();
			// The token from AppConstants is read for this activity's context each time the
			// parameters are built.
			map.put("token", AppConstants.getToken(JiFenActivity.this));
			map.put("page", page+"");
			map.put("pageSize", "100000");
			return map;
			
		}
		
	}
	class JiFenAdapter extends AbsListAdapter<JiFenBean.ReturnObj, JiFenViewHolder>{

		public JiFenAdapter(Context mcontext, List<JiFenBean.ReturnObj> list) {
			super(mcontext, list);
		}

		@Override
		protected int getItemViewLayout() {
			return R.layout.jifen_item;
		}

		@Override
		protected JiFenViewHolder buildItemViewHolder(View convertView) {
			JiFenViewHolder holder = new JiFenViewHolder();
			holder.jifen_type = (TextView) convertView.findViewById(R.id.jifen_type);
			holder.jifen_time = (TextView) convertView.findViewById(R.id.jifen_time);
			holder.jifen_num = (TextView) convertView.findViewById(R.id.jifen_num);
			return holder;
		}

		@Override
		protected void bindDataToView(JiFenBean.ReturnObj object, JiFenViewHolder holder) {
			holder.jifen_type.setText(object.description);
			holder.jifen_time.setText(object.updateDate);
			String occurType = object.occurType;
			// occurType picks the sign. For points 20, "0" shows "+20" and "1" shows "-20"; any
			// other value leaves jifen_num's text unchanged.
			if ("0".equals(occurType)) {
				holder.jifen_num.setText("+"+object.points);
			}else if("1".equals(occurType)){
				holder.jifen_num.setText("-"+object.points);
			}
		}
		
	}
	/**
	 * buildItemViewHolder fills this once for each row view, then it is passed to bindDataToView
	 * with the row's record.
	 */
	public static class JiFenViewHolder{
		public TextView jifen_type,jifen_time,jifen_num;
	}

}
