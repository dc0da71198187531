/*
 * Lets the user pick a hospital within a region passed in by the Intent, then saves the choice to
 * their personal data. onCreate reads the province, city and county ids and runs HttpHospitalData.
 * Its HttpHospital posts those ids with the token and fills the ListView from the reply's
 * comboList. Tapping a row copies that row's id and name into hospitalId and hospital and runs
 * HttpChooseHospitalData, whose HttpChooseHospital posts them with the same region ids. A
 * returnCode of "0" on that second reply sets RESULT_OK and finishes, so the caller learns a
 * hospital was saved.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.Mine_Hospital02Adapter;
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
 * 个人中心选择医院的界面
 */
public class Mine_Hospital_02Activity extends AbsBaseActivity {
    private ListView mine_hospital02_lv;
    /**
     * Filled from the tapped row just before executeChooseHospital, so the update request carries
     * the row the user picked.
     */
    private String hospitalId;
    private String hospital;
    /**
     * Region ids from the Intent. Both POST maps read them, sending provinceId as districtId and
     * countryId as countyId.
     */
    public  String provinceId;
    public  String cityId;
    public  String countryId;

    private Mine_Hospital02Adapter mine_Hospital02Adapter;
    private HttpHospitalData hospitalData;
    /**
     * Replaced on each list reply. Row clicks index into it by position, so it must be the same
     * list the adapter was built from.
     */
    private List<ProvinceBean.Province> listProvince;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_hospital02);
        setNavigationBarTitleText("选择医院");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These extras must be read before executeHospitalData, because the list request's POST
        // map is built from these fields.
        provinceId=getIntent().getStringExtra("provinceId");
        cityId=getIntent().getStringExtra("cityId");
        countryId=getIntent().getStringExtra("countryId");
        initView();
        executeHospitalData();
        mine_hospital02_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listProvince directly, which lines up because the adapter was
                // built from this same list.
                hospitalId=listProvince.get(position).id;
                hospital=listProvince.get(position).name;
                executeChooseHospital();
            }
        });
    }

    public void initView(){
        mine_hospital02_lv = (ListView) findViewById(R.id.mine_hospital02_lv);
    }

    public void executeHospitalData(){
        hospitalData=new HttpHospitalData(Mine_Hospital_02Activity.this,false);
        hospitalData.excute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the list request is kept in a field, so only its dialog is dismissed here.
        if (hospitalData!=null){

            hospitalData.dissMissDialog();
        }
    }


    /**
     * Request wrapper for the hospital list, created with isCacheData false.
     * getHttpRequestInterface supplies HttpHospital, which holds the URL, the POST map and the
     * reply handling.
     */
    class HttpHospitalData extends AbsBaseRequestData<String>{

        public HttpHospitalData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpHospital();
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

    class HttpHospital implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/pub/gethospitaldatalist.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            // Parses the reply into ProvinceBean, the same bean the department screen uses for its
            // list.
            Gson gson=new Gson();
            ProvinceBean provinceBean=gson.fromJson(s,ProvinceBean.class);
            // Reset to an empty list first, so when returnCode is not "0" the list stays empty and
            // no adapter is set.
            listProvince=new ArrayList<ProvinceBean.Province>();
            if (provinceBean.returnCode.equals("0")){
                listProvince=provinceBean.comboList;
                // An empty comboList still gets an adapter, so the ListView shows no rows, and the
                // toast tells the user there is nothing to choose.
                if (listProvince.size()==0){
                    Mine_Hospital_02Activity.this.showToast("暂无数据!");
                }
                mine_Hospital02Adapter=new Mine_Hospital02Adapter(Mine_Hospital_02Activity.this,listProvince);
                mine_hospital02_lv.setAdapter(mine_Hospital02Adapter);
            }
        }

        @Override
        public void onRequestFailured(String s) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            // Example: with extras provinceId "11", cityId "1101" and countryId "110101", the map
            // holds the token plus districtId "11", cityId "1101" and countyId "110101".
            Map<String,String> map=new HashMap<String,String>();
            map.put("token", AppConstants.getToken(Mine_Hospital_02Activity.this));
            map.put("districtId",provinceId);
            map.put("cityId",cityId);
            map.put("countyId",countryId);
            return map;
        }
    }

    public void executeChooseHospital(){
        HttpChooseHospitalData httpChooseHospitalData =new HttpChooseHospitalData(Mine_Hospital_02Activity.this,false);
        httpChooseHospitalData.excute();
    }

    class HttpChooseHospitalData extends AbsBaseRequestData<String>{

        public HttpChooseHospitalData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpChooseHospital();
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
     * Posts the chosen hospital to the personal-data update endpoint, the same one the name,
     * nickname and department screens post to.
     */
    class HttpChooseHospital implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/sec/updatepersonaldata.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            Log.d("uuu","responseData="+s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                // getString throws JSONException when returnCode is missing. The catch only prints
                // it, so the screen stays open and no toast appears.
                String returnCode=jsonObject.getString("returnCode");
                if (returnCode.equals("0")){
                    ToastUtils.showToast(Mine_Hospital_02Activity.this,"医院选择成功");
                    // RESULT_OK is set before finish so the calling screen receives it.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ToastUtils.showToast(Mine_Hospital_02Activity.this,"医院选择失败");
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
            map.put("token", AppConstants.getToken(Mine_Hospital_02Activity.this));
            // Hospital id and name come from the last tapped row, and the region ids are sent
            // again alongside them.
            map.put("hospitalId",hospitalId);
            map.put("hospital",hospital);
            map.put("districtId",provinceId);
            map.put("cityId",cityId);
            map.put("countyId",countryId);
            return map;
        }
    }

}
