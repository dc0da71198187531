/*
 * Shows a course's question-and-answer list, fetched over HTTP, in a ListView. onCreate reads the
 * course id, binds the list view and then starts the request; that order matters, because the post
 * parameters read cId and setDate writes into expertLv. QAListRequestData hands the framework a
 * QAListPostApi, whose completion callback passes the raw response to setDate. setDate turns each
 * returned item, plus its nested student info, into beans and installs a fresh adapter.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.QAWallListAdapter;
import com.mimedex.yst.bean.QAPatientBean;
import com.mimedex.yst.bean.QAlistBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class QAWallActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    ListView expertLv;
    /**
     * Course id from the "cid" extra, sent as "courseId"; if the extra is absent it stays null,
     * and the null is still put into the parameter map.
     */
    String cId;
    /**
     * Replaced by a new list on every successful response, so repeated loads never append to older
     * results.
     */
    List<QAlistBean> list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_qawall);
        setNavigationBarTitleText("问答墙");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cId=getIntent().getStringExtra("cid");
        InItObj();
        getListDate();
    }

    public void InItObj(){
        expertLv= (ListView) findViewById(R.id.expert_lv);
        expertLv.setOnItemClickListener(this);
    }

    public void getListDate() {
        QAListRequestData api=new QAListRequestData(this,false);
        api.excute();
    }

    /**
     * Fills the list only when "returnCode" is the string "0"; any other code shows a failure
     * toast and leaves the current adapter untouched. A missing "returnCode" or "returnObj" throws
     * JSONException to the caller.
     */
    public void setDate(String responseData) throws JSONException {
        JSONObject json = new JSONObject(responseData);
        if (json.getString("returnCode").equals("0")){
            list=new ArrayList<QAlistBean>();
            Gson gson=new Gson();
            JSONArray array = new JSONArray(json.getString("returnObj"));
            for (int i=0;i<array.length();i++){
                // The element's JSON text is parsed twice: once whole into QAlistBean, and once
                // for its "studentInfo" object into QAPatientBean, which is then attached to the
                // first bean.
                String qaStr=array.getString(i);
                QAlistBean qaBean=gson.fromJson(qaStr,QAlistBean.class);
                // Every element must carry a "studentInfo" object; if the third of three lacks it,
                // the exception stops the loop and no adapter is set, so even the first two rows
                // are not shown.
                String patientStr=array.getJSONObject(i).getString("studentInfo");
                QAPatientBean qaPatenBean=gson.fromJson(patientStr,QAPatientBean.class);
                qaBean.setqAPatBean(qaPatenBean);
                list.add(qaBean);
            }
            QAWallListAdapter qaAdapter=new QAWallListAdapter(QAWallActivity.this,list);
            expertLv.setAdapter(qaAdapter);
        }else {
            Toast.makeText(QAWallActivity.this,"获取失败，请稍候重试",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    class QAListRequestData extends AbsBaseRequestData<String> {
        public QAListRequestData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            // Supplies the URL, parameters and callbacks that this request uses.
            return new QAListPostApi();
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
        public void requestDataFromNet(Map<String, String> paramsMap, AbsUIResquestHandler<String> mUIResquestHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class QAListPostApi implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            // The token goes in the query string and is also sent again as a post parameter.
            return "http://yst.example/sec/getQuestionList.json?token="+AppConstants.getToken(QAWallActivity.this);
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Log.d("uuu","responseData="+responseData);
            try {
                // Parse errors are only printed, so a malformed response leaves the screen
                // unchanged with no message.
                setDate(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            ToastUtils.showToast(QAWallActivity.this,"提交失败，稍后重试！");
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("courseId",cId);
            paramsMap.put("token", AppConstants.getToken(QAWallActivity.this));
            return paramsMap;
        }
    }

}
