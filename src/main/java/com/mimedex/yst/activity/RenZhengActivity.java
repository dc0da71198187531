/*
 * Shows a doctor's credential-verification status and lets the doctor upload one proof photo.
 * onCreate binds the views and starts HttpGetDataRenZheng, whose HttpGetDataLoadMoreAPI posts the
 * token and hands the response to setDate. setDate picks one of four status handlers from the
 * isCert value; each one fills in the status texts, stores the status through
 * AppConstants.putIsAuth, and, for values 1 to 3, loads the audit photo. A camera or album pick
 * comes back in onActivityResult, is rotated upright, saved as a JPEG, and its path is kept in
 * filePath. Submit uploads that file, and a returnCode of "0" marks the status as under review and
 * shows a dialog that closes the screen.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.account.SelectPicPopupWindow;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.util.bitmap.BitmapDecodeFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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
import rd.framework.http.imageload.ImageLoader;

/**
 * 资质认证
 */

public class RenZhengActivity extends AbsBaseActivity implements OnCheckedChangeListener ,OnClickListener {
	/**
	 * Holds the certification notes; onCheckedChanged shows or hides it.
	 */
	LinearLayout rZhengLayout;
	ToggleButton mToggleButton;
	TextView renzhengCare;
	TextView rZStateText;
	TextView rZStateDescText;
	LinearLayout submitBtn;
	TextView submitText;
	// 文件路径
	private String picFilePath = "";
	TextView phonenum;
	/**
	 * Number dialled when phonenum is tapped; the text shown in phonenum is set separately in
	 * InitObj, so the two must be changed together.
	 */
	String pNum = "4001234567";
	ImageView choosePicBtn;
	/**
	 * A new popup is built on each tap of the picture button, and the click listener below
	 * dismisses it before acting.
	 */
	SelectPicPopupWindow menuWindow;
	/**
	 * Rendered through Html.fromHtml, so the nbsp entities make the first-line indent and the br
	 * tags make the line breaks.
	 */
	String careString = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我就医专业版是一个严谨的医学交流平台，为防止非专业人员干扰，"
			+ "请提供如下符合要求的图像（字迹、本人照片均保证完整、清晰可辨识）进行认证："
			+ "<br> "
			+ "1、执业医师资格证／执业护士资格证／执业药师资格证照片；"
			+ " <br> "
			+ "2、单位统一的工作证照片；" + " <br> " + "3、 本人手持工作证照片；" + " <br>" + "以上认证资料，三选一即可。";

	// 网络图片加载
	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRdContentView(R.layout.renzheng);

		this.setNavigationBarTitleText("资质认证");
		this.setNavigationBarBackText("返回", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		InitObj();
		getDate();
		// This must be set before crossIsCert, IsCerting or failIsCert runs, since each one queues
		// the audit photo on it.
		imageLoader=ImageLoader.getInstance(this);
	}

	/**
	 * Looks up the views and attaches this activity as listener for the toggle, submit, picture
	 * and phone views; the phone text is underlined through its Paint flags.
	 */
	public void InitObj() {
		rZhengLayout = (LinearLayout) findViewById(R.id.renzhenglayout);
		mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
		mToggleButton.setOnCheckedChangeListener(this);
		renzhengCare = (TextView) findViewById(R.id.renzhengread);
		renzhengCare.setText(Html.fromHtml(careString));
		rZStateText = (TextView) findViewById(R.id.rzstatestr);
		rZStateDescText = (TextView) findViewById(R.id.rZState_desc);
		submitBtn = (LinearLayout) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		choosePicBtn=(ImageView) findViewById(R.id.choosepic);
		choosePicBtn.setOnClickListener(this);
		submitText=(TextView) findViewById(R.id.submittext);
		phonenum=(TextView) findViewById(R.id.phonenum);
		phonenum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phonenum.getPaint().setAntiAlias(true);
		phonenum.setOnClickListener(this);
		phonenum.setText("400-1234-567");
	}

	/**
	 * Starts the status request without caching; the result arrives in
	 * HttpGetDataLoadMoreAPI.onRequestCompleted, which calls setDate.
	 */
	public void getDate() {
		HttpGetDataRenZheng getData = new HttpGetDataRenZheng(this, false);
		getData.excute();
	}
	public void setDate(String responseData){
		try {
			// getString also returns a nested object as its JSON text, so this reparse works
			// whether doctorInfoView is an object or an encoded string. A missing key throws and
			// is caught below, which leaves the screen unchanged.
			String jsonStr = new JSONObject(responseData).getString("doctorInfoView");
			JSONObject userJson = new JSONObject(jsonStr);
			String isCertStr = userJson.getString("isCert");
			String certDesc = userJson.getString("certMarks");
			String picUrl=userJson.getString("auditPhotoUrl").trim();
			Log.d("uuu", "picUrl=="+picUrl);
			// For example, isCert "2" reaches IsCerting. A value outside "0" to "3" matches no
			// branch and nothing on screen changes.
			if(isCertStr.equals("0")){
				noIsCert(certDesc, isCertStr);
			}else if(isCertStr.equals("1")){
				crossIsCert(certDesc, picUrl, isCertStr);
			}else if(isCertStr.equals("2")){
				IsCerting(certDesc, picUrl, isCertStr);;
			}else if(isCertStr.equals("3")){
				failIsCert(certDesc, picUrl, isCertStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			rZhengLayout.setVisibility(View.VISIBLE);
		} else {
			rZhengLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * The submit button uploads only after a photo has been saved. The phone view dials at once
	 * with ACTION_CALL, which needs the CALL_PHONE permission. The picture view opens the camera
	 * or album menu.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// filePath starts as "" and is set only by setImagePic or setImagePicPick after a
			// photo is saved.
			if(filePath.equals("")){
				showToast("请上传照片！");
			}else{
				HttpHeaderAvatorUpload api = new HttpHeaderAvatorUpload(this, false);
				api.excute();
			}
			break;
		case R.id.phonenum:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ pNum));
			startActivity(intent);
			break;
		case R.id.choosepic:
			// crossIsCert clears this flag, so a certified doctor cannot pick a new photo.
			if(isSubmitPic){
				menuWindow = new SelectPicPopupWindow(RenZhengActivity.this, click);
				menuWindow.set_btn_take_photo("相机");
				menuWindow.set_btn_pick_photo("相册");
				menuWindow.showAtLocation(findViewById(R.id.rootlayout), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			
			break;

		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	OnClickListener click = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照事件
			case R.id.btn_take_photo:
				menuWindow.dismiss();
				LoadSysSoft loadSysSoft = new LoadSysSoft();
				// The target path is kept in a field because onActivityResult reads it when the
				// camera returns with request code 2.
				picFilePath = loadSysSoft.getPicFilePath();
				loadSysSoft.getImageFromCamera(RenZhengActivity.this, picFilePath); 
				break;
			// 相册事件
			case R.id.btn_pick_photo:
				menuWindow.dismiss();
				loadSysSoft = new LoadSysSoft();
				loadSysSoft.getImageFromAlbum(RenZhengActivity.this); // 用户点击了从相册获取
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	* onActivityResult  
	* 照片
	*/ 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as an album pick, whose Uri is turned into a file path so its
        // EXIF data can be read. Request code 2 is handled as a camera shot, written to
        // picFilePath.
        if(requestCode==1){
        	if (resultCode == RESULT_OK) {
        		Uri uri = data.getData();
        		String pickStringUrl=getpickPath(uri);
        		try {
        			// Loads the picked image at full size from the content resolver.
        			Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        			setImagePicPick(image,pickStringUrl);
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
    	    }
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
    				if (picFilePath != null) {
    					Bitmap bmp = BitmapDecodeFactory.decodeToBitmap(picFilePath, 100);
    					setImagePic(bmp,picFilePath);
    				} 	
    		}
       }
	}

	
	/**
	 * Rotates by the EXIF angle and saves the result as a new file under the SD card "image"
	 * folder. It then points filePath at that copy, so the upload sends the rotated image. For
	 * example, a 400x300 bitmap with degree 90 is saved as 300x400.
	 */
	@SuppressLint("NewApi")
	public void setImagePic(Bitmap bmp,String picFilePath) {
		int degree = readPictureDegree(picFilePath);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
				bmp.getWidth(), bmp.getHeight(), matrix, true);
		String dir = SdcardUtil.getSDCardPath() + "/" + "image";
		File dirFile = new File(dir);
		// 如果文件夹不存在就创建
		if (!dirFile.exists()) {
			// mkdir creates only this last folder level, so the SD card root must already exist.
			dirFile.mkdir();
		}
		filePath =dir+ "/" + FileUtils.getInstance().getPhotoFileName();
		// 保存图片文件
		ImageUtil.saveBitmap(filePath, resizedBitmap);
		if (filePath != null) {
			choosePicBtn.setBackground(getResources()
					.getDrawable(R.drawable.transparent));
			choosePicBtn.setImageBitmap(resizedBitmap);
		} else {
			choosePicBtn.setImageResource(R.drawable.button_add);
		}

	}

	
	@SuppressLint("NewApi")
	public void setImagePicPick(Bitmap bmp,String picFilePath) {
		Log.d("uuu", "picFilePath="+picFilePath);
		int degree = readPictureDegree(picFilePath);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
				bmp.getWidth(), bmp.getHeight(), matrix, true);
		String dir = SdcardUtil.getSDCardPath() + "/" + "image";
		File dirFile = new File(dir);
		// 如果文件夹不存在就创建
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		filePath =dir+ "/" + FileUtils.getInstance().getPhotoFileName();
		// 保存图片文件
		ImageUtil.saveBitmap(filePath, resizedBitmap);
		if (picFilePath != null) {
			choosePicBtn.setBackground(getResources()
					.getDrawable(R.drawable.transparent));
			choosePicBtn.setImageBitmap(resizedBitmap);
		} else {
			choosePicBtn.setImageResource(R.drawable.button_add);
		}

	}
	
	/**
	 * Reads the DATA column for the content Uri. It returns "" when the cursor is null, the column
	 * is absent, the cursor is empty or the value is null, so callers never get null.
	 */
	public String getpickPath(Uri originalUri){
		String[] proj = { MediaStore.Images.Media.DATA};  
        //好像是android多媒体数据库的封装接口，具体的看Android文档  
         Cursor cursor = managedQuery(originalUri, proj, null, null, null);  
         if (cursor == null) {
        	 return "";
         }
        //获得用户选择的图片的索引值  
         int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
        //将光标移至开头 ，这个很重要，不小心很容易引起越界  
         if (column_index < 0 || !cursor.moveToFirst()) {
        	 return "";
         }
        //最后根据索引值获取图片路径  
        String path = cursor.getString(column_index);  
        return path == null ? "" : path;
	}
	
	/**
	 * 
	 * @param savePath
	 *            保存图片的路径
	 * @param mBitmap
	 *            Bitmap对象
	 */
	public static void saveBitmap(String savePath, Bitmap mBitmap) {
		File file = new File(savePath);
		try {
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	/**
	 * Shows the photo without saving it, and rotates it only when the EXIF angle is positive.
	 */
	private void setImageView(String realPath) {
		Bitmap bmp = BitmapDecodeFactory.decodeToBitmap(realPath, 100);
		int degree = readPictureDegree(realPath);
		if (degree<=0) {
			choosePicBtn.setImageBitmap(bmp);
		}else{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);
			choosePicBtn.setImageBitmap(resizedBitmap);
		}
		
	}
	
	// 读取照片旋转角度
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
	 * The dialog cannot be cancelled; its only button finishes the activity.
	 */
	public void showDialg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("提交成功，我们将尽快进行审核！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Status "0" has no photo to show, so picUrl is not taken.
	 */
	public void noIsCert(String certDesc,String isCertStr){
		rZStateText.setText("完善一下信息，进行认证");
		rZStateDescText.setText(certDesc);
		AppConstants.putIsAuth(RenZhengActivity.this, isCertStr);
	}
	@SuppressLint("NewApi")
	public void crossIsCert(String certDesc,String picUrl,String isCertStr){
		rZStateText.setText("恭喜您，认证成功！");
		rZStateDescText.setText(certDesc);
		submitText.setText("已经认证");
		submitBtn.setClickable(false);
		AppConstants.putIsAuth(RenZhengActivity.this, isCertStr);
		isSubmitPic=false;
		// The transparent background replaces the placeholder only when there is a photo URL;
		// otherwise the placeholder stays behind the image view.
		if(!picUrl.equals("")){
			choosePicBtn.setBackground(getResources().getDrawable(R.drawable.transparent));
		}
		imageLoader.addTask(picUrl, choosePicBtn);
		imageLoader.doTask();
	}
	@SuppressLint("NewApi")
	public void IsCerting(String certDesc,String picUrl,String isCertStr){
		rZStateText.setText("正在审核，请耐心等待！");
		rZStateDescText.setText(certDesc);
		submitText.setText("认证中...(重新上传)");
		AppConstants.putIsAuth(RenZhengActivity.this, isCertStr);
		if(!picUrl.equals("")){
			choosePicBtn.setBackground(getResources().getDrawable(R.drawable.transparent));
		}
		imageLoader.addTask(picUrl, choosePicBtn);
		imageLoader.doTask();
	}
	@SuppressLint("NewApi")
	public void failIsCert(String certDesc,String picUrl,String isCertStr){
		rZStateText.setText("认证失败，原因如下");
		submitText.setText("重新提交");
		rZStateDescText.setText(certDesc);
		AppConstants.putIsAuth(RenZhengActivity.this, isCertStr);
		if(!picUrl.equals("")){
			choosePicBtn.setBackground(getResources().getDrawable(R.drawable.transparent));
		}
		imageLoader.addTask(picUrl, choosePicBtn);
		imageLoader.doTask();
	}
	
	
	/**
	 * Posts the token and passes the raw response to setDate; a failure shows the request's error
	 * text as a toast.
	 */
	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.clinic.example/sec/getAuditInfoData.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData="+responseData);
			setDate(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(RenZhengActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("token", AppConstants.getToken(RenZhengActivity.this));
			return hashMap;
		}
	}

	/**
	 * The only working member is getHttpRequestInterface; the other overrides return null or do
	 * nothing, and no cache is used.
	 */
	class HttpGetDataRenZheng extends AbsBaseRequestData<String> {

		public HttpGetDataRenZheng(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpGetDataLoadMoreAPI();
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
				Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	
	/**
	 * True until crossIsCert reports a certified account.
	 */
	boolean isSubmitPic=true;
	/**
	 * Path of the last rotated and saved photo; "" means none has been saved yet.
	 */
	String filePath="";
	/**
	 * 实现实名认证信息提交时的请求上传
	 */
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String>{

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
		public void requestDataFromNet(Map<String, String> params,AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
	
	/**
	 * Multipart upload: the token goes in the URL query, app and OS versions go in the form
	 * fields, and the photo goes under "filedata".
	 */
	class HttpPostHeaderFileDataApi implements HttpPostFilesRequestInterface {

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("version",
					PhoneInfoUtils.getInstance(RenZhengActivity.this)
							.getAppVersionNum());
			map.put("via", "android");
			map.put("osversion",
					PhoneInfoUtils.getInstance(RenZhengActivity.this)
							.getOSVersionNum());
			return map;
		}

		@Override
		public String bulidUrl() {
			return "https://api.clinic.example/sec/doctorPicAudit.json?token="+AppConstants.getToken(RenZhengActivity.this);
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData="+responseData);
			try {
				JSONObject jsonObject=new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					// Stores "2" locally, the same status IsCerting shows, so the rest of the app
					// treats the account as under review before the next refresh.
					AppConstants.putIsAuth(RenZhengActivity.this, "2");
					showDialg();
				}else{
					ToastUtils.showToast(RenZhengActivity.this, jsonObject.getString("returnMsg")+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(RenZhengActivity.this, "上传失败");
		}

		@Override
		public Map<String, File> getPostFilesMap() {
			Map<String, File> fileParam = new HashMap<String, File>();
			// filePath is read when the request is built, so the most recently saved photo is the
			// one sent.
			fileParam.put("filedata", new File(filePath));
			return fileParam;
		}
	}
	
}
