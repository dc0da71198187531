/*
 * Fetches a list of entries from the server each time the fragment resumes and shows them sorted
 * by pinyin, with letter headers and a side letter bar for jumping. onResume runs
 * HttpContractData, whose HttpContract posts the token and passes the reply to parseJson.
 * parseJson builds display names, sorts them into the static dataText array, copies the raw JSON
 * objects into allData in that order, and registers an EaseUser map with DemoHelper.
 * ContactAdapter draws allData but reads dataText for its headers and side-bar lookups, so both
 * must stay in the same order. initView must run before any reply arrives, because parseJson sets
 * the adapter on lv_contract.
 */
package com.mimedex.yst.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.DemoHelper;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.ContractDetailsActivity;
import com.mimedex.yst.activity.FriendApplyActivity;
import com.mimedex.yst.pinyin.PingYinUtil;
import com.mimedex.yst.pinyin.PinyinComparator;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.SideBar;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Arrays;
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
import rd.framework.http.imageload.ImageLoader;

/**
 * 患者信息
 */

public class PatientMessFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up every widget inside it, so
     * onCreateView must run first.
     */
    private View view;
    ListView lv_contract;

    private HttpContractData contractData;
    JSONObject object;
    Context context;

    ContactAdapter contactAdapter;
    RelativeLayout topLayout;
    private SideBar indexBar;
    private TextView dialog;

    /**
     * Raw JSON entries in display order. The list is created once in the constructor, cleared and
     * refilled on each parse, and the same instance is passed to each new ContactAdapter.
     */
    List<JSONObject> allData;
    private ImageView iv_no_patients;

    public PatientMessFragment() {
        super();
        allData = new ArrayList<JSONObject>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_patientmess, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the detail or friend-apply screens
        // refreshes the list and replaces the adapter.
        excuteContractData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_contract = (ListView) view.findViewById(R.id.lv_contract);
        topLayout = (RelativeLayout) view.findViewById(R.id.toplayout);
        // Tapping the top layout opens FriendApplyActivity through friendApplyListener.
        topLayout.setOnClickListener(new friendApplyListener());
        indexBar = (SideBar) view.findViewById(R.id.sideBar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        indexBar.setTextView(dialog);
        indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar can be touched before the first reply has built an adapter; until
                // then touches do nothing.
                if (contactAdapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = contactAdapter.getPositionForSection(s
                        .charAt(0));
                // -1 means no name starts with that letter, so the list stays where it is.
                if (position != -1) {
                    lv_contract.setSelection(position);
                }
            }
        });
        iv_no_patients = (ImageView) view.findViewById(R.id.iv_no_patients);
        //item点击事件
        lv_contract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ContractDetailsActivity.class);
                // Sends the "id" of the tapped row, since position indexes allData, which is in
                // row order. If reading "id" fails, the activity still starts without the extra.
                if (dataText.length != 0) {
                    try {
                        intent.putExtra("patientId", allData.get(position).getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            }
        });
    }

    public void excuteContractData() {
        // The two false flags go to the base class as isCacheData and isProgress; HttpContract
        // describes the request itself.
        contractData = new HttpContractData(getActivity(), false, false);
        contractData.excute();
    }

    public void parseJson(String responseData) {
        Log.d("uuu", "responseData_two=" + responseData);
        // An empty reply, or any returnCode other than "0", leaves the current list and adapter
        // untouched.
        if (!TextUtils.isEmpty(responseData)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseData);
                if (jsonObject.getString("returnCode").equals("0")) {
                    list = jsonObject.getJSONArray("returnObj");
                    // One display name per entry: the name, or the masked telephone when the name
                    // is empty. For example, telephone "13812345678" with an empty name gives
                    // "138****5678".
                    dataText = new String[list.length()];
                    for (int i = 0; i < dataText.length; i++) {

                        object = list.getJSONObject(i);
                        if (object.getString("name").equals("") || object.getString("name") == null) {
                            dataText[i] = changePhoneToName(object.getString("telephone"));
                        } else {
                            dataText[i] = object.getString("name");
                        }
                    }
                    // 根据a-z进行排序源数据
                    Arrays.sort(dataText, new PinyinComparator());
                    // Cleared because the list is reused across reloads; without this, entries
                    // from earlier replies would stay.
                    allData.clear();
                    Map<String, EaseUser> map = new HashMap<String, EaseUser>();
                    // allData is filled in the sorted order of dataText: each entry once, under the
                    // name it shows (the masked telephone when it has none).
                    for (int i = 0; i < dataText.length; i++) {
                        String mNicks_str = dataText[i];
                        // For each sorted name, every raw entry is scanned. The contains check
                        // matches the same JSONObject instances that list.getJSONObject returns,
                        // so two entries sharing a name are both added on the first pass for that
                        // name and skipped on the second.
                        for (int j = 0; j < list.length(); j++) {
                            try {
                                JSONObject jsonObjec = list.getJSONObject(j);
                                String json_name = jsonObjec.getString("name");
                                if (mNicks_str.equals(json_name.equals("") ? changePhoneToName(jsonObjec.getString("telephone")) : json_name) && !allData.contains(jsonObjec)) {
                                    allData.add(jsonObjec);
                                }
                                // An EaseUser is built for every raw entry on every outer pass,
                                // keyed by the telephone followed by "p3". map.put overwrites a
                                // repeated key, so the map ends with one user per distinct
                                // telephone.
                                EaseUser eUser = new EaseUser(new StringBuilder(String.valueOf(jsonObjec.getString("telephone"))).append("p3").toString());

                                if (jsonObjec.getString("photoUrl") == null) {
                                    eUser.setAvatar("");
                                } else {
                                    eUser.setAvatar(jsonObjec.getString("photoUrl"));
                                }

                                if (jsonObjec.getString("name") == null) {
                                    eUser.setNickname("");
                                    eUser.setNick("");
                                } else {
                                    eUser.setNickname(jsonObjec.getString("name"));
                                    eUser.setNick(jsonObjec.getString("name"));
                                }

                                map.put(new StringBuilder(String.valueOf(jsonObjec.getString("telephone"))).append("p3").toString(), eUser);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A new adapter is built over the shared allData after every successful parse.
                    contactAdapter = new ContactAdapter(context, allData);
                    lv_contract.setAdapter(contactAdapter);
                    Log.d("uuu", "mapsize填装数据=" + map.size());
                    // The map is registered with DemoHelper before setEaseUIProviders is called.
                    DemoHelper.getInstance().setEaseMap(map);
                    DemoHelper.getInstance().setEaseUIProviders();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据手机号码修改为昵称
     *
     * @param phoneUNum
     */
    public static String changePhoneToName(String phoneUNum) {
        // Keeps characters 0 to 2, adds four asterisks, then keeps characters 7 to 10, so
        // "13812345678" becomes "138****5678". Input shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and characters after index 10 are dropped.
        String nickName = new StringBuilder(String.valueOf(phoneUNum.substring(0, 3))).append("****").append(phoneUNum.substring(7, 11)).toString();
        return nickName;
    }

    /**
     * Static parse results shared with the static ContactAdapter. dataText is the sorted name
     * array that getView and getPositionForSection index by row position.
     */
    static JSONArray list;
    static String[] dataText;
    static String[] dataUrls;
    /**
     * Per-row values written and read within one getView call; being static, they are shared by
     * every adapter instance.
     */
    static String nickName = null;
    static String nickUrl = null;

    static String nickAge = null;
    static String nickSex = null;


    static String[] dataage;
    static String[] datasex;

    /**
     * 自定义适配器
     */
    static class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private Context mContext;
        private List<JSONObject> listData;

        public ContactAdapter(Context mContext, List<JSONObject> listData) {
            this.mContext = mContext;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle; its widgets are
            // cached in a ViewHolder tag so reused rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
                holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.text_sex = (TextView) convertView.findViewById(R.id.tv_sex);
                holder.text_age = (TextView) convertView.findViewById(R.id.tv_age);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject allObject = listData.get(position);
                nickName = allObject.getString("name");
                // Follows the same rule as parseJson: an empty name shows the masked telephone.
                if (nickName.equals("")) {
                    nickName = changePhoneToName(allObject.getString("telephone"));
                }
                if (allObject.getString("photoUrl") == null) {
                    nickUrl = "..";
                } else {
                    nickUrl = allObject.getString("photoUrl");
                }
                if (allObject.getString("age") == null) {
                    nickAge = " ";
                } else {
                    nickAge = allObject.getString("age");
                }
                if (allObject.getString("sex") == null) {
                    nickSex = "null";
                } else {
                    nickSex = allObject.getString("sex");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The header letter is the first character of PingYinUtil.converterToFirstSpell for
            // the name; it stays empty when the name is empty.
            String catalog = "";

            if (!TextUtils.isEmpty(nickName)) {
                catalog = PingYinUtil.converterToFirstSpell(nickName)
                        .substring(0, 1);
            }
            Log.d("uuu", "position=" + position);
            // A header appears on the first row and on any row whose letter differs from the
            // previous row's letter, taken from dataText[position - 1]. For example, rows with
            // letters A, A, B show headers only on rows 0 and 2.
            if (position == 0) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);
            } else {
                Log.d("uuu", "1");
                Log.d("uuu", "position=" + position);
                Log.d("uuu", "name=" + nickName);
                Log.d("uuu", "dataText=" + dataText[position - 1]);
                String lastCatalog = PingYinUtil.converterToFirstSpell(dataText[position - 1]).substring(0, 1);
                Log.d("uuu", "lastCatalog=" + lastCatalog);
                if (catalog.equals(lastCatalog)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(catalog);
                }
            }
            holder.ivAvatar.setBorderColor(0);
            // A non-empty URL is queued on the "img_cache" loader and the task runs at once;
            // otherwise the default avatar is set.
            if (!StringUtils.isEmptyOrNull(nickUrl)) {
                ImageLoader mImageLoader;
                mImageLoader = ImageLoader.getInstance("img_cache");
                mImageLoader.addTask(nickUrl, holder.ivAvatar);
                mImageLoader.doTask();
            } else {
                holder.ivAvatar.setImageResource(R.drawable.icon_avator_default);
            }
            holder.tvNick.setText(nickName);
            // An age of "null" gives empty text, and any other non-empty value gets the 岁 suffix,
            // so "35" shows "35岁".
            if (!TextUtils.isEmpty(nickAge)) {

                if (!"null".equals(nickAge)) {
                    holder.text_age.setText(new StringBuilder(String.valueOf(nickAge)).append("岁").toString());
                } else {
                    holder.text_age.setText("");
                }
            }
            // "1" shows 男, "0" shows 女, and "null" or empty shows a single space.
            String sex = new StringBuilder(String.valueOf(nickSex)).toString();
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    holder.text_sex.setText("男");
                } else if (sex.equals("0")) {
                    holder.text_sex.setText("女");
                } else if (sex.equals("null")) {
                    holder.text_sex.setText(" ");
                }
            } else {
                holder.text_sex.setText(" ");
            }
            return convertView;
        }

        static class ViewHolder {
            TextView tvCatalog;// 目录
            CircleImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            TextView text_sex;
            TextView text_age;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns 0 for every position, so all rows report section 0.
            return 0;
        }

        @Override
        public int getPositionForSection(int section) {

            // Scans dataText in sorted order and returns the index of the first name whose
            // upper-cased first pinyin letter equals section, the letter's character code from the
            // side bar, or -1 when none matches. For example, section 'B' over letters A, B, B
            // returns 1.
            for (int i = 0; i < dataText.length; i++) {
                String l = PingYinUtil.converterToFirstSpell(dataText[i])
                        .substring(0, 1);
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            // Returns null; this fragment calls only getPositionForSection on the adapter.
            return null;
        }
    }

    /**
     * class HttpContractData
     */
    class HttpContractData extends AbsBaseRequestData<String> {

        /**
         * Connects the base request class to HttpContract, which supplies the URL, post parameters
         * and callbacks.
         */
        public HttpContractData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        public HttpContractData(Context mcontext, boolean isCacheData,
                                boolean isProgress) {
            super(mcontext, isCacheData, isProgress);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            // A new HttpContract is made on each call; its callbacks reach the outer fragment's
            // parseJson and getActivity.
            return new HttpContract();
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        public void requestDataFromNet(
                Map<String, String> headParams,
                AbsUIResquestHandler<String> uiHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }
    }

    /**
     * class HttpContract
     */
    class HttpContract implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            // Endpoint the list request is posted to.
            return "https://server.example/sec/getPatientComboListByDoctorId.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Log.d("uuu", "responseData=" + responseData);
            // Passes the raw reply to parseJson, which ignores empty replies and non-"0" return
            // codes.
            parseJson(responseData);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            // On failure the message is shown as a toast and the current list is kept.
            ToastUtils.showToast(getActivity(), requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            // The token from AppConstants.getToken is the only post parameter.
            map.put("token", AppConstants.getToken(getActivity()));
            return map;
        }
    }

    /**
     * Attached to topLayout in initView; each tap starts FriendApplyActivity.
     */
    public class friendApplyListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FriendApplyActivity.class);
            startActivity(intent);

        }
    }
}
