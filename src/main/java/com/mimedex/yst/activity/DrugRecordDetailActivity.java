/*
 * Shows the record-by-record drug usage detail for one drug. onCreate reads the drug id, date
 * range and month from the launching intent and binds an empty list adapter. It then posts those
 * values plus the token through HttpPostData and HttpPostDataApi. When the reply's returnCode is
 * "0", Gson maps it to DrugDetailBean, the drug name fills tv_name, and a new adapter over the
 * returned record set replaces the empty one; any other code shows returnMsg as a toast. The
 * intent values must be loaded before the request starts, since getPostParamMap reads those
 * fields.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.DrugRecordDetailAdapter;
import com.mimedex.yst.bean.DrugDetailBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class DrugRecordDetailActivity extends AbsBaseActivity
{
    ListView lv;
    /**
     * Starts empty so the adapter bound in initView has a list before any reply arrives;
     * onRequestCompleted swaps in the returned list rather than filling this one.
     */
    List<DrugDetailBean.UseDrugDetailRecord> mList = new ArrayList<DrugDetailBean.UseDrugDetailRecord>();
    DrugRecordDetailAdapter mAdapter;
    private String drugGoodsId;
    /**
     * The fragments in this package put only drugGoodsId and month, so when launched from them
     * startDateStr and endDateStr stay null and go into the post map as null.
     */
    private String startDateStr;
    private String endDateStr;
    private String month;
    TextView tv_name;

    @Override
    public void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setRdContentView(R.layout.activity_drug_record_detail);
        // Runs before initData because getPostParamMap reads these fields when the request is
        // built.
        loadIntentData();
        setNavigationBarTitleText("用药详情");
        setNavigationBarBackText("返回", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        initView();
        // Must follow initView, because the reply handler writes to lv and tv_name.
        initData();
    }

    private void initData()
    {
        // false is the isCacheData flag; the cache hooks in HttpPostData all return null.
        HttpPostData postData = new HttpPostData(this, false);
        postData.excute();
    }

    /**
     * 功能:获取意图内的数据
     */
    private void loadIntentData()
    {
        drugGoodsId = getIntent().getStringExtra("drugGoodsId");
        startDateStr = getIntent().getStringExtra("startDateStr");
        endDateStr = getIntent().getStringExtra("endDateStr");
        month = getIntent().getStringExtra("month");
    }

    private void initView()
    {
        lv = (ListView)findViewById(R.id.lv);
        mAdapter = new DrugRecordDetailAdapter(this, mList);
        lv.setAdapter(mAdapter);

        tv_name = (TextView)findViewById(R.id.tv_name);
    }

    /**
     * 功能:获取服务器端数据
     */
    class HttpPostData extends AbsBaseRequestData<String>
    {
        public HttpPostData(Context mcontext, boolean isCacheData)
        {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface()
        {
            return new HttpPostDataApi();
        }

        @Override
        public String getDataFromCache()
        {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> paramsMap,
                                       AbsUIResquestHandler<String> uiResquestHandler)
        {
        }

        @Override
        protected String resolveJsonToObject(String json)
        {
            return null;
        }

        @Override
        protected String getCacheFileName()
        {
            return null;
        }
    }

    /**
     * 功能:获取服务器端的API
     */
    class HttpPostDataApi implements HttpPostRequestInterface
    {

        @Override
        public String bulidUrl()
        {
            return "https://api.example/sec/getUseDrugDetailViewByDrugGoodsId.json";
        }

        @Override
        public void onRequestCompleted(String responseData)
        {
            try
            {
                // The body is parsed twice: here only to read returnCode and returnMsg, then in
                // full by Gson on success.
                JSONObject object = new JSONObject(responseData);
                // returnCode is compared as the string "0"; a missing key makes getString throw
                // JSONException, which ends in the catch below with no toast and no list change.
                if (object.getString("returnCode").equals("0"))
                {
                    Gson gson = new Gson();
                    DrugDetailBean bean = gson.fromJson(responseData, DrugDetailBean.class);
                    mList = bean.useDrugDetailView.recordSet;

                    String drugName = bean.useDrugDetailView.drugName;
                    tv_name.setText(drugName);

                    // A fresh adapter is needed because mList now points to a different list than
                    // the one the old adapter holds.
                    mAdapter = new DrugRecordDetailAdapter(DrugRecordDetailActivity.this, mList);
                    lv.setAdapter(mAdapter);
                }
                else
                {
                    ToastUtils.showToast(DrugRecordDetailActivity.this, object.getString("returnMsg"));
                }
            }
            catch (JSONException e)
            {
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg)
        {
        }

        @Override
        public Map<String, String> getPostParamMap()
        {
            // Posts all four intent values plus the token; HashMap accepts the null values that
            // absent extras produce.
            Map<String, String> params = new HashMap<String, String>();
            params.put("drugGoodsId", drugGoodsId);
            params.put("startDateStr", startDateStr);
            params.put("endDateStr", endDateStr);
            params.put("month", month);
            params.put("token", AppConstants.getToken(DrugRecordDetailActivity.this));
            return params;
        }

    }
}
