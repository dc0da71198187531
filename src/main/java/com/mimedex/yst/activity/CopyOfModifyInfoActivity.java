/*
 * Shows and edits a doctor's profile: a header with a round avatar, name, hospital, title and a
 * popularity line, then a fixed twelve-row settings list. onCreate finds the views, builds the
 * rows and wires row clicks; each onResume posts the token to the personal-data endpoint and
 * copies the reply into the header and into rows picked by hard-coded index. Row clicks open
 * editing screens; the birthday row instead posts a picked date and re-fetches. The avatar path
 * runs popup, camera or album, crop, save, rotate to match EXIF and multipart upload, sharing
 * picFilePath, birthDay, personData and mItemList between callbacks.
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
import com.google.gson.JsonSyntaxException;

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

public class CopyOfModifyInfoActivity extends AbsBaseActivity {
	private ListView lv_modify_infos;
	/**
	 * Row order is fixed by initData; onItemClick and HttpPerson.onRequestCompleted both address
	 * rows by position, so the title array, the click switch and the fill code must change
	 * together.
	 */
	private List<SettingDataItemVO> mItemList;
	private SettingListAdapter mAdapter;
	private RelativeLayout activity_modify_infos_all;
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private CircleImageView doctor_title;
	/**
	 * Written when a camera shot starts and again when a cropped bitmap is saved; read by the crop
	 * step in onActivityResult and by the upload's file map.
	 */
	private String picFilePath;
	private SettingDataItemVO settingDataItemVO;
	private TextView doctor_human;
	private TextView doctor_hospital;
	private TextView doctor_dept;
	private TextView doctor_name;
	TextView rZhengText;
	private SharedPreferencesUtil build;
	private DBManagerDao manager_dao;
	/** 头像及认证点击事件 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the avatar, the certification row and the popup's three buttons,
			// because the popup is built with this same listener.
			switch (v.getId()) {
			case R.id.doctor_title:
				// 1.弹出窗口，为头像设置图片
				//实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(
						CopyOfModifyInfoActivity.this, click);
				menuWindow.set_btn_take_photo("相机");
				menuWindow.set_btn_pick_photo("相册");
				//显示窗口
				menuWindow.showAtLocation(
						findViewById(R.id.activity_modify_infos_all),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			
			case R.id.rl_renzheng:
				Intent it_renzheng = new Intent(CopyOfModifyInfoActivity.this,RenZhengActivity.class);
				startActivity(it_renzheng);
				break;
				
			case R.id.btn_take_photo:
				// menuWindow exists only after the avatar was tapped, which is the only way these
				// popup buttons become visible.
				menuWindow.dismiss();
				LoadSysSoft loadSysSoft = new LoadSysSoft();
				// Kept in a field because the result arrives later in onActivityResult, which
				// crops the file at this path.
				picFilePath = loadSysSoft.getPicFilePath();
				loadSysSoft.getImageFromCamera(CopyOfModifyInfoActivity.this,
						picFilePath);
				break;
			case R.id.btn_pick_photo:
				menuWindow.dismiss();
				loadSysSoft = new LoadSysSoft();
				loadSysSoft.getImageFromAlbum(CopyOfModifyInfoActivity.this);
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			default:

				break;
			}
		}
	};
	private DoctorPersonData doctorPerson;
	private DoctorPersonData.PersonData personData;
	private String introduce;
	
	
	/**
	 * Sums the measured height of every row plus the dividers and forces it onto the list's layout
	 * params; for example 12 rows of 60 px with a 1 px divider give 720 + 11 = 731 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,SettingListAdapter homeAdapter) {
		if(homeAdapter==null){
		return;}
		int totalHeight = 0;
		int len = homeAdapter.getCount();
		for (int i=0;i<len;i++) {
		View listItem = homeAdapter.getView(i, null, listView);
		// A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its own wrapped height
		// rather than one bounded by the list.
		listItem.measure(0, 0);
		int childHeight = listItem.getMeasuredHeight();
		totalHeight += childHeight;
		}
		// n rows are separated by n - 1 dividers.
		totalHeight += listView.getDividerHeight()*(homeAdapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		}
	/**
	 * Created on the main thread, so messages posted from the avatar download thread are handled
	 * where views may be touched; what 1 carries the round avatar Bitmap in obj.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:

				Bitmap image = (Bitmap) msg.obj;

				// obj is null when the download threw before any bitmap was obtained; the old
				// avatar then stays.
				if (image != null) {

					
					doctor_title.setImageBitmap(image);
					mAdapter.notifyDataSetChanged();
				}

				break;

			}

		}

	};

	private String birthDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_modify_infos);
		setNavigationBarTitleText("个人资料");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Order matters: initView must find lv_modify_infos before initData sets its adapter, and
		// setDataListAdapter needs mAdapter and mItemList from initData.
		build = SharedPreferencesUtil.Build(this);
		initView();
		initData();
		setDataListAdapter(mItemList);
		// Used only by the department row's click handler.
		manager_dao = new DBManagerDao(this);
	}

	private void initData() {
		mItemList = new ArrayList<SettingDataItemVO>();
		// The array index of each title is the position used by the click switch and by the
		// response fill code.
		String[] arr = new String[] { "个人简介", "在线时间", "专业擅长", "出诊时间", "姓名", "昵称",
				"性别", "生日", "医院", "科室", "职称", "毕业院校" };
		for (int i = 0; i < arr.length; i++) {
			settingDataItemVO = new SettingDataItemVO();
			settingDataItemVO.itemTitle = arr[i];
			settingDataItemVO.TextColor = Color.BLACK;
			settingDataItemVO.rightArrowResId = R.drawable.right;
			mItemList.add(settingDataItemVO);
		}
		// Only the first row gets a right-side image.
		mItemList.get(0).rightContentImageResId = R.drawable.title;
		mAdapter = new SettingListAdapter(this, mItemList);
		lv_modify_infos.setAdapter(mAdapter);

	}

	private RelativeLayout rl_renzheng;

	private void initView() {
		rZhengText=(TextView) findViewById(R.id.renzhengtext);
		rl_renzheng=(RelativeLayout) findViewById(R.id.rl_renzheng);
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
		// Runs on every resume, so returning from an edit screen re-reads the profile and
		// refreshes the rows; the three-argument constructor turns the progress display off.
		HttpPersonData personData=new HttpPersonData(CopyOfModifyInfoActivity.this, false, false);
		personData.excute();
		String isAuthStr = AppConstants.getIsAuth(this);
		// Only the exact string "1" changes the text; any other value leaves the certification
		// label as laid out.
		if("1".equals(isAuthStr)){
			rZhengText.setText("已经认证,查看认证信息");
		}
	}

	/**
	 * Expects birthDay to be set first; HttpBirthDay reads the field when building its post
	 * parameters.
	 */
	public void executeChooseBirthDay() {
		HttpBirthDayData birthDay = new HttpBirthDayData(
				CopyOfModifyInfoActivity.this, false);
		birthDay.excute();
	}

	/** 修改生日 */
	class HttpBirthDayData extends AbsBaseRequestData<String> {

		public HttpBirthDayData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// The request itself, URL, parameters and result handling, comes from HttpBirthDay.
			return new HttpBirthDay();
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

	class HttpBirthDay implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://yst.example/sec/updatepersonaldata.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				// A reply without returnCode or with malformed JSON throws JSONException and is
				// only logged, so the user sees no toast.
				JSONObject json = new JSONObject(responseData);
				String code = json.getString("returnCode");
				// Only returnCode "0" counts as success; every other code shows the failure toast.
				if (code.equals("0")) {

					ToastUtils.showToast(CopyOfModifyInfoActivity.this, "选择生日成功");
				} else {
					ToastUtils.showToast(CopyOfModifyInfoActivity.this, "选择生日失败");
				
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
			map.put("token", AppConstants.getToken(CopyOfModifyInfoActivity.this));
			// birthDay is already zero-padded by the date picker callback, e.g. year-09-07.
			map.put("birthday", birthDay);
			return map;
		}

	}

	protected void setDataListAdapter(List<SettingDataItemVO> dataList) {
		// Row heights are measured once here from the rows built in initData.
		setListViewHeightBasedOnChildren(lv_modify_infos, mAdapter);
		mAdapter.notifyDataSetChanged();

		lv_modify_infos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {
				Intent it_name;
				Intent it_nc;
				Intent it_sex;
				Intent it_chuzhen;

				// Positions follow the title order of initData: 0 intro, 1 online time, 2
				// specialty, 3 clinic time, 4 name, 5 nickname, 6 sex, 7 birthday, 8 hospital, 9
				// department, 10 job title, 11 school.
				switch (position) {
				case 0:
					Intent it_intro=new Intent(CopyOfModifyInfoActivity.this,IntrosPersonalActivity.class);
					// introduce stays null until the first successful profile reply.
					it_intro.putExtra("text", introduce);
					startActivity(it_intro);
					break;
				case 1:
					Intent it_wx = new Intent(CopyOfModifyInfoActivity.this,
							MyCardActivity.class);
					it_wx.putExtra("title", "在线时间");
					startActivity(it_wx);

					break;
				case 2:
					Intent it_wx1 = new Intent(CopyOfModifyInfoActivity.this,
							MyCardActivity.class);
					it_wx1.putExtra("title", "专业擅长");
					startActivity(it_wx1);
					break;
				case 3:
					it_chuzhen = new Intent(CopyOfModifyInfoActivity.this,
							ChuZhenTimeActivity.class);
					startActivity(it_chuzhen);

					break;
				case 4:
					it_name = new Intent(CopyOfModifyInfoActivity.this,
							Mine_NameActivity.class);
					// Passes the value currently shown in the row, which is "" when the profile
					// had no name.
					it_name.putExtra("text", mItemList.get(4).rightTextContent);
					startActivity(it_name);
					break;
				case 5:
					it_nc = new Intent(CopyOfModifyInfoActivity.this,
							Mine_NcActivtiy.class);
					it_nc.putExtra("text", mItemList.get(5).rightTextContent);
					startActivity(it_nc);
					break;
				case 6:
					it_sex = new Intent(CopyOfModifyInfoActivity.this,
							Mine_SexActivity.class);
					it_sex.putExtra("sex_go", mItemList.get(6).rightTextContent);
					startActivity(it_sex);
					break;
				case 7:

					DatePickDialog datePickDialog = new DatePickDialog(
							CopyOfModifyInfoActivity.this,
							new DatePickDialog.IgetDate() {

								@Override
								public void getDate(int mYear, int mMonth,
										int mDay) {
									// Months arrive zero-based, hence the + 1; mMonth 8 and mDay 7
									// become "09" and "07" after padding.
									String m = String.valueOf(mMonth + 1);
									String d = String.valueOf(mDay);
									if (m.length() == 1) {
										m = "0" + m;
									}
									if (d.length() == 1) {
										d = "0" + d;
									}
									birthDay = mYear + "-" + m + "-" + d;
									// Posts the birthday, then starts a separate profile fetch so
									// the row can pick up the stored date.
									executeChooseBirthDay();
									HttpPersonData personData=new HttpPersonData(CopyOfModifyInfoActivity.this, false, false);
									personData.excute();

								}
							}, "日期选择", "确定", "取消");
					datePickDialog.show();
					// Set after show, so only the dialog's own buttons close it.
					datePickDialog.setCancelable(false);

					break;
				case 8:

					Intent it_hospital = new Intent(
							CopyOfModifyInfoActivity.this,
							Mine_HospitalActivity.class);
					startActivity(it_hospital);

					break;
				case 9:
					// Clears the DAO's table before the department screen opens; the
					// shared-preferences flag then decides between a first insert and later
					// updates of the huanjiao_activity record.
					manager_dao.deleteAllDatasByTablename();
					if (build.getBooleanValue(
							"is_first_in_create_manager_table_huanjiao", true)) {
						manager_dao.insertTime_insert("huanjiao_activity", "",
								"", "");
						build.putBooleanValue(
								"is_first_in_create_manager_table_huanjiao",
								false);
					} else {
						manager_dao.updateTime_update("huanjiao_activity", "",
								"", "");
					}
					Intent it_keshi = new Intent(
							CopyOfModifyInfoActivity.this,
							Mine_KeShiActivity.class);
					startActivity(it_keshi);

					break;
				case 10:
					Intent it_zhicheng = new Intent(
							CopyOfModifyInfoActivity.this,
							Mine_ZhiChengActivity.class);
					startActivity(it_zhicheng);
					break;
				case 11:
					Intent it_school = new Intent(
							CopyOfModifyInfoActivity.this,
							Mine_SchoolActivity.class);
					// personData is null before the first successful reply, so null is passed in
					// that case.
					it_school.putExtra("text",personData == null ? null : personData.gradInstitutions);

					startActivity(it_school);
					break;

				}

			}

		});
	}

	/** 调取设置头像 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		// 裁剪图片
		if (arg0 == 2 && arg1 == RESULT_OK) {

			// Without a stored path there is no file to crop, so the result is dropped.
			if (picFilePath == null) {

				return;
			}
			LoadSysSoft loadSysSoft = new LoadSysSoft();
			// Requests a 300 x 300 crop and passes 3, the request code the final branch handles.
			loadSysSoft.CropImageUri(this, Uri.fromFile(new File(picFilePath)),
					300, 300, 3, true);
		}

		// 得到图片文件路径
		if (arg0 == 1 && arg1 == RESULT_OK) {

			// A null Uri means nothing was picked, so no crop starts.
			Uri uri = arg2.getData();
			if (uri != null) {
				LoadSysSoft loadSysSoft = new LoadSysSoft();
				loadSysSoft.CropImageUri(this, uri, 300, 300, 3, true);
			}
		}

		// 改变头像
		if (arg0 == 3 && arg2 != null && arg2.getParcelableExtra("data") != null) {
			// The cropped image comes back inline as a Parcelable Bitmap under "data", not as a
			// file.
			Bitmap mBitmap = arg2.getParcelableExtra("data");
			String strPath = SdcardUtil.getSDCardPath() + "/" + "image"; // 设定存放图片的目录
			File file = new File(strPath);
			// mkdir creates only the last folder, so this relies on the SD card root existing.
			if (!file.exists())// 目录是否存在
				file.mkdir();
			strPath = strPath + "/" + FileUtils.getInstance().getPhotoFileName();
			ImageUtil.saveBitmap(strPath, mBitmap);
			// Must be set before the upload starts, because HttpPostHeaderFileDataApi reads this
			// field to build its file part.
			picFilePath = strPath;
			// picFilePath was just assigned a non-null string, so this branch always shows the
			// saved file.
			if (picFilePath != null) {
				setImageView(picFilePath);
			} else {
				doctor_title.setImageResource(R.drawable.title);
			}

			HttpHeaderAvatorUpload api = new HttpHeaderAvatorUpload(
					CopyOfModifyInfoActivity.this, false);
			api.excute();
		}

	}

	private void setImageView(String realPath) {
		// Decodes and rounds the bitmap first, then rotates the round result by the EXIF angle
		// read from the same file.
		Bitmap bmp = BitmapDecodeFactory.decodeToBitmap(realPath, 100);
		bmp = BitmapUtil.createCircleBitmap(bmp);// 处理成圆形
		int degree = readPictureDegree(realPath);
		// readPictureDegree returns only 0, 90, 180 or 270, so this branch covers the unrotated
		// case.
		if (degree <= 0) {
			doctor_title.setImageBitmap(bmp);
		} else// 转换
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree); // 旋转angle度
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);// 新生成图片
			doctor_title.setImageBitmap(resizedBitmap);
		}
		// Refreshes the list after the header image changes.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * * 读取照片旋转角度 * * @param path 照片路径 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal, flipped, missing or unreadable orientation, and when ExifInterface
		// throws IOException.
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

	/** 个人资料api */
	class HttpPersonData extends AbsBaseRequestData<String> {

		/**
		 * The two-argument form leaves progress handling to the base class defaults.
		 */
		public HttpPersonData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);

		}

		public HttpPersonData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// HttpPerson supplies the token, the URL and the result handling.
			return new HttpPerson();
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

	/** 用户个人资料api */
	class HttpPerson implements HttpPostRequestInterface {

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(CopyOfModifyInfoActivity.this));
			return map;
		}

		@Override
		public String bulidUrl() {
			return "https://yst.example/sec/getPersonalData.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// A body Gson cannot parse ends handling silently with no toast; a reply with a
			// returnCode other than "0" also changes nothing.
			Gson gson = new Gson();
			try {
				doctorPerson = gson.fromJson(responseData, DoctorPersonData.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			if (doctorPerson != null && "0".equals(doctorPerson.returnCode)) {
				personData = doctorPerson.doctorPersonalDataView;
				// 个人简介赋值
				introduce = personData.introduce;

				if (!StringUtils.isEmptyOrNull(personData.photoUrl)) {

					// The image download runs off the main thread and reports back only through
					// mHandler, with what 1.
					new Thread() {
						public void run() {

							Bitmap bm = null;

							try {
								bm = ImageUtil
										.getBitmapFromUrl(personData.photoUrl);
								// If rounding throws, bm keeps the downloaded square bitmap; if
								// the download throws, bm stays null.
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
				// 姓名赋值
				mItemList.get(4).rightTextContent = personData.fullName == null ? ""
						: personData.fullName;
				// 昵称赋值
				mItemList.get(5).rightTextContent = personData.loginName == null ? ""
						: personData.loginName;

				// 姓名
				doctor_name.setText(personData.fullName);

				// 职称
				doctor_dept.setText(personData.jobtitle);

				// 医院
				doctor_hospital.setText(personData.hospital);
				// 人气
				doctor_human.setText("人气：" + personData.id + "人");

				// 性別
				if (personData.sex != null) {
					// "1" shows male, "0" female; null or the literal text "null" show empty; any
					// other value leaves the row's earlier text.
					if (personData.sex.equals("1")) {
						mItemList.get(6).rightTextContent = "男";
					} else if (personData.sex.equals("0")) {
						mItemList.get(6).rightTextContent = "女";
					} else if (personData.sex.equals("null")) {
						mItemList.get(6).rightTextContent = "";
					}
				} else {
					mItemList.get(6).rightTextContent = "";
				}

				// 生日
				mItemList.get(7).rightTextContent = personData.birthday == null ? ""
						: personData.birthday;

				// 医院
				
				if (!TextUtils.isEmpty(personData.hospital)) {
					// Names over ten characters are cut and marked, so a 14-character name shows
					// its first 10 plus "...", 13 characters.
					if (personData.hospital.length() > 10) {
						mItemList.get(8).rightTextContent = personData.hospital
								.substring(0, 10) + "...";
					} else {
						mItemList.get(8).rightTextContent = personData.hospital;
					}
				}

				// 科室
				mItemList.get(9).rightTextContent = personData.dept == null ? ""
						: personData.dept;

				// 职称
				mItemList.get(10).rightTextContent = personData.jobtitle == null ? ""
						: personData.jobtitle;

				// 毕业院校
				String gradInstitutions = personData.gradInstitutions;
				// Same ten-character cut as the hospital, but an empty or null value clears the
				// row instead of leaving it unchanged.
				if(TextUtils.isEmpty(gradInstitutions)){
					mItemList.get(11).rightTextContent ="";
				}else if(gradInstitutions.length()>10){
					mItemList.get(11).rightTextContent = personData.gradInstitutions.substring(0,10)+"...";
				}else{
					mItemList.get(11).rightTextContent = personData.gradInstitutions;
				}

				// One refresh after all rows are written redraws the list with the new values.
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Shows the framework's error text as is.
			ToastUtils.showToast(CopyOfModifyInfoActivity.this, requestErrorMsg);
		}

	}

	/** 上传头像api */
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String> {

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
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

	class HttpPostHeaderFileDataApi implements HttpPostFilesRequestInterface {

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Body fields carry app version, platform tag and OS version; the token travels in the
			// URL instead.
			map.put("version", PhoneInfoUtils.getInstance(CopyOfModifyInfoActivity.this)
					.getAppVersionNum());
			map.put("via", "android");
			map.put("osversion", PhoneInfoUtils.getInstance(CopyOfModifyInfoActivity.this)
					.getOSVersionNum());
			return map;
		}

		@Override
		public String bulidUrl() {
			// The token is appended to the query string at the moment the URL is built.
			return "https://yst.example/sec/changeUserAvatar.json"
					+ "?token=" + AppConstants.getToken(CopyOfModifyInfoActivity.this);
		}

		@Override
		public void onRequestCompleted(String responseData) {

			ToastUtils.showToast(CopyOfModifyInfoActivity.this, "修改头像成功");

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(CopyOfModifyInfoActivity.this, "修改头像失败");

		}

		@Override
		public Map<String, File> getPostFilesMap() {
			Map<String, File> fileParam = new HashMap<String, File>();
			// Sends the file saved from the crop under the part name "filedata"; picFilePath must
			// already hold that path.
			fileParam.put("filedata", new File(picFilePath));
			return fileParam;
		}

	}

}
