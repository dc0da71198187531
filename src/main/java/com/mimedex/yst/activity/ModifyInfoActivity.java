/*
 * Shows and edits a doctor's profile: a header with avatar, name, title and hospital sits above a
 * list of rows whose right-hand text comes from a personal-data request. Each resume fires
 * HttpPersonData, whose HttpPerson callback parses the JSON with Gson, fills mItemList rows 0 to 4
 * and the header views, and downloads the avatar on a background thread that posts the bitmap back
 * through mHandler. Tapping the avatar opens a camera/album popup, and the chosen picture goes
 * through a crop step in onActivityResult (request codes 2 and 1 both lead to 3). The cropped
 * picture is saved to the SD card, shown rounded and turned by its EXIF angle, then uploaded by
 * HttpHeaderAvatorUpload from picFilePath. Row clicks open one editor screen per field.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.account.SelectPicPopupWindow;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.bean.DoctorPersonData;
import com.mimedex.yst.db.dao.DBManagerDao;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.util.bitmap.BitmapDecodeFactory;
import com.mimedex.yst.util.bitmap.BitmapUtil;
import com.mimedex.yst.widgets.CircleImageView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.LoadSysSoft;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostFilesRequestInterface;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.PhoneInfoUtils;
import rd.framework.core.util.io.FileUtils;
import rd.framework.core.util.io.ImageUtil;
import rd.framework.core.util.io.SdcardUtil;

public class ModifyInfoActivity extends AbsBaseActivity {
	private DoctorPersonData doctorPerson;
	/**
	 * Row models whose indices are fixed by the title order in initData; HttpPerson writes rows 0
	 * to 4 and the certification check reads rows 0 to 3.
	 */
	private List<SettingDataItemVO> mItemList;
	/**
	 * Only a loop temporary in initData; afterwards it still refers to the last row built.
	 */
	private SettingDataItemVO settingDataItemVO;
	private SettingListAdapter mAdapter;
	private ListView lv_modify_infos;
	private CircleImageView doctor_title;
	private TextView doctor_name,doctor_dept,doctor_hospital,doctor_human;
	TextView rZhengText;
	private RelativeLayout rl_renzheng,activity_modify_infos_all;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Shared by the camera launch, the crop step, the avatar display and the upload, whose
	 * getPostFilesMap reads it when the request is built, so it must name the saved cropped file
	 * by then.
	 */
	private String picFilePath;
	private SharedPreferencesUtil build;
	/**
	 * birthDay is set by the date picker before executeChooseBirthDay, because HttpBirthDay reads
	 * it when building its parameters; introduce stays null until a personal-data response
	 * arrives.
	 */
	private String birthDay,introduce;
	/**
	 * Null until the first successful personal-data response.
	 */
	private DoctorPersonData.PersonData personData;
	private DBManagerDao manager_dao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_modify_infos);
		setNavigationBarTitleText("个人资料");
		setNavigationBarBackText("返回",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		build = SharedPreferencesUtil.Build(ModifyInfoActivity.this);
		// initView must run before initData, because initData installs the adapter on the ListView
		// that initView looks up.
		initView();
		initData();
		// Needs mAdapter from initData, since it measures rows through that adapter.
		setDataListAdapter(mItemList);
		// Created after the click listener is installed, which is fine because the listener only
		// touches it when a row is tapped.
		manager_dao = new DBManagerDao(ModifyInfoActivity.this);
	}
	/**
	 * Builds every row through getView and measures it with a zero spec (unspecified, so each row
	 * takes its natural height). It adds the heights plus one divider between each pair of rows,
	 * then fixes the list height so all rows show at once. Example: 7 rows of 120 px with 2 px
	 * dividers give 840 + 6 * 2 = 852 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, SettingListAdapter mAdapter) {
		SettingListAdapter homeAdapter = mAdapter;
		if (homeAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = homeAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = homeAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			int childHeight = listItem.getMeasuredHeight();
			totalHeight += childHeight;
		}
		// There is one fewer divider than rows, because dividers sit only between rows.
		totalHeight += listView.getDividerHeight()
				* (homeAdapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
	private void initData() {
		mItemList = new ArrayList<SettingDataItemVO>();
		// This order defines the indices used everywhere else: 0 to 3 are the starred rows checked
		// before certification, 4 is sex, 5 is the introduction and 6 is the visit time.
		String[] arr = {"*医院","*科室","*职称","*姓名","性别","个人简介", "出诊时间"};
		for (int i = 0; i < arr.length; i++) {
			settingDataItemVO = new SettingDataItemVO();
			settingDataItemVO.itemTitle = arr[i];
			settingDataItemVO.TextColor = Color.BLACK;
			settingDataItemVO.rightArrowResId = R.drawable.right;
			mItemList.add(settingDataItemVO);
		}
		// Only the first row gets an image on its right side.
		mItemList.get(0).rightContentImageResId = R.drawable.title;
		mAdapter = new SettingListAdapter(ModifyInfoActivity.this, mItemList);
		lv_modify_infos.setAdapter(mAdapter);
	}
	private void initView() {
		rZhengText=(TextView) findViewById(R.id.renzhengtext);
		rl_renzheng = (RelativeLayout) findViewById(R.id.rl_renzheng);
		lv_modify_infos = (ListView) findViewById(R.id.lv_modify_infos);
		activity_modify_infos_all = (RelativeLayout) findViewById(R.id.activity_modify_infos_all);
		doctor_title = (CircleImageView) findViewById(R.id.doctor_title);
		doctor_title.setOnClickListener(click);
		rl_renzheng.setOnClickListener(click);
		doctor_human = (TextView) findViewById(R.id.doctor_human);
		doctor_hospital = (TextView) findViewById(R.id.doctor_hospital);
		doctor_dept = (TextView) findViewById(R.id.doctor_dept);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume so values changed in the editor screens show on return; both
		// flags are passed as false.
		HttpPersonData personData = new HttpPersonData(ModifyInfoActivity.this, false,false);
		personData.excute();
		String isAuthStr=AppConstants.getIsAuth(ModifyInfoActivity.this);
		// "1" and "2" pick the two view-certification labels; any other value, null included,
		// falls to the apply label without a call on it.
		if("1".equals(isAuthStr)){
			rZhengText.setText("已经认证,查看认证信息");
		}else if("2".equals(isAuthStr)){
			rZhengText.setText("认证中...,查看认证信息");
		}else{
			rZhengText.setText("申请认证");
		}
	}
	/**
	 * One listener serves the avatar, the certification row and the popup's buttons, because it is
	 * handed to SelectPicPopupWindow as its click handler.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.doctor_title:
				// 选择头像
				menuWindow = new SelectPicPopupWindow(
						ModifyInfoActivity.this, click);
				menuWindow.set_btn_take_photo("相机");
				menuWindow.set_btn_pick_photo("相册");
				// 显示窗口
				menuWindow.showAtLocation(findViewById(R.id.activity_modify_infos_all),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0); // 设置layout在PopupWindow中显示的位置
				break;
			case R.id.rl_renzheng:
				// Certification opens only when the hospital, department, title and name rows all
				// have text; HttpPerson fills these rows.
				String yyStr=mItemList.get(0).rightTextContent;
				String ksStr=mItemList.get(1).rightTextContent;
				String zcStr=mItemList.get(2).rightTextContent;
				String xmStr=mItemList.get(3).rightTextContent;
				if(yyStr.equals("")||ksStr.equals("")||zcStr.equals("")||xmStr.equals("")){
					ToastUtils.showToast("请完善必要信息！");
					return;
				}
				Intent it_renzheng=new Intent(ModifyInfoActivity.this,RenZhengActivity.class);
				startActivity(it_renzheng);
				break;
			case R.id.btn_take_photo:
				// menuWindow was created in the avatar branch, which has to run before any popup
				// button can be tapped.
				menuWindow.dismiss();
				LoadSysSoft loadSysSoft = new LoadSysSoft();
				// The path is kept in the field so the request-code-2 branch of onActivityResult
				// can crop the photo once the camera returns.
				picFilePath = loadSysSoft.getPicFilePath();
				loadSysSoft.getImageFromCamera(ModifyInfoActivity.this,
						picFilePath);
				break;
			case R.id.btn_pick_photo:

				menuWindow.dismiss();
				LoadSysSoft loadSysSoft1 = new LoadSysSoft();
				loadSysSoft1.getImageFromAlbum(ModifyInfoActivity.this);
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;

			}
		}
	};
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. What 1
	 * carries the avatar bitmap from the download thread; a null obj leaves the current image in
	 * place.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					doctor_title
							.setImageBitmap((Bitmap) msg.obj);
					mAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Sends the birthday update; birthDay must already hold the chosen date.
	 */
	public void executeChooseBirthDay() {
		HttpBirthDayData birthDay = new HttpBirthDayData(ModifyInfoActivity.this,false);
		birthDay.excute();
	}
	/**
	 * Sizes the list to fit all its rows, then maps each tapped position to its editor screen.
	 */
	protected void setDataListAdapter(List<SettingDataItemVO> dataList) {
		setListViewHeightBasedOnChildren(lv_modify_infos, mAdapter);
		mAdapter.notifyDataSetChanged();
		lv_modify_infos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SettingDataItemVO ss = (SettingDataItemVO) parent
						.getItemAtPosition(position);
				Log.d("uuu", "SettingDataItemVO==" + ss.rightTextContent);
				// Positions match indices in mItemList, so a case number is also the row whose
				// text it reads.
				switch (position) {
				case 0:
					Intent it_hospital = new Intent(ModifyInfoActivity.this,Mine_HospitalActivity.class);
					startActivity(it_hospital);
					break;

				case 1:
					// Before the department editor opens, the DAO tables are cleared and a
					// "huanjiao_activity" time record is written. It is inserted on the first tap
					// (the preference flag defaults to true) and updated on later taps.
					manager_dao.deleteAllDatasByTablename();
					if(build.getBooleanValue("is_first_in_create_manager_table_huanjiao", true)){
						manager_dao.insertTime_insert("huanjiao_activity", "", "", "");
						// The flag is cleared only after the insert, so every later tap takes the
						// update path.
						build.putBooleanValue("is_first_in_create_manager_table_huanjiao", false);
					}else{
						manager_dao.updateTime_update("huanjiao_activity", "", "", "");
					}
					Intent it_keshi = new Intent(ModifyInfoActivity.this,
							Mine_KeShiActivity.class);
					startActivity(it_keshi);
					break;
				case 2:
					Intent it_zhicheng = new Intent(ModifyInfoActivity.this,
							Mine_ZhiChengActivity.class);
					startActivity(it_zhicheng);
					break;
				case 3:
					Intent it_name = new Intent(ModifyInfoActivity.this,
							Mine_NameActivity.class);
					// Passes the row's current text so the editor can show it.
					it_name.putExtra("text", mItemList.get(3).rightTextContent);
					startActivity(it_name);
					break;
				case 4:
					Intent it_sex = new Intent(ModifyInfoActivity.this,
							Mine_SexActivity.class);
					it_sex.putExtra("sex_go", mItemList.get(4).rightTextContent);
					startActivity(it_sex);
					break;
				case 5:
					Intent it_intro = new Intent(ModifyInfoActivity.this,
							IntrosPersonalActivity.class);
					// introduce comes from the last response and is null before one has arrived.
					it_intro.putExtra("text", introduce);
					startActivity(it_intro);
					break;
				case 6:
					Intent it_chuzhen = new Intent(ModifyInfoActivity.this,
							ChuZhenTimeActivity.class);
					startActivity(it_chuzhen);
					break;
				case 7:
					DatePickDialog datePickDialog = new DatePickDialog(
							ModifyInfoActivity.this, new DatePickDialog.IgetDate() {
								@Override
								public void getDate(int year, int month, int day) {
									// The picker's month starts at 0, so one is added, and both
									// parts are zero-padded: month 2 and day 5 give "-03-05" after
									// the year.
									String mon = String.valueOf(month + 1);// 月份从0开始
									String dar = String.valueOf(day);
									if (mon.length() == 1) {
										mon = "0" + mon;
									}
									if (dar.length() == 1) {
										dar = "0" + dar;
									}
									birthDay = year + "-" + mon + "-" + dar;
									// Sends the new birthday, then refetches the profile.
									executeChooseBirthDay();
									HttpPersonData personData = new HttpPersonData(ModifyInfoActivity.this,false, false);
									personData.excute();
								}
							}, "日期选择", "确定", "取消");
					datePickDialog.show();
					// With cancelable off, the dialog closes only through its own buttons.
					datePickDialog.setCancelable(false);
					break;
				case 8:
					Intent it_nc = new Intent(ModifyInfoActivity.this,	Mine_NcActivtiy.class);
					it_nc.putExtra("text", mItemList.get(5).rightTextContent);
					startActivity(it_nc);
					break;
				case 9:
					Intent it_wx = new Intent(ModifyInfoActivity.this,MyCardActivity.class);
					it_wx.putExtra("title", "在线时间");
					startActivity(it_wx);
					break;
				case 10:
					Intent it_wx1 = new Intent(ModifyInfoActivity.this,MyCardActivity.class);
					it_wx1.putExtra("title", "专业擅长");
					startActivity(it_wx1);
					break;
				case 11:
					Intent it_school = new Intent(ModifyInfoActivity.this,Mine_SchoolActivity.class);
					it_school.putExtra("text", personData.gradInstitutions);
					startActivity(it_school);
					break;
				}

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照有用
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// With no recorded camera path there is nothing to crop.
			if (picFilePath == null) {
				return;
			}
			LoadSysSoft loadSysSoft = new LoadSysSoft();
			loadSysSoft.CropImageUri(ModifyInfoActivity.this,
					Uri.fromFile(new File(picFilePath)), 300, 300, 3, true);

		}

		// 相册里面有用
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri data_uri = data.getData();
			if (data_uri != null) {
				LoadSysSoft loadSysSoft = new LoadSysSoft();
				loadSysSoft.CropImageUri(ModifyInfoActivity.this, data_uri,
						300, 300, 3, true);
			}
		}

		// 两个都有用
		if (requestCode == 3 && data != null) {
			// 处理相机或者有时相册，裁剪图片后的返回
			Bitmap userheadPic = data.getParcelableExtra("data");
			// 储存头像文件
			if (userheadPic != null) {
				String dir_path = SdcardUtil.getSDCardPath() + "/"+ "image";
				File dir = new File(dir_path);
				if (!dir.exists()) {
					// mkdir creates only the last folder level, the image folder under the SD card
					// path.
					dir.mkdir();
				}
				String path = dir_path + "/"
						+ FileUtils.getInstance().getPhotoFileName();
				ImageUtil.saveBitmap(path, userheadPic);// 将用户头像缓存到手机文件中

				// From here picFilePath names the saved cropped file, which getPostFilesMap
				// uploads.
				picFilePath = path;
				if (picFilePath != null) {
					setImageView(picFilePath);
				} else {
					doctor_title.setImageResource(R.drawable.title);
				}
				// The upload starts after the local preview is shown.
				HttpHeaderAvatorUpload api = new HttpHeaderAvatorUpload(ModifyInfoActivity.this,false);
				api.excute();
			}

		}
	}
	/**
	 * Decodes the file, rounds it, then turns it clockwise by its EXIF angle. For example, a
	 * ROTATE_90 tag gives 90, which goes into a Matrix and a filtered createBitmap copy.
	 */
	private void setImageView(String realPath) {
		Bitmap bmp = BitmapDecodeFactory.decodeToBitmap(realPath, 100);
		bmp = BitmapUtil.createCircleBitmap(bmp);
		int i = readPictureDegree(realPath);
		// An angle of 0 shows the rounded bitmap as is.
		if (i <= 0) {
			doctor_title.setImageBitmap(bmp);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(i); // 顺时针旋转度数
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);
			doctor_title.setImageBitmap(resizedBitmap);// 显示旋转后的头像
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, including a missing tag or
	 * a flipped orientation, gives 0. An IOException is printed and also gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * Request wrapper whose real work is in the HttpPerson callbacks returned by
	 * getHttpRequestInterface.
	 */
	class HttpPersonData extends AbsBaseRequestData<String> {

		public HttpPersonData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		public HttpPersonData(Context mcontext, boolean isCacheData,boolean isShowProgress){
			super(mcontext,isCacheData,isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPerson();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {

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
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * Posts the login token and turns the profile response into rows and header text.
	 */
	class HttpPerson implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getPersonalData.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			doctorPerson = gson.fromJson(responseData,	DoctorPersonData.class);
			// Only returnCode "0" changes anything; other codes leave the screen as it was.
			if (doctorPerson.returnCode.equals("0")) {
				personData = doctorPerson.doctorPersonalDataView;
				introduce = personData.introduce;
				if(!StringUtils.isEmptyOrNull(personData.photoUrl)){
					// The image is downloaded off the main thread and handed to mHandler. If the
					// download throws, bm stays null and the handler ignores it. If only the
					// rounding throws, the unrounded bitmap is sent.
					new Thread() {
						@Override
						public void run() {
							Bitmap bm = null;
							try {
								bm = ImageUtil.getBitmapFromUrl(personData.photoUrl);
								bm = BitmapUtil.createCircleBitmap(bm);
							} catch (Exception e) {

							}
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.obj = bm;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				// A null name becomes "" so the certification check can call equals on it.
				mItemList.get(3).rightTextContent = personData.fullName == null ? "": personData.fullName;
				doctor_name.setText(personData.fullName);
				doctor_dept.setText(personData.jobtitle);
				doctor_hospital.setText(personData.hospital);
				doctor_human.setText("人气：" + personData.id	+ "人");
				
				// "1" maps to 男 and "0" to 女; null or the literal "null" clear the row, and any
				// other value leaves the previous text.
				if(personData.sex!=null){
					if (personData.sex.equals("1")) {
						mItemList.get(4).rightTextContent = "男";
					} else if (personData.sex.equals("0")) {
						mItemList.get(4).rightTextContent = "女";
					}else if(personData.sex.equals("null")){
						mItemList.get(4).rightTextContent = "";
					}
				}else{
					mItemList.get(4).rightTextContent = "";
				}
				
				// Long hospital names are cut to 10 characters plus "...": a 12-character name
				// shows its first 10. An empty or null hospital leaves row 0 unchanged.
				if(!TextUtils.isEmpty(personData.hospital)){
					if(personData.hospital.length()>10){
						mItemList.get(0).rightTextContent = personData.hospital.substring(0,10)+"...";
					}else{
						mItemList.get(0).rightTextContent = personData.hospital;
					}
				}
				mItemList.get(1).rightTextContent = personData.dept==null?"":personData.dept;
				mItemList.get(2).rightTextContent =personData.jobtitle==null? "":personData.jobtitle;
				// Redraws the list after rows 0 to 4 change.
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Shows the server's error message as is.
			ToastUtils.showToast(ModifyInfoActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(ModifyInfoActivity.this));
			return map;
		}

	}
	/**
	 * Request wrapper whose callbacks live in HttpBirthDay.
	 */
	class HttpBirthDayData extends AbsBaseRequestData<String> {

		public HttpBirthDayData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpBirthDay();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {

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
		public String getDataFromCache() {
			return null;
		}

	}
	/**
	 * Posts the token and birthDay, then shows a success or failure toast by returnCode. Malformed
	 * JSON is only printed, and a network failure shows nothing.
	 */
	class HttpBirthDay implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/updatepersonaldata.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject obj = new JSONObject(responseData);
				String returnCode = obj.getString("returnCode");
				if (returnCode.equals("0")) {
					ToastUtils.showToast(ModifyInfoActivity.this, "选择生日成功");
				} else {
					ToastUtils.showToast(ModifyInfoActivity.this, "选择生日失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(ModifyInfoActivity.this));
			map.put("birthday", birthDay);
			return map;
		}
	}
	/**
	 * Request wrapper whose callbacks live in HttpPostHeaderFileDataApi.
	 */
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String> {

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {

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
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * Uploads the avatar file under "filedata" with app version, platform and OS version as form
	 * fields. The token goes in the query string, and picFilePath is read when the file map is
	 * built.
	 */
	class HttpPostHeaderFileDataApi implements HttpPostFilesRequestInterface {

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("version",PhoneInfoUtils.getInstance(ModifyInfoActivity.this).getAppVersionNum());
			map.put("via", "android");
			map.put("osversion", PhoneInfoUtils.getInstance(ModifyInfoActivity.this).getOSVersionNum());
			return map;
		}

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/changeUserAvatar.json?token="
					+ AppConstants.getToken(ModifyInfoActivity.this);
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// Any completed response shows the success toast, whatever its contents.
			ToastUtils.showToast(ModifyInfoActivity.this, "修改头像成功");
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(ModifyInfoActivity.this, "修改头像失败");
		}

		@Override
		public Map<String, File> getPostFilesMap() {
			Map<String, File> fileParam = new HashMap<String, File>();
			fileParam.put("filedata", new File(picFilePath));
			return fileParam;
		}

	}
}
