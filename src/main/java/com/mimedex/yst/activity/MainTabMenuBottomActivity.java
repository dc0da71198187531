package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.DemoHelper;
import com.mimedex.yst.R;
import com.mimedex.yst.account.AbsPersonalInfoActivity;
import com.mimedex.yst.appversion.AppVersionCheckTool;
import com.mimedex.yst.bean.MessageBean;
import com.mimedex.yst.sysbeans.MenuDataItemVO;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rd.framework.core.http.HttpRequest;

public class MainTabMenuBottomActivity extends AbsBottomMenuTabFragmentActivity {

    private final static String URL_MESSAGE = "https://app.example/msg/newMessagePatientList.json";

    public static final String TAB_TAG_HOME = "TAB_TAG_HOME";// HOME
    private static final String TAB_TAG_PATIENT = "TAB_TAG_PATIENT";// MESSAGE
    private static final String TAB_TAG_DOCTORT = "TAB_TAG_DOCTORT";
    private static final String TAB_TAG_JIFEN = "TAB_TAG_JIFEN";
    private static final String TAB_TAG_PERSON = "TAB_TAG_PERSON";// MINE

    private Context mContext;
    private String[] mMenuTabTag;
    private TimerTask task;
    private Timer timer = new Timer();
    private Map<String, String> params = new HashMap<String, String>();
    private String temStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //软件版本检测
        AppVersionCheckTool appVersionCheckTool = new AppVersionCheckTool(
                this,
                "https://app.example/pub/getVersion.json?via=android&apptype=3",
                R.drawable.ic_launcher);
        appVersionCheckTool.startCheckVersion();

        doTastPerSec();
        bd = this.getIntent().getExtras();
        setEaseUIDate();
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreateMenuData() {
        mMenuTexts = getResources().getStringArray(R.array.menu_texts);
        int[] icons = new int[]{
                R.drawable.menu_btnhome,
                R.drawable.menu_btnmsg,
                R.drawable.menu_btncontact,
                R.drawable.menu_btnhealth,
                R.drawable.menu_btnmine};
        mMenuIcons = icons;
        mMenuTabTag = new String[]{TAB_TAG_HOME, TAB_TAG_PATIENT,
                TAB_TAG_DOCTORT, TAB_TAG_JIFEN,TAB_TAG_PERSON};
        Class clazz[] = new Class[]{
                KnowActivity.class,
                MYPatientActivity.class,
                SchoolPlatActivity.class,
                ShopActivity.class,
                AbsPersonalInfoActivity.class};


        for (int j = 0; j < mMenuTexts.length; j++) {
            MenuDataItemVO menuDataItemVO = new MenuDataItemVO();
            menuDataItemVO.setText(mMenuTexts[j]);
            menuDataItemVO.setIconDrawableResourceId(this, mMenuIcons[j]);
            menuDataItemVO.setTextColorDrawable(this, R.drawable.menu_colors);
            menuDataItemVO.setActivityClass(clazz[j]);
            menuDataItemVO.setTag(mMenuTabTag[j]);
            menuDataItemVO.setMsgTipBgDrawable(this, R.drawable.tab_unread_bg);
            mMenuItemList.add(menuDataItemVO);
        }
    }

    private void doTastPerSec() {

        if (task != null) {
            task.cancel();

        }
        if (timer == null) {
            timer = new Timer();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest(mContext);

                params.put("token", AppConstants.getToken(mContext));
                String responeString = request.postRequest(URL_MESSAGE,
                        params);

                if (responeString != null) {
                    if (!temStr.equals(responeString)) {
                        temStr = responeString;
                        Message obtain = Message.obtain();
                        obtain.arg1 = 1;
                        obtain.obj = responeString;
                        handler.sendMessage(obtain);
                    }
                }
            }
        };

        timer.schedule(task, 2000, 3000);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (1 == msg.arg1) {
                String msgg = (String) msg.obj;
                parseJson(msgg);
            }

        }
    };
    Bundle bd = null;

    public void parseJson(String responseData) {
        if (!TextUtils.isEmpty(responseData)) {
            Gson gson = new Gson();
            MessageBean fromJson = gson.fromJson(responseData,
                    MessageBean.class);
            if (!"0".equals(fromJson.getReturnCode())) {
                ToastUtils.showToast(mContext, fromJson.getReturnMsg());
            } else {

                List<MessageBean.MessageItem> returnObj = fromJson.getReturnObj();
                showBottomNewMsg(returnObj);
            }
        }
    }

    /**
     * 消息提示
     *
     * @param msgList 消息列表
     */
    private void showBottomNewMsg(List<MessageBean.MessageItem> msgList) {
        boolean isShow = false;// 是否显示或者隐藏

        for (int i = 0; i < msgList.size(); i++) {
            if (!(msgList.get(i).getHasNewMessage().equals("0"))) {
                isShow = true;
            }
        }
        showNewMsg(1, isShow);
        jumpActivity();
    }

    public void jumpActivity() {

        if (bd != null) {
            Intent intent = new Intent(MainTabMenuBottomActivity.this, ModifyInfoActivity.class);
            startActivity(intent);
            bd = null;
        }
    }

    /**
     * 设置easeui
     */
    public void setEaseUIDate() {
        Map<String, EaseUser> map = new HashMap<String, EaseUser>();
        DemoHelper.getInstance().setEaseMap(map);
        DemoHelper.getInstance().setEaseUIProviders();
    }
}
