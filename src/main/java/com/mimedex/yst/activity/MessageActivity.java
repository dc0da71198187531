package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.MessageBean;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.ListPopWindowView;
import com.mimedex.yst.widgets.XListView_YL;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequest;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.DensityUtil;
import rd.framework.http.imageload.ImageLoader;

/**
 * 消息
 */
public class MessageActivity extends AbsBaseActivity {

    private final static String URL_MESSAGE = "https://app.example/msg/newMessagePatientList.json";

    private MessageAdapter mAdapter;

    private ImageView iv_no_message;
    private ImageView iv_choose;

    List<MessageBean.MessageItem> returnObj = new ArrayList<MessageBean.MessageItem>();
    private XListView_YL lv_msgs;
    private ListPopWindowView mListPopWindowView;
    /**
     * 显示指定页
     */
    int page = 0;

    /**
     * 每页显示条数
     */
    int pagesize = 20;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        MobclickAgent.onPause(this);

        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestMessageTableData();
        doTastPerSec();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_message);

        setNavigationBarTitleText("最新消息");
        setNavigationBarRightButton(R.drawable.msg_add,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v);
                    }
                });
        lv_msgs = (XListView_YL) findViewById(R.id.lv_msgs);
        initView();
    }

    class RequestMessageTable extends AbsBaseRequestData<String> {

        public RequestMessageTable(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        public RequestMessageTable(Context mcontext, boolean isCacheData,
                                   boolean isShowProgress) {
            super(mcontext, isCacheData, isShowProgress);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {

            return new RequestMessageTableAPI();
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
        public void requestDataFromNet(Map<String, String> map,
                                       AbsUIResquestHandler<String> absUIResquestHandler) {
        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class RequestMessageTableAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {

            return URL_MESSAGE;
        }

        @Override
        public void onRequestCompleted(String responseData) {
            parseJson(responseData);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
            iv_no_message.setVisibility(View.VISIBLE);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("token", AppConstants.getToken(MessageActivity.this));
            return hashMap;
        }
    }

    private void RequestMessageTableData() {
        RequestMessageTable requestMessageTable = new RequestMessageTable(
                MessageActivity.this, false, false);
        requestMessageTable.excute();
    }

    private Map<String, String> params = new HashMap<String, String>();
    private Timer timer = new Timer();
    private String temStr = "";
    private TimerTask task;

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
                HttpRequest request = new HttpRequest(MessageActivity.this);

                params.put("token", AppConstants.getToken(MessageActivity.this));
                String responeString = request.postRequest(URL_MESSAGE,
                        params);


                if (!TextUtils.equals(temStr, responeString)) {
                    temStr = responeString;
                    Message obtain = Message.obtain();
                    obtain.arg1 = 1;
                    obtain.obj = responeString;
                    handler.sendMessage(obtain);
                }
            }
        };

        timer.schedule(task, 2000, 10000);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (1 == msg.arg1) {
                String msgg = (String) msg.obj;
                parseJson(msgg);
            }

        }
    };

    private long exitTime = 0;

    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this.returnObj, this);

            lv_msgs.setAdapter(mAdapter);
        } else {

            mAdapter.notifyDataSetChanged();

        }

        lv_msgs.removeLoadMore();

    }


    /**
     * 初始化控件
     */
    private void initView() {
        iv_no_message = (ImageView) findViewById(R.id.iv_no_message);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);

        lv_msgs = (XListView_YL) findViewById(R.id.lv_msgs);

        lv_msgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if ((returnObj == null) || (returnObj.size() == 0)) {
                    return;
                }

                String lastMessageType = returnObj.get(position - 1)
                        .getLastMessageType();
                String patientId = returnObj.get(position - 1).getId();
                String fullName = returnObj.get(position - 1).getFullName();
                String photoUrl = returnObj.get(position - 1).getPhotoUrl();
                String loginName = returnObj.get(position - 1).getLoginName();

                if ("1".equals(lastMessageType)) {
                    Intent intent_chat = new Intent();
                    intent_chat.setClass(getApplicationContext(),
                            ChatActivity.class);
                    if (!TextUtils.isEmpty(fullName)
                            && !"null".equals(fullName)) {
                        intent_chat.putExtra("name_of_patient", fullName);
                    } else {
                        if (!TextUtils.isEmpty(loginName)
                                && !"null".equals(loginName)) {
                            intent_chat.putExtra("name_of_patient", loginName);
                        } else {
                            intent_chat.putExtra("name_of_patient", "");
                        }
                    }
                    intent_chat.putExtra("patientId", patientId);
                    intent_chat.putExtra("patient_avator_imgurl", photoUrl);
                    startActivity(intent_chat);
                } else if ("2".equals(lastMessageType)) {
                    String isAgree = returnObj.get(position - 1).getAppointmentInfoView().getIsAgree();
                    if ("0".equals(isAgree)) {
                        Intent intent_jiahao_details = new Intent();
                        intent_jiahao_details.setClass(getApplicationContext(),
                                JiaHaoDetailsActivity.class);
                        intent_jiahao_details.putExtra("patientId", patientId);
                        intent_jiahao_details.putExtra("easephonenum", returnObj.get(position - 1).getTelephone());
                        startActivity(intent_jiahao_details);
                    } else {

                        Intent intent_chat = new Intent();
                        intent_chat.setClass(getApplicationContext(),
                                ChatActivity.class);
                        intent_chat.putExtra("patientId", patientId);
                        if (!TextUtils.isEmpty(fullName)
                                && !"null".equals(fullName)) {
                            intent_chat.putExtra("name_of_patient", fullName);
                        } else {
                            if (!TextUtils.isEmpty(loginName)
                                    && !"null".equals(loginName)) {
                                intent_chat
                                        .putExtra("name_of_patient", loginName);
                            } else {
                                intent_chat
                                        .putExtra("name_of_patient", "");
                            }
                        }
                        intent_chat.putExtra("patient_avator_imgurl", photoUrl);
                        startActivity(intent_chat);
                    }
                } else if ("3".equals(lastMessageType)) {
                    String isAgree = returnObj.get(position - 1).getPatientRequestTempView().getIsAgree();
                    if ("1".equals(isAgree)) {
                        Intent intent_chat = new Intent();
                        intent_chat.setClass(getApplicationContext(),
                                ChatActivity.class);
                        intent_chat.putExtra("patientId", patientId);
                        if (!TextUtils.isEmpty(fullName)
                                && !"null".equals(fullName)) {
                            intent_chat.putExtra("name_of_patient", fullName);
                        } else {
                            if (!TextUtils.isEmpty(loginName)
                                    && !"null".equals(loginName)) {
                                intent_chat
                                        .putExtra("name_of_patient", loginName);
                            } else {
                                intent_chat
                                        .putExtra("name_of_patient", "");
                            }
                        }
                        intent_chat.putExtra("patient_avator_imgurl", photoUrl);
                        startActivity(intent_chat);
                    } else {
                        Intent intent_patients_details = new Intent();
                        intent_patients_details.setClass(
                                getApplicationContext(),
                                PatientsDetailsActivity.class);
                        intent_patients_details.putExtra("patientId", patientId);
                        intent_patients_details.putExtra("easephonenum", returnObj.get(position - 1).getTelephone());
                        startActivity(intent_patients_details);
                    }
                }
            }
        });
        lv_msgs.setPullRefreshEnable(true);// 设置可以下拉刷新
        lv_msgs.setPullLoadEnable(true);// 设置可以上拉加载更多
        lv_msgs.setXListViewListener(new XListView_YL.IXListViewListener() {

            @Override
            public void onRefresh() {// 下拉刷新监听
                page = 0;
                new Handler() {
                }.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lv_msgs.stopRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * 弹出PopupWindow
     *
     * @param parent 显示此PopupWindow的View
     */
    public void showPopupWindow(View parent) {

        if (mListPopWindowView == null) {
            List<String> groupList = new ArrayList<String>();
            groupList.add("添加患者");
            groupList.add("扫一扫");
            groupList.add("群发消息");
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mListPopWindowView.dismiss();
                    switch (position) {
                        case 0:
                            Intent it_search = new Intent(
                                    MessageActivity.this,
                                    AddPatientActivity.class);
                            startActivity(it_search);
                            break;
                        case 1:
                            Intent intent_erweima = new Intent();
                            intent_erweima.setClass(MessageActivity.this,
                                    MipcaActivityCapture.class);

                            intent_erweima
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent_erweima,
                                    SCANNIN_GREQUEST_CODE);
                            break;

                        case 2:
                            Intent intent_choose = new Intent();
                            intent_choose.setClass(MessageActivity.this,
                                    ChoosePatientsActivity.class);
                            startActivity(intent_choose);
                            break;
                        default:

                            break;
                    }
                }

            };
            mListPopWindowView = new ListPopWindowView(this, groupList,
                    itemClickListener, false);
            int width = DensityUtil.dip2px(MessageActivity.this, 100);
            int height = DensityUtil.dip2px(MessageActivity.this, 220);
            mListPopWindowView.setLayout(width, height);
        }
        int xPos = -DensityUtil.dip2px(MessageActivity.this, 60);
        int yPos = 0;
        mListPopWindowView.showAsDropDown(parent, xPos, yPos);
    }

    /**
     * 解析信息
     */
    public void parseJson(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            ToastUtils.showToast(getApplicationContext(), "responseData 为null");
            iv_no_message.setVisibility(View.VISIBLE);
        } else {

            Gson gson = new Gson();
            MessageBean fromJson;
            try {
                fromJson = gson.fromJson(responseData,
                        MessageBean.class);
            } catch (JsonParseException e) {
                fromJson = null;
            }
            if (fromJson == null) {
                iv_no_message.setVisibility(View.VISIBLE);
                return;
            }

            if (!"0".equals(fromJson.getReturnCode())) {
                ToastUtils.showToast(getApplicationContext(),
                        fromJson.getReturnMsg());
                iv_no_message.setVisibility(View.VISIBLE);
            } else {

                returnObj.clear();
                if (fromJson.getReturnObj() != null) {
                    returnObj.addAll(fromJson.getReturnObj());
                }

                if (returnObj.size() == 0) {
                    iv_no_message.setVisibility(View.VISIBLE);
                    refreshAdapter();
                } else {
                    iv_no_message.setVisibility(View.GONE);
                    refreshAdapter();
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    static class MessageViewHolder {
        TextView name_patients;// 名字
        CircleImageView civ_avator;// 头像
        ImageView is_show_new_message;
        TextView tv_message_content;
        TextView tv_msg_time;
        ImageView iv_choose;
    }

    class MessageAdapter extends
            MyBaseAdapter<MessageBean.MessageItem> {

        public List<MessageBean.MessageItem> list;

        public MessageAdapter(List<MessageBean.MessageItem> list,
                              Context context) {
            super(list, context);

            this.list = list;
        }

        public List<MessageBean.MessageItem> getList() {
            return list;
        }

        public void setList(List<MessageBean.MessageItem> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder viewHolder;
            String lastMessageType;
            if (convertView == null) {
                convertView = View.inflate(MessageActivity.this,
                        R.layout.item_message, null);
                viewHolder = new MessageViewHolder();
                viewHolder.name_patients = (TextView) convertView
                        .findViewById(R.id.name_patients);
                viewHolder.civ_avator = (CircleImageView) convertView
                        .findViewById(R.id.civ_avator);
                viewHolder.is_show_new_message = (ImageView) convertView
                        .findViewById(R.id.is_show_new_message);
                viewHolder.tv_message_content = (TextView) convertView
                        .findViewById(R.id.tv_message_content);
                viewHolder.tv_msg_time = (TextView) convertView
                        .findViewById(R.id.tv_msg_time);
                viewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MessageViewHolder) convertView.getTag();
            }
            String fullName = list.get(position).getFullName();
            String loginName = list.get(position).getLoginName();
            String photoUrl = list.get(position).getPhotoUrl();
            String lastMessageText = list.get(position).getLastMessageText();
            String hasNewMessage = list.get(position).getHasNewMessage();
            String lastMessageTime = list.get(position).getLastMessageTime();
            lastMessageType = list.get(position).getLastMessageType();

            if (!TextUtils.isEmpty(fullName) && !"null".equals(fullName)) {
                viewHolder.name_patients.setText(fullName);
            } else {
                if (!TextUtils.isEmpty(loginName) && !"null".equals(loginName)) {
                    viewHolder.name_patients.setText(loginName);
                } else {
                    viewHolder.name_patients.setText("");
                }
            }
            viewHolder.tv_msg_time.setText(lastMessageTime);

            viewHolder.civ_avator.setBorderColor(0);

            if (!TextUtils.isEmpty(photoUrl)) {
                // 头像获取及图片缓存加载
                ImageLoader imageLoader = ImageLoader
                        .getInstance("img_cache");
                imageLoader.addTask(photoUrl, viewHolder.civ_avator);
                imageLoader.doTask();

            } else {
                viewHolder.civ_avator.setImageResource(R.drawable.title);
            }

            // 判断是否需要显示最新消息提示
            if ("0".equals(hasNewMessage)) {
                viewHolder.is_show_new_message.setVisibility(View.GONE);
            } else {
                viewHolder.is_show_new_message.setVisibility(View.VISIBLE);
            }


            if (lastMessageText != null) {
                if (lastMessageText.length() > 15) {
                    viewHolder.tv_message_content.setText(lastMessageText.subSequence(0, 14)+ "...");

                } else {
                    viewHolder.tv_message_content.setText(lastMessageText);
                }
            }

            if ("1".equals(lastMessageType)) {
                viewHolder.iv_choose.setVisibility(View.GONE);
            } else if ("2".equals(lastMessageType)) {
                String isAgree = list.get(position).getAppointmentInfoView().getIsAgree();

                if ("0".equals(isAgree)) {
                    viewHolder.iv_choose.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_choose.setVisibility(View.GONE);
                }
            } else if ("3".equals(lastMessageType)) {
                viewHolder.iv_choose.setVisibility(View.GONE);
            }


            return convertView;
        }
    }

}
