/*
 * Shows a paged list of patient-education items, filled first from the local database and then
 * from the server. A refresh resets both page counters and shows database page 0. It then posts
 * the last refresh time, saves the reply into the database and shows page 0 again from the
 * database. Load-more reads the next database page and, online, asks the server for whatever that
 * page lacked, appending the reply. mList is the one list behind CenterAdapter. The index,
 * index_DB and pageSize fields carry state between the request builders, their callbacks and the
 * list listeners.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.PatientTeachBean;
import com.mimedex.yst.db.dao.DBManagerDao;
import com.mimedex.yst.db.dao.DBPatientTeachDao;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.CheckInternet;

/**
 * 患教中心界面
 */
public class HuanJiaoCenterActivity extends AbsBaseActivity {
    /**
     * Pull-to-refresh list whose adapter reads mList; its pull-refresh and pull-load callbacks
     * drive all paging.
     */
    private XListView lv_center;
    /**
     * Backing list for CenterAdapter: refreshes clear and refill it, database paging and load-more
     * replies append to it.
     */
    private List<PatientTeachBean.PatientTeachItemItem> mList = new ArrayList<PatientTeachBean.PatientTeachItemItem>();
    private SharedPreferencesUtil build;
    private DBPatientTeachDao patientTeachDao;
    /**
     * Last page read from the database, written by both executeDB and parseJson_copy_refresh.
     */
    private List<PatientTeachBean.PatientTeachItemItem> dataByPageAndPageSize;
    /**
     * Server page counter: 0 after a refresh, plus one per load-more request;
     * parseJson_copy_loadmore reads it to tell an empty first page from the end of data.
     */
    private int index = 0;
    /**
     * Database page counter passed to getDataByPageAndPageSize: 0 on refresh, plus one on each
     * load-more.
     */
    private int index_DB = 0;
    /**
     * Size sent as "pagesize" by both request parameter maps; a load-more request overwrites it
     * with the missing count, e.g. 2 when the database page held 4.
     */
    public int pageSize = 6;
    /**
     * Page size of the latest refresh request, kept apart from pageSize so load-more cannot change it.
     */
    private int refreshPageSize;
    private HttpGetDataRefresh getData_refresh;
    private BitmapUtils bitmapUtils;
    private HttpGetDataLoadMore getData_loadmore;
    private boolean isAddtoList;
    private ImageView iv_no_huanjiao;
    private DBManagerDao manager_dao;
    /**
     * Static, so shared by every instance of the activity; it is held only while a network request
     * is being started and is released in finally even if starting it throws.
     */
    private static boolean lock = false;
    private CenterAdapter centerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_huanjiao_center);

        setNavigationBarTitleText("患教中心");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNavigationBarRightText("我的患教", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HuanJiaoCenterActivity.this, MyHuanjiaoMaterialActivity.class);
                intent.putExtra("from_huanjiao", true);
                startActivity(intent);
            }
        });
        build = SharedPreferencesUtil.Build(this);
        patientTeachDao = new DBPatientTeachDao(this);
        manager_dao = new DBManagerDao(this);
        //初始化界面
        initView();
        //初始化数据
        initData();
        //首次进来，插入时间（此时间本地表留着以后由服务器端返回的数据中的更新时间来更新）
        if (build.getBooleanValue("is_first_in_create_manager_table_huanjiao", true)) {
            manager_dao.insertTime_insert("huanjiao_activity", "", "", "");
            build.putBooleanValue("is_first_in_create_manager_table_huanjiao", false);
        } else {
            manager_dao.updateTime_update("huanjiao_activity", "", "", "");
        }

        //进入界面时：（如果数据库中有数据，则先显示在界面上，然后去请求服务器，否则直接请求服务器）
        if (patientTeachDao.getDataByPageAndPageSize(0, 6) == null || patientTeachDao.getDataByPageAndPageSize(0, 6).size() == 0) {
            if (CheckInternet.checkInternet(HuanJiaoCenterActivity.this)) {
                executeNET_refresh(6, true);
            } else {
                ToastUtils.showToast(HuanJiaoCenterActivity.this, "数据库无数据，网络不通");
            }
        } else {
            executeDB(6, true);
            if (CheckInternet.checkInternet(HuanJiaoCenterActivity.this)) {
                executeNET_refresh(6, true);
            } else {
                ToastUtils.showToast(HuanJiaoCenterActivity.this, "数据库有数据，网络不通");
            }
        }
        bitmapUtils = new BitmapUtils(this);
        // RGB_565 uses two bytes per pixel, half of ARGB_8888. Images are capped at screen size,
        // and a failed load shows the same default drawable the adapter uses when a row has no
        // picture URL.
        BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
        bigPicDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.knowledge_default));
        bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
    }

    private void initData() {
        //设置条目的点击事件
        lv_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions from the list run one ahead of mList, so a tap at position 1 opens
                // mList.get(0).
                String id1 = mList.get(position - 1).getId();
                intent.setClass(HuanJiaoCenterActivity.this, HuanjiaoCenterDetailsActivity.class);
                intent.putExtra("id", id1);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化界面布局，初始化listview的数据适配器，初始化下拉刷新和上拉加载
     */
    private void initView() {
        iv_no_huanjiao = (ImageView) findViewById(R.id.iv_no_huanjiao);
        lv_center = (XListView) findViewById(R.id.lv_center);
        //初始化上拉，下拉的功能
        lv_center.setPullRefreshEnable(true);
        lv_center.setPullLoadEnable(true);

        // 初始化数据适配器
        centerAdapter = new CenterAdapter(mList, HuanJiaoCenterActivity.this);
        lv_center.setAdapter(centerAdapter);

        lv_center.setEmptyView(iv_no_huanjiao);

        // 初始化下拉刷新功能
        lv_center.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned back on because executeDB or parseJson_copy_loadmore may
                // have switched it off at the end of data.
                lv_center.setPullLoadEnable(true);

                //去网络请求刚刚更新的数据==》》》然后插入进去（别忘了更新表中第一个更新时间）
                if (!CheckInternet.checkInternet(HuanJiaoCenterActivity.this)) {
                    ToastUtils.showToast(HuanJiaoCenterActivity.this, "当前没有网络");
                    // Offline, a refresh still rebuilds mList from database page 0.
                    executeDB(6, true);
                } else {
                    executeDB(6, true);
                    if (!lock) {
                        try {
                            lock = true;
                            executeNET_refresh(6, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            lock = false;
                        }
                    }
                }
                // 停止刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_center.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                lv_center.setPullLoadEnable(true);
                if (CheckInternet.checkInternet(HuanJiaoCenterActivity.this)) {
                    // Number of rows the next database page held; only a short page triggers a
                    // network request.
                    int size = executeDB(6, false);
                    // 数据库不足一页时，从网络补齐剩余条数
                    if (size < 6) {
                        if (!lock) {
                            try {
                                lock = true;
                                // Example: the database page held 4 rows, so 6 - 4 = 2 rows are
                                // asked for from the server.
                                int i = 6 - size;
                                executeNET_loadMore(i, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                lock = false;
                            }
                        }
                    }
                } else {
                    // Offline, only the database is paged; executeDB reports the end of data when
                    // this page is short.
                    executeDB(6, false);
                }
                // 停止加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_center.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * @param pagesize  每页数据的个数
     * @param which_one 判断是初次点击还是刷新（若为true，则是刷新，为false，在请求数据库的据下标+1即可）
     */
    private int executeDB(int pagesize, boolean which_one) {
        if (which_one) {
            index_DB = 0;
            mList.clear();
        } else {
            index_DB++;
        }
        dataByPageAndPageSize = patientTeachDao.getDataByPageAndPageSize(index_DB, pagesize);
        int size = dataByPageAndPageSize.size();
        mList.addAll(dataByPageAndPageSize);
        centerAdapter.notifyDataSetChanged();
        if (index_DB != 0) {
            if (!CheckInternet.checkInternet(HuanJiaoCenterActivity.this)) {
                if (dataByPageAndPageSize.size() < pageSize) {
                    lv_center.setPullLoadEnable(false);
                    ToastUtils.showToast(getApplicationContext(), "没有更多数据了");
                }
            }
        }
        return size;
    }

    private void executeNET_refresh(int pagesize, boolean which_one) {
        // Resetting to 0 makes the next load-more use index 1, which parseJson_copy_loadmore needs
        // to be non-zero before it reports the end of data.
        index = 0;
        pageSize = pagesize;
        // Recorded apart from pageSize so the refresh callback reads page 0 with the size this
        // request was sent with.
        refreshPageSize = pagesize;
        isAddtoList = which_one;
        // A new request object is built for each call; its parameters are read from the fields set
        // just above.
        getData_refresh = new HttpGetDataRefresh(HuanJiaoCenterActivity.this, false);
        getData_refresh.excute();
    }

    private void executeNET_loadMore(int pagesize, boolean which_one) {
        index++;
        // getPostParamMap of the load-more API reads this value as "pagesize".
        pageSize = pagesize;
        isAddtoList = which_one;
        getData_loadmore = new HttpGetDataLoadMore(this, false);
        getData_loadmore.excute();
    }

    /**
     * 加载更多
     * 整个请求拿到的字符串整体解析
     *
     * @param responseData 字符串的数据
     */
    public void parseJson_copy_loadmore(String responseData, int page, int pagesize) {
        Gson gson = new Gson();
        PatientTeachBean patientTeachBean = gson.fromJson(responseData, PatientTeachBean.class);
        if (!"0".equals(patientTeachBean.getReturnCode())) {
            ToastUtils.showToast(HuanJiaoCenterActivity.this, patientTeachBean.getReturnMsg());
        } else {
            if ("0".equals(patientTeachBean.getReturnCode())) {
                PatientTeachBean.PatientTeachItem returnObj = patientTeachBean.getReturnObj();
                returnObj.getUpdatedDate();
                List<PatientTeachBean.PatientTeachItemItem> data = returnObj.getData();
                if (data != null && data.size() >= 1) {
                    // The last row's time is used, e.g. for two rows data.get(1), so the next
                    // request continues after the newest row received.
                    String updateTime = data.get(data.size() - 1).getUpdateTime();
                    manager_dao.insertTimeCacheLocal("huanjiao_activity", updateTime);
                    List<PatientTeachBean.PatientTeachItemItem> data1 = returnObj.getData();
                    patientTeachDao.updateByCreateAndUpdateTime(data1);
                    mList.addAll(data1);
                    centerAdapter.notifyDataSetChanged();
                }
                if ((data == null || data.size() == 0) && index != 0) {
                    lv_center.setPullLoadEnable(false);
                    ToastUtils.showToast(HuanJiaoCenterActivity.this, "没有更多数据了");
                }
            }
        }
    }

    /**
     * 下拉刷新
     * 整个请求拿到的字符串整体解析
     *
     * @param responseData 字符串的数据
     */
    public void parseJson_copy_refresh(String responseData, int page, int pagesize) {
        Gson gson = new Gson();
        PatientTeachBean patientTeachBean = gson.fromJson(responseData, PatientTeachBean.class);
        // A failed refresh with no cached rows hides the list and shows the empty image, the same
        // as a network failure.
        if (!"0".equals(patientTeachBean.getReturnCode())) {
            if (mList.isEmpty()) {
                iv_no_huanjiao.setVisibility(View.VISIBLE);
                lv_center.setVisibility(View.GONE);
            }
        } else {
            PatientTeachBean.PatientTeachItem returnObj = patientTeachBean.getReturnObj();
            String updatedDate = returnObj.getUpdatedDate();
            List<PatientTeachBean.PatientTeachItemItem> data = returnObj.getData();
            if (data != null && data.size() >= 1) {
                // For a reply of three rows this is data.get(2).getUpdateTime().
                String updateTime = data.get(data.size() - 1).getUpdateTime();
                // 将服务器返回的更新时间存到开始更新时间的本地表中
                manager_dao.insertTimeCacheBegin("huanjiao_activity", updateTime);
            }
            // Stored even when no rows came back; the next refresh sends this value as
            // lastRefreshTime.
            manager_dao.insertTimeCache("huanjiao_activity", updatedDate);
            //保存到数据库中
            List<PatientTeachBean.PatientTeachItemItem> data1 = returnObj.getData();
            patientTeachDao.updateByCreateAndUpdateTime(data1);
            //从数据库读取当前页数据
            dataByPageAndPageSize = patientTeachDao.getDataByPageAndPageSize(page, pagesize);
            mList.clear();
            mList.addAll(dataByPageAndPageSize);
            if (mList.size() == 0) {
                // An empty rebuilt list also stops any load-more animation.
                lv_center.stopLoadMore();
            }
            centerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新请求
     */
    class HttpGetDataRefresh extends AbsBaseRequestData<String> {
        public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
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
            return new HttpPutDataRefreshAPI();
        }
    }

    /**
     * 刷新：第一页，传上次刷新时间到服务器请求数据（PatientTeachBean）
     */
    class HttpPutDataRefreshAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            return "https://api.example/pub/getUpdatedInfoList.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            // Refresh always reads page 0 with the size the refresh request was sent with.
            parseJson_copy_refresh(responseData, 0, refreshPageSize);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            // The error is always shown; the list is swapped for the empty image only when nothing
            // is displayed yet.
            ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
            if (mList.isEmpty()) {
                iv_no_huanjiao.setVisibility(View.VISIBLE);
                lv_center.setVisibility(View.GONE);
            }
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", AppConstants.getToken(HuanJiaoCenterActivity.this));
            // Read when the request is built, after executeNET_refresh has set pageSize.
            map.put("pagesize", pageSize + "");
            // The time stored from the previous refresh reply's updatedDate by
            // parseJson_copy_refresh.
            String last_refresh_time = manager_dao.getTimeCache("huanjiao_activity");
            map.put("lastRefreshTime", last_refresh_time);
            map.put("subject", "7");
            return map;
        }
    }

    /**
     * 加载更多请求
     */
    class HttpGetDataLoadMore extends AbsBaseRequestData<String> {
        public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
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
            return new HttpGetDataLoadMoreAPI();
        }
    }

    /**
     * 加载更多：第二页（和之后的页数）之后传的是本地缓存的更新时间   和到服务器请求数据（PatientTeachBean）
     */
    class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            return "https://api.example/pub/getMoreInfoList.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            // Passes the counters that executeNET_loadMore set before starting the request.
            parseJson_copy_loadmore(responseData, index, pageSize);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
        }

        @Override
        public Map<String, String> getPostParamMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            // The time parseJson_copy_loadmore stored from the last row of the previous load-more
            // reply.
            String updatetime_cache_local = manager_dao.getTimeCacheLocal("huanjiao_activity");
            map.put("bfUpdateTime", updatetime_cache_local);
            map.put("pagesize", pageSize + "");
            map.put("subject", "7");
            map.put("token", AppConstants.getToken(HuanJiaoCenterActivity.this));
            return map;
        }
    }


    /**
     * Binds each mList row to a view, reusing converted views through CenterViewHolder.
     */
    public class CenterAdapter extends MyBaseAdapter<PatientTeachBean.PatientTeachItemItem> {

        public CenterAdapter(List<PatientTeachBean.PatientTeachItemItem> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CenterViewHolder holder;
            // A fresh row view is inflated only when no recycled one is given; otherwise its
            // cached holder is reused.
            if (null == convertView) {
                holder = new CenterViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_huanjiao_center, null);
                holder.tv_infos = (TextView) convertView.findViewById(R.id.tv_infos);
                holder.imageView = (ImageView) convertView.findViewById(R.id.huanjian_center_image);
                holder.tv_doctor_zhicheng = (TextView) convertView.findViewById(R.id.tv_doctor_zhicheng);
                holder.tv_doctorname = (TextView) convertView.findViewById(R.id.tv_doctorname);
                holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                convertView.setTag(holder);
            } else {
                holder = (CenterViewHolder) convertView.getTag();
            }

            PatientTeachBean.PatientTeachItemItem patientTeachItemItem = list.get(position);
            holder.tv_infos.setText(patientTeachItemItem.getZstitle());
            holder.tv_doctor_zhicheng.setText(patientTeachItemItem.getJobTitle());
            holder.tv_doctorname.setText(patientTeachItemItem.getZstitle2());
            holder.tv_hospital.setText(patientTeachItemItem.getHospital());
            // 无图片地址时显示默认图，否则加载网络图
            String pictureUrl = patientTeachItemItem.getPictureUrl();
            if (TextUtils.isEmpty(pictureUrl)) {
                holder.imageView.setImageResource(R.drawable.knowledge_default);
            } else {
                bitmapUtils.display(holder.imageView, pictureUrl);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class CenterViewHolder {
        TextView tv_infos;
        ImageView imageView;
        TextView tv_doctor_zhicheng;
        TextView tv_doctorname;
        TextView tv_hospital;
    }
}
