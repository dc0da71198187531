/*
 * Shows one patient-education item as HTML in a WebView, identified by the "id" intent extra. It
 * reads the HTML from the local database first and falls back to a POST request only when nothing
 * is stored. A successful response is loaded into the WebView and saved to the database under the
 * same id, so the next opening takes the local branch. The send button acts on intent extras. From
 * chat or group send it stores the id and closes the list screens. From chat details it only
 * closes. Otherwise it opens the patient chooser with the id.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.KnowMess;
import com.mimedex.yst.db.dao.DBPatientTeachMineDao;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 我的患教-Activity 详情
 *
 */
public class MyHuanjiaoMeterialDetailsActivity extends AbsBaseActivity {
    /**
     * Assigned in initView; onCreate and the request callback both load HTML into it, so initView
     * must run before either.
     */
    private WebView center_details;
    private Button btn_send;
    /**
     * Keys the database row, the POST "id" parameter and the id handed on by the send button; null
     * when the extra is absent.
     */
    private String id;
    /**
     * Set only on the network branch; kept so onDestroy can dismiss its dialog.
     */
    private HttpGetData getData;
    private DBPatientTeachMineDao dao;
    /**
     * Holds the id that chat flows read back under "id_huanjiao_item".
     */
    private SharedPreferencesUtil build;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_huanjiao_material_details);
        setNavigationBarTitleText("患教详情");
        //来自聊天窗口详情

        if (getIntent().getBooleanExtra("from_chat_details", false)) {
            // Looked up directly because the btn_send field is not assigned until initView runs.
            Button btn = (Button) findViewById(R.id.btn_send);
            btn.setVisibility(View.GONE);
        }
        build = SharedPreferencesUtil.Build(this);
        id = getIntent().getStringExtra("id");
        dao = new DBPatientTeachMineDao(this);
        setNavigationBarBackText("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView assigns center_details, which initData and the load below need, so this order
        // must stay.
        initView();
        initData();
        // executeDB turns an empty stored value into null, so an empty row also goes to the
        // network.
        if (TextUtils.isEmpty(executeDB(id))) {
            executeNET();
        } else {
            // The encoding is given as UTF-8 so the stored HTML is decoded as UTF-8. The data is
            // passed as plain text, not base64 or percent-encoded.
            center_details.loadDataWithBaseURL(null, executeDB(id), "text/html", "UTF-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        WebSettings webSettings = center_details.getSettings();
        // Lets scripts in the loaded HTML run.
        webSettings.setJavaScriptEnabled(true);

    }

    private void initView() {
        center_details = (WebView) findViewById(R.id.center_details);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are read from the launching intent on each click; a missing extra
                // counts as false.
                boolean from_chat = getIntent().getBooleanExtra("from_chat", false);
                boolean from_chat_qufa = getIntent().getBooleanExtra("from_chat_qufa", false);
                boolean from_chat_details = getIntent().getBooleanExtra("from_chat_details", false);


                // From chat or group send, the id is written to shared preferences under
                // "id_huanjiao_item". Every open MyHuanjiaoMaterialActivity is finished along with
                // this screen, so going back skips the list screen.
                if (from_chat || from_chat_qufa) {
                    build.putStringValue("id_huanjiao_item", id);
                    for (int i = 0; i < AppApplication.getInstance().activityManager.size(); i++) {
                        Activity activity = AppApplication.getInstance().activityManager.get(i);
                        if (activity instanceof MyHuanjiaoMaterialActivity) {
                            activity.finish();
                        }

                    }
                    finish();
                    return;
                }
                // From chat details this screen just closes; from elsewhere it stays open under
                // the patient chooser.
                if (from_chat_details) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), PatientsChooseActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so callers only need a null check.
     */
    private String executeDB(String id) {
        String content = dao.get_content_details(id);
        if (TextUtils.isEmpty(content)) {
            content = null;
        }

        return content;
    }

    private void executeNET() {
        // Built with isCacheData false; excute starts the request that HttpPutData describes.
        getData = new HttpGetData(this, false);
        getData.excute();

    }

    /**
     * 获取数据
     *
     */
    class HttpGetData extends AbsBaseRequestData<String> {
        public HttpGetData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        public void requestDataFromNet(Map<String, String> extras,
                                       AbsUIResquestHandler<String> handler) {
        }

        @Override
        protected String resolveJsonToObject(String json) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPutData();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public String getDataFromCache() {
            return null;
        }

    }

    /**
     * Describes the detail POST: the URL, the id and token parameters, and what is done with the
     * reply.
     */
    class HttpPutData implements HttpPostRequestInterface {
        @Override

        public String bulidUrl() {
            // The string has no format specifiers, so String.format returns it unchanged.
            return String.format("https://info.medapp.example/message_web/3/zixun/infoDetailHtmlById.json");
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Gson gson = new Gson();
            KnowMess detailsBean = gson.fromJson(responseData, KnowMess.class);
            // Only return code "0" with non-empty HTML is shown and cached; any other reply leaves
            // the view as it was.
            if (detailsBean != null && "0".equals(detailsBean.getReturnCode())) {
                String html_data = detailsBean.getReturnObj();
                if (!TextUtils.isEmpty(html_data)) {
                    center_details.loadDataWithBaseURL(null, detailsBean.getReturnObj(), "text/html", "UTF-8", null);
                    // Saved after display under the same id that executeDB looks up.
                    dao.insert_content_details(detailsBean.getReturnObj(), id);
                }
            }


        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id", id);
            hashMap.put("token", AppConstants.getToken(MyHuanjiaoMeterialDetailsActivity.this));
            return hashMap;

        }

        @Override
        public void onRequestFailured(String errorMsg) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the HTML came from the database, so no request or dialog exists.
        if (getData != null) {
            getData.dissMissDialog();
        }
    }

}
