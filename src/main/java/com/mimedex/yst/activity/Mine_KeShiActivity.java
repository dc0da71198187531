/*
 * Lets the user pick a department and saves it to their personal data. onCreate runs
 * HttpKeShiData, whose HttpKeShi posts only the token. When returnCode is "0", it fills the
 * ListView from the reply's comboList. Tapping a row stores that row's id and name in deptId and
 * dept and runs HttpChooseKeshiData, whose HttpChooseKeshi posts them with the token. A returnCode
 * of "0" on that reply shows a success toast and finishes; any other code shows a failure toast
 * and keeps the screen open.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.Mine_KeShiAdapter;
import com.mimedex.yst.bean.ProvinceBean;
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

/**
 * 个人中心选择科室的界面
 */
public class Mine_KeShiActivity extends AbsBaseActivity {
    ListView mine_keshi_lv;

    private HttpKeShiData keShiData;
    private Mine_KeShiAdapter mine_KeShiAdapter;
    /**
     * Holds the rows of the last list reply. Row clicks index into it by position, which matches
     * the adapter built from the same list.
     */
    private List<ProvinceBean.Province> listProvince;
    /**
     * Set from the tapped row right before executeChooseKeshi, so the update request carries the
     * user's pick.
     */
    private String deptId;
    private String dept;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_keshi);
        // initView must run before the click listener is attached to mine_keshi_lv below, and
        // before the list request's reply sets its adapter.
        initView();
        setNavigationBarTitleText("选择科室");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        executeKeShiData();
        mine_keshi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deptId=listProvince.get(position).id;
                dept=listProvince.get(position).name;
                executeChooseKeshi();
            }
        });
    }
    public void initView(){
        mine_keshi_lv= (ListView) findViewById(R.id.mine_keshi_lv);
    }

    public void executeKeShiData(){
        keShiData=new HttpKeShiData(Mine_KeShiActivity.this,false);
        keShiData.excute();
    }

    public void executeChooseKeshi(){
        HttpChooseKeshiData httpChooseKeshiData=new HttpChooseKeshiData(Mine_KeShiActivity.this,false);
        httpChooseKeshiData.excute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the list request is held in a field, so only its dialog is dismissed. keShiData is
        // assigned by executeKeShiData in onCreate.
        keShiData.dissMissDialog();
    }

    class HttpKeShiData extends AbsBaseRequestData<String>{

        public HttpKeShiData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpKeShi();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class HttpKeShi implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/pub/getAllDeptComboList.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            Gson gson=new Gson();
            ProvinceBean provinceBean=gson.fromJson(s,ProvinceBean.class);
            // Reset to empty first, so a returnCode other than "0" leaves no rows and sets no
            // adapter.
            listProvince=new ArrayList<ProvinceBean.Province>();
            if (provinceBean.returnCode.equals("0")){
                listProvince=provinceBean.comboList;
                // Unlike the hospital screen, an empty comboList gives an empty list with no
                // toast.
                mine_KeShiAdapter=new Mine_KeShiAdapter(Mine_KeShiActivity.this,listProvince);
                mine_keshi_lv.setAdapter(mine_KeShiAdapter);
            }
        }

        @Override
        public void onRequestFailured(String s) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            // Only the token is sent, so the department list does not depend on any earlier
            // selection.
            Map<String,String> map=new HashMap<String,String>();
            map.put("token", AppConstants.getToken(Mine_KeShiActivity.this));
            return map;
        }
    }
    class HttpChooseKeshiData extends AbsBaseRequestData<String>{

        public HttpChooseKeshiData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpChooseKeshi();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    /**
     * Posts to the same personal-data update endpoint as the hospital, name and nickname screens,
     * with deptId and dept as the changed fields.
     */
    class HttpChooseKeshi implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/sec/updatepersonaldata.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            try {
                JSONObject jsonObject=new JSONObject(s);
                // A missing returnCode throws JSONException, which is only printed, so neither
                // toast appears.
                String returnCode=jsonObject.getString("returnCode");
                if (returnCode.equals("0")){
                    ToastUtils.showToast(Mine_KeShiActivity.this,"科室选择成功");
                    // finish is called without setResult, so the caller's result code stays the
                    // default RESULT_CANCELED.
                    finish();
                }else {
                    ToastUtils.showToast(Mine_KeShiActivity.this,"科室选择失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String s) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String,String> map=new HashMap<String,String>();
            map.put("token", AppConstants.getToken(Mine_KeShiActivity.this));
            // Example: tapping a row with id "12" and name "Cardiology" sends deptId "12" and dept
            // "Cardiology".
            map.put("deptId",deptId);
            map.put("dept",dept);
            return map;
        }
    }
}
