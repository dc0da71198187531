/*
 * Shows the medical records for the record link whose "linkId" extra started the activity.
 * onCreate starts a BingLiDetailData request, whose only working part is the BingLiDetail
 * interface. It posts the token and linkId, and on a "0" returnCode stores the returned records
 * and shows them through MedRecordAdapter. A failed code shows the server message, and an empty
 * result shows a no-more-data message.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MedRecordAdapter;
import com.mimedex.yst.bean.MedRecordBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 患者病历 详情界面
 */
public class HuanZhenBingLiDetailActivity extends AbsBaseActivity {
    ListView lv;
    MedRecordAdapter mAdapter;
    List<MedRecordBean.MedRecord> listMedRecord = new ArrayList<MedRecordBean.MedRecord>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.huanzhebinglidetail);
        lv = (ListView) this.findViewById(R.id.huanzhebinglidetail_lv);
        setNavigationBarTitleText("病历详情");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BingLiDetailData detailData = new BingLiDetailData(this, false);
        detailData.excute();
    }

    /**
     * The first call creates the adapter on the list object listMedRecord refers to at that
     * moment; later calls only notify that adapter of changes.
     */
    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new MedRecordAdapter(HuanZhenBingLiDetailActivity.this, listMedRecord);
            lv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class BingLiDetail implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            String url = "https://api.example/msg/patientMedListByRequest.json";
            return url;
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Gson gson = new Gson();
            MedRecordBean medRecordBean = gson.fromJson(responseData, MedRecordBean.class);
            if (!"0".equals(medRecordBean.getReturnCode())) {
                ToastUtils.showToast(HuanZhenBingLiDetailActivity.this.getApplicationContext(),
                        medRecordBean.getReturnMsg());
            } else {
                // The field is pointed at the server list rather than filled, so this must run
                // before refreshAdapter builds the adapter on it.
                listMedRecord = medRecordBean.getReturnObj();
                if (listMedRecord.size() == 0) {
                    ToastUtils.showToast(HuanZhenBingLiDetailActivity.this.getApplicationContext(), "没有更多数据了");
                } else {
                    refreshAdapter();
                }
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("token", AppConstants.getToken(HuanZhenBingLiDetailActivity.this));
            // Taken from the intent that opened the activity each time the parameters are built.
            param.put("linkId", getIntent().getStringExtra("linkId"));
            return param;
        }
    }

    /**
     * Request wrapper that supplies BingLiDetail; its other overrides return null or do nothing.
     */
    class BingLiDetailData extends AbsBaseRequestData<String> {
        public BingLiDetailData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> requestMap, AbsUIResquestHandler<String> uiHandler) {
        }

        @Override
        public String getDataFromCache() {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new BingLiDetail();
        }
    }
}
