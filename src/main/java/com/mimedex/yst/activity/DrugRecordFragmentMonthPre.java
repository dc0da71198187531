/*
 * Shows the previous month's drug usage records, following the same flow as the current-month
 * fragment but reading preMonthData from the shared stat endpoint. onCreateView binds an empty
 * adapter and posts a token-only request. A returnCode of "0" installs the returned list in a new
 * adapter and shows the no-record image and view only for a null or empty list; a failed request
 * also shows them. Tapping a row opens DrugRecordDetailActivity with that row's drugGoodsId and
 * last month's year and month. The click listener reads mList, which each successful reply
 * replaces.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.DrugRecordAdapter;
import com.mimedex.yst.bean.DrugRecordBean;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class DrugRecordFragmentMonthPre extends Fragment
{
    XListView lv;
    View view;

    View view_no_record;

    private ImageView iv_no_record;

    List<DrugRecordBean.DrugRecord> mList = new ArrayList<DrugRecordBean.DrugRecord>();
    DrugRecordAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_record, null);
        lv = (XListView)view.findViewById(R.id.lv);
        iv_no_record = (ImageView)view.findViewById(R.id.iv_no_record);

        view_no_record = view.findViewById(R.id.view_no_record);

        mAdapter = new DrugRecordAdapter(getActivity(), mList);
        lv.setAdapter(mAdapter);
        // Load-more is removed and pull-load is disabled below, leaving only pull-to-refresh.
        lv.removeLoadMore();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position runs one ahead of mList here too: position 1 reads mList.get(0).
                String drugGoodsId = mList.get(position - 1).drugGoodsId;

                Calendar calendar = Calendar.getInstance();
                // Stepping back one month rolls the year when needed. A tap in the first month of
                // a year yields the twelfth month of the year before, formatted as that year plus
                // "-12". The day of the month may be clamped, which the year-month format ignores.
                calendar.add(Calendar.MONTH, -1);
                Date date = calendar.getTime();
                SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM");
                String month = DATE_FORMAT_DATE.format(date);

                Intent intent = new Intent(getActivity(), DrugRecordDetailActivity.class);
                // As in the current-month fragment, the date range extras are left out, so the
                // detail screen posts them as null.
                intent.putExtra("drugGoodsId", drugGoodsId);
                intent.putExtra("month", month);
                startActivity(intent);
            }
        });

        // The first request is issued before pull-to-refresh is enabled; the list fills when
        // onRequestCompleted runs.
        loadData();

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                loadData();

                // The refresh indicator is stopped on a fixed 2000 ms timer, independent of when
                // the reply arrives.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        lv.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore()
            {

            }
        });

        return view;
    }

    private void loadData()
    {
        // Passes false for both isCacheData and isShowProgress.
        HttpPostData data = new HttpPostData(getActivity(), false, false);
        data.excute();

    }

    /**
     * 功能:获取服务器端数据
     */
    class HttpPostData extends AbsBaseRequestData<String>
    {
        public HttpPostData(Context mcontext, boolean isCacheData)
        {
            super(mcontext, isCacheData);
        }

        public HttpPostData(Context mcontext, boolean isCacheData, boolean isShowProgress)
        {
            super(mcontext, isCacheData, isShowProgress);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface()
        {
            return new HttpPostDataApi();
        }

        @Override
        public String getDataFromCache()
        {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> paramsMap,
                                       AbsUIResquestHandler<String> uiResquestHandler)
        {
        }

        @Override
        protected String resolveJsonToObject(String json)
        {
            return null;
        }

        @Override
        protected String getCacheFileName()
        {
            return null;
        }
    }

    /**
     * 功能:获取服务器端的API
     */
    class HttpPostDataApi implements HttpPostRequestInterface
    {

        @Override
        public String bulidUrl()
        {
            return "https://api.example/sec/getUseDrugStatViewByDoctorId.json";
        }

        @Override
        public void onRequestCompleted(String responseData)
        {
            try
            {
                JSONObject object = new JSONObject(responseData);
                if (object.getString("returnCode").equals("0"))
                {
                    Gson gson = new Gson();
                    DrugRecordBean bean = gson.fromJson(responseData, DrugRecordBean.class);
                    // The same response also carries toMonthData; this screen reads only
                    // preMonthData.
                    mList = bean.useDrugStatView.preMonthData;

                    // Null and empty lists both show the no-record views. On null the method
                    // returns early with an empty list and adapter, and the response is not logged.
                    if (mList == null)
                    {
                        // Here the no-record views are set before the list is replaced; the order
                        // does not matter, since nothing between them reads the views.
                        iv_no_record.setVisibility(View.VISIBLE);
                        view_no_record.setVisibility(View.VISIBLE);
                        mList = new ArrayList<DrugRecordBean.DrugRecord>();
                        mAdapter = new DrugRecordAdapter(getActivity(), mList);
                        lv.setAdapter(mAdapter);
                        return;
                    }
                    else
                    {
                        if (mList.size() == 0)
                        {
                            iv_no_record.setVisibility(View.VISIBLE);
                            view_no_record.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            iv_no_record.setVisibility(View.GONE);
                            view_no_record.setVisibility(View.GONE);
                        }
                    }
                    // A new adapter is bound because mList now refers to the list Gson produced,
                    // which the previous adapter does not hold.
                    mAdapter = new DrugRecordAdapter(getActivity(), mList);
                    lv.setAdapter(mAdapter);
                }
                else
                {
                    // With a non-zero returnCode, the old list and view visibility are kept and
                    // only the server's message is shown.
                    ToastUtils.showToast(getActivity(), object.getString("returnMsg"));
                }
            }
            catch (JSONException e)
            {
                // Control falls through after this catch, so the raw reply is logged below as
                // well.
                LogUtil.e(getActivity(), e.getMessage());
            }

            LogUtil.e(getActivity(), responseData);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg)
        {
            // Unlike in the current-month fragment, a failure also shows the no-record views,
            // though the list keeps whatever adapter it had.
            LogUtil.e(getActivity(), requestErrorMsg);

            iv_no_record.setVisibility(View.VISIBLE);
            view_no_record.setVisibility(View.VISIBLE);
        }

        @Override
        public Map<String, String> getPostParamMap()
        {
            Map<String, String> params = new HashMap<String, String>();
            // Only the token is posted; the split between preMonthData and toMonthData comes from
            // the reply.
            params.put("token", AppConstants.getToken(getActivity()));
            return params;
        }

    }

}
