/*
 * Shows the details of a patient's request and lets the doctor accept or ignore it. onCreate reads
 * the "easephonenum" extra, binds the views and posts the detail request. The response goes to
 * parseJson, which stores returnObj, requestID and patientRequestView; refreshUI then fills the
 * views and stores photoUrl, fullName and patientId. The accept and ignore requests send
 * requestID, and the chat button sends the refreshUI fields, so all of these rely on the detail
 * response having arrived first. A successful accept sends an IM text message and opens
 * PatientChatActivity; a successful ignore closes the screen.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.PatientsDetailsBean;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.MyLinearLayout;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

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
import rd.framework.http.imageload.ImageLoader;

/**
 * 说明:患者详情
 */
public class PatientsDetailsActivity extends AbsBaseActivity implements View.OnClickListener {
    private ImageView tv_patient_sex_icon;//图标(男或这女)
    private CircleImageView ci_avator;//头像
    private TextView tv_name_patients;//名字
    private TextView tv_patient_sex;//性别字符串
    private TextView tv_patients_age;//年龄
    private TextView tv_patient_tall;//身高
    private TextView tv_patient_weight;//体重
    private MyLinearLayout ll_personal_files;//健康档案/病例信息
    private GridView gv_imgs;//图片
    private TextView tv_patient_request_infos;//患者提问
    private TextView tv_to_chat;//发起咨询
    /**
     * Set only by parseJson when the return code is "0"; it stays null until then, which onClick
     * checks before opening the record screen.
     */
    private PatientsDetailsBean.PatientsDetailsItemBean returnObj;
    /**
     * Sent as "linkId" by both the accept and the ignore request; it is null if either fires
     * before the detail response is parsed.
     */
    private String requestID;
    /**
     * photoUrl, fullName and patientId are filled by refreshUI and passed to ChatActivity as
     * extras; they stay null until a detail response with patient info arrives.
     */
    private String photoUrl;//图片
    private String fullName;//名字
    private String patientId;//用户id
    /**
     * Read once in onCreate; with "p3" appended it becomes both the IM message recipient and the
     * chat target in sendEaseMeesage.
     */
    String easePhoneNumString;//easemob的手机号
    private PatientsDetailsBean.PatientsDetailsItemBean.PatientRequestView patientRequestView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_patients_details);
        setNavigationBarTitleText("患者信息");
        // Read before any request is sent so that sendEaseMeesage has it whenever accept succeeds.
        easePhoneNumString = getIntent().getStringExtra("easephonenum");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views must be bound before the request goes out, since the response handler writes into
        // them.
        initViews();

        // By the constructor's parameter names, the two false flags turn off caching and the
        // progress indicator for this request.
        RequestPatientsDetailsData requestPatientsDetailsData = new RequestPatientsDetailsData(this, false, false);
        // The request takes its URL and parameters from RequestPatientsDetailsDataAPI, which also
        // receives the response.
        requestPatientsDetailsData.excute();

    }

    /**
     * 说明:加载
     */
    private void initViews() {
        Button btn_ignore = (Button) findViewById(R.id.btn_ignore);//忽略
        Button btn_accept = (Button) findViewById(R.id.btn_accept);//接受
        btn_ignore.setOnClickListener(this);
        btn_accept.setOnClickListener(this);
        tv_patient_sex_icon = (ImageView) findViewById(R.id.tv_patient_sex_icon);
        ci_avator = (CircleImageView) findViewById(R.id.ci_avator);
        tv_name_patients = (TextView) findViewById(R.id.tv_name_patients);
        tv_patient_sex = (TextView) findViewById(R.id.tv_patient_sex);
        tv_patients_age = (TextView) findViewById(R.id.tv_patients_age);
        tv_patient_tall = (TextView) findViewById(R.id.tv_patient_tall);
        tv_patient_weight = (TextView) findViewById(R.id.tv_patient_weight);
        ll_personal_files = (MyLinearLayout) findViewById(R.id.ll_personal_files);
        tv_to_chat = (TextView) findViewById(R.id.tv_to_chat);
        // Both the chat button and the record row go through the onClick switch.
        tv_to_chat.setOnClickListener(this);
        ll_personal_files.setOnClickListener(this);

        gv_imgs = (GridView) findViewById(R.id.gv_imgs);
        tv_patient_request_infos = (TextView) findViewById(R.id.tv_patient_request_infos);
    }

    /**
     * 说明:解析json
     * @param responseData
     */
    public void parseJson(String responseData) {
        Gson gson = new Gson();
        PatientsDetailsBean fromJson = gson.fromJson(responseData, PatientsDetailsBean.class);
        // Any code other than "0", including a missing one, shows the server message and leaves
        // every field and view unchanged.
        if(!"0".equals(fromJson.getReturnCode())){
            Toast.makeText(this,fromJson.getReturnMsg(),Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the patient-info check, so the record screen and accept/ignore still work
        // when patientRequestView is absent.
        returnObj = fromJson.getReturnObj();
        String remarks = returnObj.getRemarks();//患者提问
        requestID = returnObj.getId();//申请id
        patientRequestView = returnObj.getPatientRequestView();//患者信息
        // Without patient info the views keep their layout defaults and the chat fields stay null.
        if(patientRequestView!=null){
            refreshUI(patientRequestView,remarks);
        }
    }

    /**
     * 说明:刷新界面
     * @param patientRequestView
     * @param remarks
     */
    private void refreshUI(PatientsDetailsBean.PatientsDetailsItemBean.PatientRequestView patientRequestView, String remarks) {
        // These fields outlive this call because onClick passes them to the chat screen.
        photoUrl = patientRequestView.getPhotoUrl();//图片路径
        fullName = patientRequestView.getFullName();//名字
        String sex = patientRequestView.getSex();//性别
        String age = patientRequestView.getAge();//年龄
        String tall = patientRequestView.getTall();//身高
        String weight = patientRequestView.getWeight();//体重
        String loginName = patientRequestView.getLoginName();//登录名
        patientId = patientRequestView.getId();//患者id
        //头像
        ci_avator.setBorderColor(Color.TRANSPARENT);//设置边框透明
        if (!TextUtils.isEmpty(photoUrl)) {
            // Uses the loader keyed "img_cache", the same key the grid adapter uses for
            // thumbnails.
            ImageLoader imageLoader_nianzhong = ImageLoader.getInstance("img_cache");
            imageLoader_nianzhong.addTask(photoUrl, ci_avator);
            imageLoader_nianzhong.doTask();
        } else {
            // An empty photo URL falls back to the default drawable, so the avatar never keeps a
            // stale image.
            ci_avator.setImageResource(R.drawable.title);
        }
        //名字
        if (!TextUtils.isEmpty(fullName) && !"null".equals(fullName)) {
            tv_name_patients.setText(fullName);
        } else {
            if (!TextUtils.isEmpty(loginName) && !"null".equals(loginName)) {
                tv_name_patients.setText(loginName);
            } else {
                tv_name_patients.setText("");
            }

        }
        //性别
        if ("0".equals(sex)) {//如果值为0 为女
            tv_patient_sex.setText("女");
            tv_patient_sex_icon.setImageResource(R.drawable.icon_woman);
        } else if ("1".equals(sex)) {//如果值为1 为男
            tv_patient_sex.setText("男");
            tv_patient_sex_icon.setImageResource(R.drawable.icon_man);
        } else {
            tv_patient_sex.setText(" ");
            tv_patient_sex_icon.setImageResource(R.drawable.icon_man);
        }
        //年龄
        if (TextUtils.isEmpty(age)) {
            tv_patients_age.setText("0岁");
        } else {
            if (age.contains("岁")) {
                tv_patients_age.setText(age);
            } else {
                tv_patients_age.setText(age + "岁");
            }
        }
        //身高
        if (TextUtils.isEmpty(tall)) {
            tv_patient_tall.setText("");
        } else {
            if (tall.contains("cm")) {
                tv_patient_tall.setText(tall);
            } else {
                tv_patient_tall.setText(tall + "cm");
            }
        }
        //体重
        if (TextUtils.isEmpty(weight)) {
            tv_patient_weight.setText("");
        } else {
            if (weight.contains("kg")) {
                tv_patient_weight.setText(weight);
            } else {
                tv_patient_weight.setText(weight + "kg");
            }
        }
        //患者问题
        if(TextUtils.isEmpty(remarks)){
            tv_patient_request_infos.setText("");
        }else{
            tv_patient_request_infos.setText(remarks);
        }

        // Only the thumbnail URL of each record image is collected; the adapter shows at most four
        // of them.
        List<PatientsDetailsBean.PatientsDetailsItemBean.PatientRequestView.PatientMedRecordsImgList> patientMedRecordsImgList = patientRequestView.getPatientMedRecordsImgList();
        List<String> list_imgs = new ArrayList<>();
        for (PatientsDetailsBean.PatientsDetailsItemBean.PatientRequestView.PatientMedRecordsImgList p:patientMedRecordsImgList){
            list_imgs.add(p.getThumbUrl());
        }
        // A new adapter is set on every refresh, so the grid always reflects the latest response.
        MyGridViewAdapter mAdapter = new MyGridViewAdapter(list_imgs,this);
        gv_imgs.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_files://患者档案或病例信息
                // returnObj's id is the same value held in requestID, and it is what the record
                // screen receives as "linkId".
                if (returnObj == null) {
                    break;
                }
                Intent intent  = new Intent(this,HuanZhenBingLiDetailActivity.class);
                intent.putExtra("linkId",returnObj.getId());
                startActivity(intent);
                break;
            case R.id.tv_to_chat://发起咨询
                // The extras come from refreshUI and are null if the detail response has not been
                // shown yet.
                Intent intent_chat = new Intent(this, ChatActivity.class);
                intent_chat.putExtra("name_of_patient", fullName);
                intent_chat.putExtra("patientId", patientId);
                intent_chat.putExtra("patient_avator_imgurl", photoUrl);
                startActivity(intent_chat);
                // The details screen is closed so that going back from the chat skips it.
                finish();
                break;
            case R.id.btn_ignore://忽略患者的申请
                // On success the ignore response closes this screen; on failure a toast is shown
                // and the screen stays.
                IgnoreJiaHaoYouRequest ignoreJiaHaoYouRequest = new IgnoreJiaHaoYouRequest(this, false, false);
                ignoreJiaHaoYouRequest.excute();
                break;
            case R.id.btn_accept://同意添加好友
                // On success the accept response sends the IM message and opens the patient chat.
                AcceptJiaHaoYouRequest acceptJiaHaoYouRequest = new AcceptJiaHaoYouRequest(this, false, false);
                acceptJiaHaoYouRequest.excute();
                break;
        }

    }

    /**
     * 说明:同意添加好友请求
     */
    class AcceptJiaHaoYouRequest extends AbsBaseRequestData<String> {
        /**
         * Only the three-argument constructor is used in this activity.
         */
        public AcceptJiaHaoYouRequest(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        public AcceptJiaHaoYouRequest(Context context, boolean isCache, boolean isProgress) {
            super(context, isCache, isProgress);
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            // The API object supplies the URL and the POST parameters and handles the response.
            return new AcceptJiaHaoYouRequestAPI();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> requestBulider, AbsUIResquestHandler<String> interfaceHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class AcceptJiaHaoYouRequestAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            String url = "https://yst.example/mnt/agreeToAddPatient.json";
            return url;
        }

        @Override
        public void onRequestCompleted(String responseData) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // A non-"0" code shows the server message and sends no IM message. A missing key
                // throws JSONException, which is only printed, so the user sees nothing.
                if(!"0".equals(jsonObject.getString("returnCode"))){
                    Toast.makeText(PatientsDetailsActivity.this,jsonObject.getString("returnMsg"),Toast.LENGTH_SHORT).show();
                    return;
                }
                // "同意了" makes the message text "已同意了本次好友申请，现在你们可以对话了!".
                sendEaseMeesage("同意了");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            // The screen stays open after a network failure, so the user can tap accept again.
            Toast.makeText(PatientsDetailsActivity.this,"您的网络不给力",Toast.LENGTH_SHORT).show();
        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("token",AppConstants.getToken(PatientsDetailsActivity.this));
            // requestID comes from the detail response, which identifies the request being
            // answered.
            hashMap.put("linkId",requestID);
            return hashMap;
        }
    }

    /**
     * 说明:拒绝患者的添加好友请求
     */
    class IgnoreJiaHaoYouRequest extends AbsBaseRequestData<String> {
        public IgnoreJiaHaoYouRequest(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        public IgnoreJiaHaoYouRequest(Context context, boolean isCache, boolean isProgress) {
            super(context, isCache, isProgress);
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            // The API object supplies the URL and the POST parameters and handles the response.
            return new IgnoreJiaHaoYouRequestAPI();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> requestBulider, AbsUIResquestHandler<String> interfaceHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class IgnoreJiaHaoYouRequestAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            String url = "https://yst.example/mnt/disagreeToAddPatient.json";
            return url;
        }

        @Override
        public void onRequestCompleted(String responseData) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // A non-"0" code shows the server message and keeps the screen open.
                if(!"0".equals(jsonObject.getString("returnCode"))){
                    Toast.makeText(PatientsDetailsActivity.this,jsonObject.getString("returnMsg"),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Closing the screen is the only visible result of a successful ignore.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            Toast.makeText(PatientsDetailsActivity.this,"您的网络不给力",Toast.LENGTH_SHORT).show();
        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("token",AppConstants.getToken(PatientsDetailsActivity.this));
            // Same token and linkId pair as the accept request, so both act on the same request.
            hashMap.put("linkId",requestID);
            return hashMap;
        }
    }



    /**
     * 说明:发环信消息，同意添加好友
     */
    public void sendEaseMeesage(String dec){
        // The argument is placed between "已" and the fixed tail; for example, "同意了" gives
        // "已同意了本次好友申请，现在你们可以对话了!".
        String decStr =  "已"+dec+"本次好友申请，现在你们可以对话了!";
        EMMessage message = EMMessage.createTxtSendMessage(decStr, easePhoneNumString + "p3");
        // Tags the message with a "type" of "friend_add" so it can be told apart from ordinary
        // chat text.
        message.setAttribute("type", "friend_add");
        // The send is handed to the EMClient chat manager, and the chat screen opens without
        // waiting for the send to finish.
        EMClient.getInstance().chatManager().sendMessage(message);
        Intent intent = new Intent(this,PatientChatActivity.class);
        // The chat target matches the message recipient, so the new conversation is the one that
        // holds the message.
        intent.putExtra("userId",easePhoneNumString + "p3");
        startActivity(intent);
    }



    /**
     * Fills the image grid from the thumbnail URL list built in refreshUI.
     */
    class MyGridViewAdapter extends MyBaseAdapter<String> {

        public MyGridViewAdapter(List<String> list, Context context) {
            super(list, context);
        }

        @Override
        public int getCount() {
            // The grid is capped at four cells; for example, six images show four, and three
            // images show three.
            int count = list.size();
            if (count > 4) {
                count = 4;
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the holder in its tag, so the layout is inflated only for new
            // cells.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_gridview_imageview, null);
                holder = new ViewHolder();
                holder.item_iv = (ImageView) convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = list.get(position);
            // An empty URL skips loading and leaves the cell's ImageView as it was.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
                imageLoader.addTask(url,holder.item_iv);
                imageLoader.doTask();
            }

            return convertView;
        }
    }

    /**
     * Holds the cell's ImageView so findViewById runs once per inflated cell.
     */
    static class ViewHolder {
        ImageView item_iv;
    }

    /**
     * 说明:患者详情
     */
    class RequestPatientsDetailsData extends AbsBaseRequestData<String> {

        public RequestPatientsDetailsData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        public RequestPatientsDetailsData(Context context, boolean isCache, boolean isProgress) {
            super(context, isCache, isProgress);
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            // The API object supplies the URL and the POST parameters and passes the response to
            // parseJson.
            return new RequestPatientsDetailsDataAPI();
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> requestBulider, AbsUIResquestHandler<String> interfaceHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class RequestPatientsDetailsDataAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            String url = "https://yst.example/mnt/patientRequestDetail.json";
            return url;
        }

        @Override
        public void onRequestCompleted(String responseData) {
            // The raw response string goes straight to parseJson, which checks the return code.
            parseJson(responseData);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("token", AppConstants.getToken(PatientsDetailsActivity.this));
            Intent intent = getIntent();
            // This patientId is the intent extra the screen was opened with, not the field that
            // refreshUI fills later from the response.
            String patientId = intent.getStringExtra("patientId");
            hashMap.put("patientId",patientId);
            return hashMap;
        }
    }


}
