/*
 * Shows a patient's allergy history. onCreate binds the image and text views, then
 * HttpGuoMinShiData posts the token and the patientId intent extra through HttpGuoMinShi. With
 * returnCode "0", a null returnObj shows the no_gms image and blanks the text; otherwise the image
 * is hidden and returnObj is shown as text. Other codes, failures and parse errors change nothing
 * on screen.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class GuoMinShiActivity extends AbsBaseActivity {

	private ImageView no_gms;
	private TextView gms_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.guominshi);
		setNavigationBarTitleText("过敏史");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuoMinShiActivity.this.finish();
			}
		});

		// The views must be bound before the request starts, because the reply callback writes to
		// them.
		initView();
		executeGuoMinShiData();
	}

	public void initView() {
		no_gms = (ImageView) findViewById(R.id.no_gms);
		gms_content = (TextView) findViewById(R.id.gms_content);
	}

	public void executeGuoMinShiData() {
		HttpGuoMinShiData guoMinShi = new HttpGuoMinShiData(this, false);
		guoMinShi.excute();
	}

	class HttpGuoMinShi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/mnt/getPatientAllergies.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					// For a JSON null, getString returns the text "null", which this comparison
					// catches; a missing returnObj key throws JSONException and goes to the catch
					// instead.
					if ("null".equals(jsonObject.getString("returnObj")) || jsonObject.getString("returnObj") == null) {
						no_gms.setVisibility(View.VISIBLE);
						// The text is set to a single space, not cleared, while the no-history
						// image is shown.
						gms_content.setText(" ");
					} else {
						no_gms.setVisibility(View.GONE);
						gms_content.setVisibility(View.VISIBLE);
						// returnObj is shown in its string form, so an object or array would
						// appear as raw JSON text.
						gms_content.setText(jsonObject.getString("returnObj"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(GuoMinShiActivity.this));
			// patientId comes from the launching intent; without that extra the value is null.
			map.put("patientId", getIntent().getStringExtra("patientId"));
			return map;
		}

	}

	/**
	 * Only getHttpRequestInterface matters here; the other overrides return null or do nothing.
	 */
	class HttpGuoMinShiData extends AbsBaseRequestData<String> {

		public HttpGuoMinShiData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpGuoMinShi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

	}
}
