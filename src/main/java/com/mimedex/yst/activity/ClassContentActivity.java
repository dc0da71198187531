/*
 * Shows one course from the MyClassListBean passed in the "item" intent extra and sets the action
 * button from the course's review state and running state. The button lets the user reapply, enter
 * the course chat room, or share the course page to WeChat. Entering takes two steps:
 * HttpEaseUserInfoUpload posts through HttpUserInfoApi, and its success callback fills the shared
 * EaseUser map in jsonUserInfoDate and then starts RoomChatActivity. Sharing runs from a popup
 * click, through a pooled task that posts message 0 or 1 to mHandler, into shareToWeixin, which
 * builds a fresh request and sends it through the api registered in regToWx.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.DemoHelper;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.MyClassListBean;
import com.mimedex.yst.hjzl.SharePopupWindow;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.util.ToastUtils;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.DialogProgress;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

/**
 * 课程详情
 */

public class ClassContentActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Deserialized from the "item" extra in onCreate; InItDate, jsonUserInfoDate and initWXInfos
     * all read it without a null check.
     */
    MyClassListBean classBean;
    TextView showTitle, showStartTime, showEndTime, showArea, showJifen,
            showJoinNum, showGetJifen, showDashang,
            showDoctorName, showDoctorJob, showDoctorHosName, showDoctorPjVlaue, showDesc;

    Button submitBtn;
    ImageView showPic;
    /**
     * Review status copied from the bean in InItDate. "1" is approved, "0" is pending, and any
     * other value gets the rejected button text; onClick tests it again against "2".
     */
    String isCheck;
    String cId;
    TextView reasonBtn;
    /**
     * Passed to RoomChatActivity as "issendmessage". InItDate changes it to "no" only for an
     * approved course whose running state is "2".
     */
    String isSendMessage = "yes";
    /**
     * Shown when a share task is queued and dismissed in shareToWeixin just before the request is
     * handed to the api.
     */
    DialogProgress progress = null;

    //分享相关
    private SharePopupWindow menuWindow; //自定义的弹出框类
    /**
     * Both requests are rebuilt by initWXInfos on every share, so each one gets its own scene and
     * transaction.
     */
    private IWXAPI api;
    private SendMessageToWX.Req req;
    private WXMediaMessage msg;
    private ThreadPoolManager threadPoolManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_content_class);
        AppApplication.getInstance().AddClassActivity(this);
        setNavigationBarTitleText("课程详情");
        classBean = (MyClassListBean) getIntent().getSerializableExtra("item");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setNavigationBarRightButton(R.drawable.icon_tab_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPupWindow();
            }
        });
        progress = new DialogProgress(this);
        // InItObj must run before InItDate, because InItDate writes into the views that InItObj
        // looks up and uses the classBean read above.
        regToWx();
        InItObj();
        InItDate();
    }

    /**
     * Only submitBtn gets this activity as its click listener here; the share cases in onClick
     * depend on the popup created in showPupWindow.
     */
    public void InItObj() {
        reasonBtn = (TextView) findViewById(R.id.reasonfail);
        showTitle = (TextView) findViewById(R.id.content_title);
        showStartTime = (TextView) findViewById(R.id.content_starttime);
        showEndTime = (TextView) findViewById(R.id.content_endtime);
        showArea = (TextView) findViewById(R.id.content_area);
        showJifen = (TextView) findViewById(R.id.content_jifen);
        showJoinNum = (TextView) findViewById(R.id.content_joinpersonnum);
        showGetJifen = (TextView) findViewById(R.id.content_getjifen);
        showDashang = (TextView) findViewById(R.id.content_dashang);
        showDoctorName = (TextView) findViewById(R.id.doctorname);
        showDoctorJob = (TextView) findViewById(R.id.doctorjob);
        showDoctorHosName = (TextView) findViewById(R.id.doctorhosname);
        showDoctorPjVlaue = (TextView) findViewById(R.id.doctorpj_value);
        showDesc = (TextView) findViewById(R.id.classdesc);
        showPic = (ImageView) findViewById(R.id.doctorpic);
        submitBtn = (Button) findViewById(R.id.btn_send_msg);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Fills the views from the bean. The doctor's name, job title, hospital and photo come from
     * AppConstants rather than from the course, and both the earned-points and reward fields show
     * getPoints().
     */
    public void InItDate() {
        isCheck = classBean.getIsChecked();
        String isRunning = classBean.getIsRunning();
        cId = classBean.getId();
        showTitle.setText(classBean.getCourseTitle());
        showStartTime.setText(forMatTime(classBean.getCourseStartTimes()));
        showEndTime.setText(forMatTime(classBean.getCourseEndTimes()));
        showJifen.setText(classBean.getCoursePrice() + "积分（未开讲退回）");
        showJoinNum.setText("满 " + classBean.getLowestNum() + " 人开讲，共" + classBean.getAttentNum() + "人报名");
        showDesc.setText(classBean.getCourseIntroduce());
        showGetJifen.setText(classBean.getPoints());
        showDashang.setText(classBean.getPoints());
        String s = AppConstants.getJobtitle(ClassContentActivity.this);
        String s1 = AppConstants.getHospital(ClassContentActivity.this);
        Log.d("uuu", "--" + s + "--" + s1);
        showDoctorName.setText(AppConstants.getPatientName(ClassContentActivity.this) + "医师");
        showDoctorJob.setText(AppConstants.getJobtitle(ClassContentActivity.this));
        showDoctorHosName.setText(AppConstants.getHospital(ClassContentActivity.this));
        showDoctorPjVlaue.setText(classBean.getCourseCommentScore());
        ImageLoader imageLoader = ImageLoader.getInstance(ClassContentActivity.this);
        imageLoader.addTask(AppConstants.getDocImageUrl(ClassContentActivity.this), showPic);
        imageLoader.doTask();
        // Worked cases: isCheck "1" with isRunning "1" gives an enabled "进入" button. "1" with "2"
        // gives "已结束", which stays clickable but sets isSendMessage to "no". "0" disables the
        // button. Any other isRunning value keeps the layout's text. A null isCheck or isRunning
        // throws here.
        if (isCheck.equals("1")) {
            if (isRunning.equals("0")) {
                submitBtn.setText("未开始");
                submitBtn.setEnabled(false);
            } else if (isRunning.equals("1")) {
                submitBtn.setText("进入");
            } else if (isRunning.equals("2")) {
                submitBtn.setText("已结束");
                isSendMessage = "no";
            }
        } else if (isCheck.equals("0")) {
            submitBtn.setText("审核中");
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setText("审核未通过,点击重新申请");
            reasonBtn.setVisibility(View.VISIBLE);
            reasonBtn.setText("未通过原因：" + classBean.getRemarks());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_msg:
                // Status "2" opens ApplyClassActivity and closes this screen. Every other status
                // that leaves the button enabled fetches the participant list before entering the
                // chat.
                if (isCheck.equals("2")) {
                    startActivity(new Intent(ClassContentActivity.this, ApplyClassActivity.class));
                    finish();
                } else {
                    getEaseUserInfo();
                }
                break;
            // menuWindow is assigned only in showPupWindow, so these cases assume the share popup
            // is showing.
            case R.id.ll_weixin:
                menuWindow.dismiss();
                threadPoolManager = ThreadPoolManager.getInstance();
                progress.show();
                // The pooled task only posts message 0. The actual share runs on mHandler's thread
                // after the progress dialog has appeared.
                threadPoolManager.addTask(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage(0);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            case R.id.ll_weixin_friends:
                menuWindow.dismiss();
                threadPoolManager = ThreadPoolManager.getInstance();
                progress.show();
                threadPoolManager.addTask(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage(1);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
        }
    }

    /**
     * Keeps the text before the second colon, e.g. "09:30:00" becomes "09:30". The input must be
     * non-null and contain at least one ':'; otherwise split or s[1] throws.
     */
    public String forMatTime(String time) {
        String[] s = time.split(":");
        return s[0] + ":" + s[1];
    }

    public void getEaseUserInfo() {
        // IsCache is false, which matches the hooks below that return null for cache data and file
        // name.
        HttpEaseUserInfoUpload request = new HttpEaseUserInfoUpload(this, false);
        request.excute();
    }

    /**
     * Request wrapper whose URL, post parameters and result callbacks all come from the
     * HttpUserInfoApi returned by getHttpRequestInterface.
     */
    class HttpEaseUserInfoUpload extends AbsBaseRequestData<String> {

        public HttpEaseUserInfoUpload(Context context, boolean IsCache) {
            super(context, IsCache);
        }

        @Override
        public String getDataFromCache() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> requestParamMap,
                                       AbsUIResquestHandler<String> mUIHandler) {

        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpUserInfoApi();
        }

        @Override
        protected String resolveJsonToObject(String json) {
            return null;
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }
    }

    class HttpUserInfoApi implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            // The token goes both into the query string here and into the post map below.
            return "http://api.example/message_web/pub/getUserBaseInfo.json?token=" + AppConstants.getToken(ClassContentActivity.this);
        }

        @Override
        public void onRequestCompleted(String json) {
            Log.d("uuu", "responseData=" + json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // Only returnCode "0" proceeds; returnObj is then parsed as an array of users.
                // Other codes show returnMsg. A malformed body or missing key only prints the
                // stack trace, so the chat room is not opened and nothing is shown.
                if (jsonObject.getString("returnCode").equals("0")) {
                    jsonUserInfoDate(jsonObject.getString("returnObj"));
                } else {
                    ToastUtils.showLongToast(jsonObject.getString("returnMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String json) {
            ToastUtils.showToast(ClassContentActivity.this, "提交失败，稍后重试！");
        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", AppConstants.getToken(ClassContentActivity.this));
            // cId is set in InItDate, so this request only carries a course id after onCreate has
            // finished.
            map.put("courseId", cId);
            map.put("userType", "3");
            return map;
        }
    }

    /**
     * Each entry's key is its telephone plus "p3", e.g. "123" becomes "123p3". Avatar and both
     * nickname fields are taken from photoUrl and fullName.
     */
    public void jsonUserInfoDate(String jsonDate) throws JSONException {
        JSONArray arrayInfoList = new JSONArray(jsonDate);
        for (int i = 0; i < arrayInfoList.length(); i++) {
            JSONObject userJson = arrayInfoList.getJSONObject(i);
            String userPhoneId = userJson.getString("telephone") + "p3";
            EaseUser eUser = new EaseUser(userPhoneId);
            eUser.setAvatar(userJson.getString("photoUrl"));
            eUser.setNickname(userJson.getString("fullName"));
            eUser.setNick(userJson.getString("fullName"));
            Map<String, EaseUser> mMap = DemoHelper.getInstance().getEaseMap();
            // The map is shared through DemoHelper, so a repeated key overwrites the earlier user.
            // An empty array still reaches the startActivity call and opens the room.
            mMap.put(userPhoneId, eUser);
        }
        startActivity(new Intent(ClassContentActivity.this, RoomChatActivity.class).
                putExtra("chatType", 3).putExtra("userId", classBean.getChartRoomId()).putExtra("cid", cId).putExtra("issendmessage", isSendMessage));
    }

    /**
     * Created in a field initializer without a Looper, so it binds to the thread that constructs
     * the activity. shareToWeixin therefore runs there, and any 'what' other than 0 or 1 is
     * ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    shareToWeixin(msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 注册到微信
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 创建弹出的PopupWindow
     */
    @SuppressWarnings("deprecation")
    private void showPupWindow() {
        // A new popup is built on every tap and kept in menuWindow so that onClick can dismiss it.
        menuWindow = new SharePopupWindow(this, ClassContentActivity.this);
        menuWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /*
     * 初始化微信信息
     */
    private void initWXInfos() {

        WXTextObject textObj = new WXTextObject();
        textObj.text = "591医生端";

        WXWebpageObject webpage = new WXWebpageObject();
        // The shared page is addressed by the course's doctor user id and course id. msg carries
        // only this webpage, plus the thumbnail, title and description set below.
        webpage.webpageUrl = "http://api.example/message_web/pub/course/2/" + classBean.getDoctorUserId() + "/" + classBean.getId() + ".htm";

        msg = new WXMediaMessage();
        msg.mediaObject = webpage;

        Bitmap iconBmp = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.share_icon);

        msg.setThumbImage(iconBmp);
        msg.title = classBean.getCourseTitle();
        // Uses the same AppConstants name and job title that InItDate shows in the doctor header.
        msg.description = AppConstants.getPatientName(ClassContentActivity.this) + "  " + AppConstants.getJobtitle(ClassContentActivity.this);
        req = new SendMessageToWX.Req();
    }

    /*
     * 分享到微信(type 0好友 1朋友圈)
     */
    private void shareToWeixin(int type) {
        initWXInfos();
        // 0 comes from ll_weixin and targets a chat session; any other value targets the timeline.
        if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段是一个唯一标识，用来唯一标识一个请求。
        req.message = msg;

        // The dialog is closed before sendReq hands control to the WeChat app.
        if (progress.isShowing())
            progress.dismiss();
        api.sendReq(req);
    }

}
