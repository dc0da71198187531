/*
 * Collects a course application as a list of ApplyClassBean rows built from parallel arrays. The
 * user fills each row through a text dialog or a date-then-time popup, and the screen then checks
 * the rows and hands the list to ShowClassActivity. A row tap records itemPosition, and every
 * input callback writes back to the bean at that index and refreshes the adapter, so that index
 * must stay set until the dialog or popup finishes. The dialog widgets, the popup window and the
 * wheel views are shared fields that are replaced each time one opens. Inner request classes post
 * every row's key and value with the token and report the server's returnCode.
 */
package com.mimedex.yst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.ApplyClassAdapter;
import com.mimedex.yst.bean.ApplyClassBean;
import com.mimedex.yst.util.ToastUtils;
import com.byl.testdate.widget.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class ApplyClassActivity extends AbsBaseActivity  implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Holds the most recently created instance, assigned in onCreate, so it can be reached
	 * statically.
	 */
	public static ApplyClassActivity appActivity =null;
	//标题，开课时间，结束时间，收费，开讲人数底线，内容标签，课程简介,针对人群
	String[] Lable ={"标题","开课时间","结束时间","收费","开讲人数底线","内容标签","课程简介","针对人群"};
	/**
	 * Request parameter names. Every array here is index-aligned: entry i of Lable, key, dec,
	 * value and isNum together make row i, so adding a field means extending all five.
	 */
	String[] key = {"course_title","course_start_times","course_end_times","course_price","lowest_num","content_label",
			"course_introduce","student_type"};
	
	/**
	 * Hint text for each row. Once a value is chosen, the row's dec is overwritten so the list
	 * shows the entry instead.
	 */
	String[] dec ={"一句话来描述你的课程","何时上课（24小时后）","何时结束课程","患者需付费听课（0为免费/59豆）","开课人数下限",
			"多个标签可用逗号隔开","描述课程内容","患者"};
	/**
	 * Only the last row, student_type, starts filled, so it always passes the completeness check
	 * while every other row must be entered.
	 */
	String[] value ={"","","","","","","","3"};
	/**
	 * Marks the fee row and the minimum-headcount row, which get a numeric keyboard in the edit
	 * dialog.
	 */
	Boolean[] isNum ={false,false,false,true,true,false,false,false};
	ApplyClassAdapter acAdapter;
	List<ApplyClassBean> list;
	CheckBox box;
	ListView applyLv;
	Button sendBtn;
	TextView wordSize;
	EditText contentText;
	Dialog dial;
	/**
	 * Maximum character count for the edit dialog, used both to trim the text and to drive the
	 * remaining-count label.
	 */
	int nextNum = 60; 
	/**
	 * Date part built by the date wheel and held until the time popup finishes.
	 */
	String tableDate;
	String endDate;
	String endTime;
	int itemPosition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_apply_class);
		this.setNavigationBarTitleText("申请课程");
		appActivity =this;
		// The pickers inflate their layouts through this field, so it must be set before any row
		// can be tapped.
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InItObj();
		InItData();
	}
	public void InItObj(){
		box =(CheckBox) findViewById(R.id.checkBox1);
		applyLv =(ListView)findViewById(R.id.applistview);
		applyLv.setOnItemClickListener(this);
		sendBtn =(Button)findViewById(R.id.btn_send_msg);
		sendBtn.setOnClickListener(this);
		TextView xYiBtn =(TextView)findViewById(R.id.xieyibtn);
		xYiBtn.setOnClickListener(this);
	}
	public void InItData(){
		list =new ArrayList<ApplyClassBean>();
		for(int i=0;i<Lable.length;i++){
			ApplyClassBean acBean =new ApplyClassBean();
			acBean.setDec(dec[i]);
			acBean.setKey(key[i]);
			acBean.setLable(Lable[i]);
			acBean.setValue(value[i]);
			acBean.setNum(isNum[i]);
			list.add(acBean);
		}
		   // The adapter shares this list, so changing a bean and calling notifyDataSetChanged is
		   // enough to redraw its row.
		   acAdapter =new ApplyClassAdapter(this,list);
		applyLv.setAdapter(acAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembered so that setTextData and setChooseTimeData, which run later from dialog and
		// popup callbacks, update the row that was tapped.
		itemPosition =position;
		switch(position){
		case 0:
			showApplyDialg(position);
			break;
		case 1:
			// The start and end rows share one flow, date wheel first and then time wheel, and the
			// result lands in whichever of the two rows itemPosition names.
			showPopwindow(getDataPick());
			break;
		case 2:
			showPopwindow(getDataPick());
			break;
		case 3:
			showApplyDialg(position);
			break;
		case 4:
			showApplyDialg(position);
			break;
		case 5:
			showApplyDialg(position);
			break;
		case 6:
			showApplyDialg(position);
			break;
		case 7:
			// The audience row keeps its prefilled value and cannot be edited.
			ToastUtils.showLongToast("暂只针对患者开放");
			break;
		}
	}
	//申请内容
	public void showApplyDialg(final int position) {
		// Builds a new dialog on every call and rebinds the shared dial, contentText and wordSize
		// fields, which the text watcher and the OK handler read.
		View vi =View.inflate(this, R.layout.applyclassdiag_temp, null);
		dial =new Dialog(this);
		dial.setCanceledOnTouchOutside(false);
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.setContentView(vi);
		dial.show();
		TextView lableTextView =(TextView)vi.findViewById(R.id.labletext);
		lableTextView.setText(list.get(position).getLable());
		contentText =(EditText)vi.findViewById(R.id.dectext);
		contentText.setHint(list.get(position).getDec());
		wordSize = (TextView)vi.findViewById(R.id.wordsize);
		if(list.get(position).isNum()){
			// 2 is InputType.TYPE_CLASS_NUMBER, which gives a digits-only keyboard for the numeric
			// rows.
			contentText.setInputType(2);
		}
		wordSize.setText(nextNum+"");
		contentText.addTextChangedListener(new contentLimitTextWatcher());
		Button okBtn =(Button)vi.findViewById(R.id.apply_ok);
		Button cancelBtn =(Button)vi.findViewById(R.id.apply_cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace is trimmed before the empty check, so a blank entry keeps the dialog
				// open and shows a prompt.
				String contentString = contentText.getText().toString().trim();
				if("".equals(contentString)){
					Toast.makeText(ApplyClassActivity.this, "请填写内容...", Toast.LENGTH_SHORT).show();
				}else{
					setTextData(contentString);
					dial.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dial.dismiss();
			}
		});
	}
	
	/**
	 * Enforces the nextNum limit after every edit. Text longer than the limit is cut back: pasting
	 * 65 characters into an empty field deletes 5 and shows 0. Otherwise the label shows the
	 * characters left, so 12 typed shows 48.
	 */
	public class contentLimitTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > nextNum){
				s.delete(nextNum, s.length());
				wordSize.setText("0");
			}else{
				wordSize.setText((nextNum-s.length())+"");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
	}
	
	PopupWindow menuWindow;
	private void showPopwindow(View view){
		// Each call creates a new window and stores it in menuWindow, which the picker buttons
		// later dismiss.
		menuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(applyLv, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Cleared on dismiss; the next showPopwindow call assigns a fresh window.
				menuWindow = null;
			}
		});
	}
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	private LayoutInflater inflater = null;
	
	/**
	 * Builds the date popup opened at today's date. The year wheel spans 1950 to next year, and
	 * each wheel index maps back to a value by adding 1950 for the year or 1 for the month and
	 * day.
	 */
	private View getDataPick(){
		 Calendar c = Calendar.getInstance();
	        int norYear = c.get(Calendar.YEAR);
	        int curYear = norYear;
	        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
	        int curDate = c.get(Calendar.DATE);
	        View view = inflater.inflate(R.layout.datapick, null);
	        year = (WheelView)view.findViewById(R.id.year);
	        year.setAdapter(new NumericWheelAdapter(1950, curYear + 1));
	        year.setLabel("年");
	        year.setCyclic(true);// 是否可循环滑动
	        year.addScrollingListener(scrollListener);
	        month = (WheelView)view.findViewById(R.id.month);
	        month.setAdapter(new NumericWheelAdapter(1, 12));
	        month.setLabel("月");
	        month.setCyclic(true);
	        month.addScrollingListener(scrollListener);
	        day = (WheelView)view.findViewById(R.id.day);
	        // The day count depends on both year and month, so the day adapter is built here and
	        // rebuilt whenever either of those wheels stops.
	        initDay(curYear,curMonth);
	        day.setLabel("日");
	        day.setCyclic(true);
	        //设置初始显示时间
	        year.setCurrentItem(curYear - 1950);//初始化时显示的数据
	        month.setCurrentItem(curMonth - 1);
	        day.setCurrentItem(curDate - 1);
	        Button bt = (Button)view.findViewById(R.id.set);
	        bt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                String str = "";
	                    // Parts are not zero-padded, so month index 2 and day index 6 end the
	                    // string in -3-7.
	                    str = year.getCurrentItem()+1950
	                            + "-" + (month.getCurrentItem() + 1)  + "-"
	                            + (day.getCurrentItem() + 1) ;
	                tableDate = str;
	                // The date window is dismissed before the time popup is shown. That way this
	                // dismiss and its listener act on the old window, and menuWindow ends up
	                // holding the time window. Swapping the two lines would close the new popup
	                // instead.
	                menuWindow.dismiss();
	                  showPopwindow(getTimePick());
	            }
	        });
	        Button cancel = (Button)view.findViewById(R.id.cancel);
	        cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                menuWindow.dismiss();
	            }
	        });
		return view;
	}
	
	/**
	 * The hour and minute adapters start at 0, so each wheel's item index is the value itself; the
	 * wheels open at 8 and 30.
	 */
	private View getTimePick(){
		View view = inflater.inflate(R.layout.timepick, null);
        hour = (WheelView)view.findViewById(R.id.hour);
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        hour.setLabel("时");
        hour.setCyclic(true);// 是否可循环滑动
        mins = (WheelView)view.findViewById(R.id.mins);
        mins.setAdapter(new NumericWheelAdapter(0, 59));
        mins.setLabel("分");
        mins.setCyclic(true);
        //设置初始显示时间
        hour.setCurrentItem(8);//初始化时显示的数据
        mins.setCurrentItem(30);
        Button bt = (Button)view.findViewById(R.id.set);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "";
                    // Also unpadded: hour 8 and minute 5 give 8:5.
                    str = 
                            (hour.getCurrentItem()) + ":"
                            + (mins.getCurrentItem())  ;
                endDate =tableDate;
                endTime =str;
                // Writes the combined date and time into the row that itemPosition names.
                setChooseTimeData(endDate,endTime);
                menuWindow.dismiss();
            }
        });
        Button cancel = (Button)view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
	return view;
	}
	//添加开课时间和结束数据
	public void setChooseTimeData(String endDate,String endTime){
		// The row shows "date time", while the stored value appends :00 to fit the yyyy-MM-dd
		// HH:mm:ss pattern used by the checks, for example ending in -3-7 8:5:00. SimpleDateFormat
		// parsing accepts the single-digit parts.
		list.get(itemPosition).setDec(endDate+" "+endTime);
		list.get(itemPosition).setValue(endDate+" "+endTime+":00");
		acAdapter.notifyDataSetChanged();
	}
	//设置数据
	public void setTextData(String content){
		// Text entries are shown and stored exactly as typed, so the numeric rows hold digit
		// strings.
		list.get(itemPosition).setDec(content);
		list.get(itemPosition).setValue(content);
		acAdapter.notifyDataSetChanged();
	}
	/**
	 * Attached only to the year and month wheels. When either stops, the day wheel gets an adapter
	 * sized to that month's length.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;
             int n_month = month.getCurrentItem() + 1;
            initDay(n_year,n_month);
                
        }
    };
    
    private void initDay(int arg1, int arg2) {
        day.setAdapter(new NumericWheelAdapter(1, getDay(arg1, arg2), "%02d"));
    }
    
	/**
	 * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for the other months. For month 2 it
	 * returns 29 when the year divides by 4 and 28 otherwise: 1950 % 4 is 2, so February 1950
	 * gives 28.
	 */
	private int getDay(int year, int month) {
	        int day = 30;
	        boolean flag = false;
	        switch (year % 4) {
	        case 0:
	            flag = true;
	            break;
	        default:
	            flag = false;
	            break;
	        }
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
        return day;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.xieyibtn:
		Intent i =new Intent();
		i.setClass(this, XieYiActivtiy.class);
		this.startActivity(i);
		break;
		case R.id.btn_send_msg:
			//先判断是否填写完整
			if(!box.isChecked()){
				ToastUtils.showLongToast("请阅读讲课协议");
				return;
			}
			// isEmpty returns true only when every row has a value, so its negation catches any
			// blank row.
			if(!isEmpty()){
				ToastUtils.showLongToast("请完整填写信息。");
				return;
			}
			
			try {
				if(!isNowTimeCheck()){
					ToastUtils.showLongToast("课程开始时间必须大于一天");
					return;
				}
				if(!isTimeCheck()){
					ToastUtils.showLongToast("课程结束时间必须大于开课时间");
					return;
				}
				} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Passes the whole row list under the key "item"; this branch sends no request itself.
			Intent intent =new Intent(this,ShowClassActivity.class);
			intent.putExtra("item", (Serializable)list);
			this.startActivity(intent);
			break;
		}
		
	}
	/**
	 * Request wrapper whose transport is HttpPostHeaderFileDataApi. It parses nothing and keeps no
	 * cache, so results are handled only in onRequestCompleted.
	 */
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String>{

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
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
		public void requestDataFromNet(
				Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	
	class HttpPostHeaderFileDataApi implements HttpPostRequestInterface {
				@Override
				public String bulidUrl() {
					// The token is sent in the query string and again among the posted parameters.
					return "http://api.example/sec/courseApplication.json?token="+AppConstants.getToken(ApplyClassActivity.this);
				}

				@Override
				public void onRequestCompleted(String responseData) {
					try {
						JSONObject json = new JSONObject(responseData);
						// A returnCode of "0" shows success, and any other code shows the server's
						// returnMsg. A body that is not JSON, or lacks either key, only prints the
						// JSONException.
						if(json.getString("returnCode").equals("0")){
							ToastUtils.showLongToast("申请成功");
						}else{
							ToastUtils.showLongToast(json.getString("returnMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("uuu", "responseData="+responseData);
				}


					@Override
					public void onRequestFailured(String requestErrorMsg) {
						ToastUtils.showToast(ApplyClassActivity.this, "提交失败，稍后重试！");

				}

			@Override
			public Map<String, String> getPostParamMap() {
				// Posts one entry per row keyed by the row's key, such as course_price mapped to
				// the typed fee. The start and end times go in the form ending in :00.
				Map<String, String> hashMap =new HashMap<String, String>();
					hashMap.put("token",AppConstants.getToken(ApplyClassActivity.this));
					for(int i=0;i<list.size();i++){
						Log.d("uuu", "key="+list.get(i).getKey()+"!!!value="+list.get(i).getValue());
						hashMap.put(list.get(i).getKey(), list.get(i).getValue());
					}
					return hashMap;
			}
					
	}
	
	/**
	 * Returns false at the first row whose value is an empty string, and true when every row is
	 * filled.
	 */
	public boolean isEmpty(){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getValue().equals("")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares the start row and the end row to the millisecond, so equal times fail. Throws
	 * ParseException if either value is not in the stored pattern.
	 */
	public boolean isTimeCheck() throws ParseException{
		String startTimeStr =list.get(1).getValue();
		String endTimeStr =list.get(2).getValue();
		
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date start =sdf.parse(startTimeStr);
	    Date end =sdf.parse(endTimeStr);
		return end.getTime()-start.getTime()>0?true:false;
	}
	
	/**
	 * Formats and re-parses the current time so both sides drop milliseconds, then divides the
	 * difference by 86,400,000 ms using long division, which truncates. A start 23 hours ahead
	 * gives 0 and fails, 25 hours ahead gives 1 and passes, and a start in the past gives zero or
	 * less.
	 */
	public boolean isNowTimeCheck() throws ParseException{
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
		String Nowstr=sdf.format(curDate);
		String startTimeStr =list.get(1).getValue();
		Date nowTime =sdf.parse(Nowstr);
		Date startTime =sdf.parse(startTimeStr);
		Log.d("uuu", "---"+Math.abs((startTime.getTime()-nowTime.getTime())/(1000 * 60 * 60 * 24)));
		return (startTime.getTime()-nowTime.getTime())/(1000 * 60 * 60 * 24)>=1?true:false;
	}

}
