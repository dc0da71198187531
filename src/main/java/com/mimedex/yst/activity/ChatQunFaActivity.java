/*
 * Lets the user send one message at a time to a group of patients whose names and ids arrive as
 * intent extras, and shows each sent item as an outgoing row in a list. The ids are joined once
 * into ssBuilder and posted as patientIds by all four send paths: typed text, an album or camera
 * photo uploaded as a file, an item chosen in MyHuanjiaoMaterialActivity, and the ChuZhen time
 * request. Each path appends a ChatInfo to infos and calls refreshAdapter, and ChatLVAdapter draws
 * rows by their type code "0" to "3". The material path hands its chosen id back through the
 * shared-preferences key id_huanjiao_item, which onResume reads.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.ChatInfo;
import com.mimedex.yst.util.PatientEducationUtil;
import com.mimedex.yst.util.ScreenUtils;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.MoreTextView;
import com.mimedex.yst.widgets.MyEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.LoadSysSoft;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class ChatQunFaActivity extends AbsBaseActivity implements OnClickListener{

	private ListView mListView;
	private MyEditText input;
	private ImageView image_material,iv_send_sms,iv_send_sms2;
	/**
	 * Both lists come from the launching intent in onCreate, where they are joined for display and
	 * for the patientIds parameter.
	 */
	private ArrayList<String> names_patients;
	private ArrayList<String> ids_patients;
	private ChatLVAdapter mLvAdapter;
	/**
	 * Rows shown in the list, oldest first; the adapter holds this same LinkedList, so adding here
	 * and then calling refreshAdapter is how every send path shows its item.
	 */
	private LinkedList<ChatInfo> infos = new LinkedList<ChatInfo>();
	private LinearLayout chat_material_container;
	/**
	 * Text of the last typed message, kept in a field because
	 * SendContentTextToNetAPI.getPostParamMap reads it when the request builds its parameters.
	 */
	private String reply="";
	private LoadSysSoft loadSysSoft;
	/**
	 * Path the camera is asked to write to, kept until onActivityResult uploads and decodes the
	 * file at this path.
	 */
	private String picFilePath;
	private TextView chart_pick_photo;
	private TextView chart_take_photo;
	private TextView chart_huanjiao_material;
    /**
     * Bitmap cache keyed by image file path and measured in kilobytes, filled by loadBitmap.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private String realPath;
	private SimpleDateFormat sd;
	private Intent intent;
	/**
	 * Shared-preferences helper; its id_huanjiao_item key carries the chosen material id from
	 * MyHuanjiaoMaterialActivity back to onResume.
	 */
	private SharedPreferencesUtil build;
	private String id_huanjiao_item;
	private SendHuanjiaoMeterialToPatient sendHuanjiaoMeterialToPatient;
	private MoreTextView mtv_zhedie;
	private String namess;
	private TextView chart_menzhen_time;
	private ProgressBar sc_progress;
	private LinearLayout ll_progressbar;
	/**
	 * Patient names joined for display, and patient ids joined with a trailing comma for the
	 * patientIds parameter.
	 */
	private StringBuilder sBuilder;
	private StringBuilder ssBuilder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_char_qunfa_main);
		ScreenUtils.initScreen(this);
        build = SharedPreferencesUtil.Build(this);
	    intent = getIntent();
	    names_patients = intent.getStringArrayListExtra("names_patients");
	    ids_patients = getIntent().getStringArrayListExtra("ids_patients");
	    // Clears any id left from an earlier session, so the first onResume does not send a
	    // material nobody picked on this screen.
	    build.putStringValue("id_huanjiao_item", "");
	    
	    ssBuilder = new StringBuilder();
	    for(int i = 0 ;i<ids_patients.size();i++){
	    	// Each id is followed by a comma, so ids 12 and 34 give "12,34," and the trailing
	    	// comma is kept in every request.
	    	ssBuilder.append(ids_patients.get(i)+",");
	    }
	    
	    sBuilder = new StringBuilder();
	    for(int i = 0 ;i<names_patients.size();i++){
	    	sBuilder.append(names_patients.get(i)+"、");
	    }
	    
	    namess = sBuilder.toString();
	    // Drops the last separator: names A and B build "A、B、" and end as "A、B".
	    namess = namess.substring(0, namess.length()-1);
		setNavigationBarTitleText("群发消息");
		setNavigationBarBackText("返回", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});    

	    // Heap limit in kilobytes, so the cache capacity and sizeOf below share one unit; a 256 MB
	    // limit gives 262144 KB and a capacity of 32768 KB.
	    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);  
	    // 取最大内存的八分之一  
	    int cacheSize = maxMemory / 8;  
	    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {  
	    	 @Override  
	         protected int sizeOf(String key, Bitmap value) {  
	             // Charges each entry by its pixel bytes in KB, so eviction follows memory use
	             // rather than the default count of one per entry.
	             return value.getByteCount() / 1024;  
	         }  
	    };  
		
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A material request exists only if onResume has started one.
		if (sendHuanjiaoMeterialToPatient!= null) {
			sendHuanjiaoMeterialToPatient.dissMissDialog();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();	
		// Runs on every return to this screen, including the return from
		// MyHuanjiaoMaterialActivity; a non-empty id starts the send, and only a successful reply
		// clears the key, so after any other reply the id is sent again on the next resume.
		id_huanjiao_item = build.getStringValue("id_huanjiao_item", "");
		if (!TextUtils.isEmpty(id_huanjiao_item)) {
			sendHuanjiaoMeterialToPatient = new SendHuanjiaoMeterialToPatient(this,
					false, false);
			sendHuanjiaoMeterialToPatient.excute();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		// Time-stamp format for new rows; it is set before refreshAdapter and before any
		// setChatInfoTo call can run.
		sd = new SimpleDateFormat("MM-dd HH:mm");
		mtv_zhedie = (MoreTextView) findViewById(R.id.mtv_zhedie);
		mtv_zhedie.setText("已选("+names_patients.size()+"):"+"\n"+"\n"+namess);
		sc_progress = (ProgressBar) findViewById(R.id.sc_progress);
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
		
		mListView = (ListView) findViewById(R.id.message_chat_listview);
		// The first call builds the adapter over the still empty infos list.
		refreshAdapter();
		image_material = (ImageView) findViewById(R.id.image_material);
		chat_material_container = (LinearLayout) findViewById(R.id.chat_material_container);
		
		input = (MyEditText) findViewById(R.id.input_sms);
		// Clicking the input also hides the material panel, which covers the case where the field
		// already has focus and the focus listener does not fire.
		input.setOnClickListener(this);
		iv_send_sms = (ImageView) findViewById(R.id.iv_send_sms);
		iv_send_sms2 = (ImageView) findViewById(R.id.iv_send_sms2);
		
		iv_send_sms2.setOnClickListener(this);
		iv_send_sms.setOnClickListener(this);
		input.setOnFocusChangeListener(new OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {  
                // 输入框获得焦点时收起素材面板  
                if ( hasFocus&&chat_material_container.getVisibility()==View.VISIBLE) {
                	chat_material_container.setVisibility(View.GONE);
				}
            }  
        }); 
		input.addTextChangedListener(new TextWatcher() {  
	          
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	  
	            // Swaps the two send buttons: iv_send_sms toggles the material panel while the
	            // field is empty, and iv_send_sms2 sends once there is text.
	            if (!TextUtils.isEmpty(s)) {  
	                iv_send_sms.setVisibility(View.GONE);  
	                iv_send_sms2.setVisibility(View.VISIBLE);  
	            } else {  
	                iv_send_sms.setVisibility(View.VISIBLE);  
	                iv_send_sms2.setVisibility(View.GONE);  
	            }  
	        }  
	          
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	              
	        }  
	          
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        }  
	    });  
		 //相册  
	     chart_pick_photo = (TextView) findViewById(R.id.chart_pick_photo);  
	    //相机      
	     chart_take_photo = (TextView) findViewById(R.id.chart_take_photo); 
	     chart_huanjiao_material = (TextView) findViewById(R.id.chart_huanjiao_material);
	     chart_menzhen_time = (TextView) findViewById(R.id.chart_menzhen_time);
	     
	     chart_pick_photo.setOnClickListener(this);
	     chart_take_photo.setOnClickListener(this);    
	     chart_huanjiao_material.setOnClickListener(this);
	     chart_menzhen_time.setOnClickListener(this);
	     image_material.setOnClickListener(this);
		 iv_send_sms.setOnClickListener(this);
	}

	/**
	 * Builds a text row; isWords is the type code read by ChatLVAdapter.getView, such as "0" for
	 * typed text or "2" for material content.
	 */
	private ChatInfo setChatInfoTo(String context,String isWords) {
		ChatInfo info = new ChatInfo();
		info.setContent(context);
		info.setWordsOrImage(isWords);
		info.setTime(sd.format(new Date()));
		return info;
	}
	/**
	 * Builds an image row with type "1"; getView loads the picture again through loadBitmap using
	 * image_path.
	 */
	private ChatInfo setChatInfoTo(Bitmap content_image,String image_path) {
		ChatInfo info = new ChatInfo();
		info.setContent_image(content_image);
		info.setWordsOrImage("1");
		info.setImage_path(image_path);
		info.setTime(sd.format(new Date()));
		return info;
	}
	/**
	 * Later calls rebind the same list, redraw it and scroll to the last row so the newest item is
	 * in view.
	 */
	private void refreshAdapter() {
		if (mLvAdapter == null) {
			mLvAdapter = new ChatLVAdapter(this, infos);
			mListView.setAdapter(mLvAdapter);
		} else {
			mLvAdapter.setList(infos);
			mLvAdapter.notifyDataSetChanged();
			mListView.setSelection(infos.size() - 1);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_face:
			hideSoftInputView();//隐藏软键盘
			break;  
		case R.id.image_material:
			hideSoftInputView();//隐藏软键盘
			break;    
		case R.id.input_sms:
			if (chat_material_container.getVisibility()==View.VISIBLE) {
				chat_material_container.setVisibility(View.GONE);
			}
			break;   
		// Shown only while the input is empty; toggles the panel that holds the photo, material
		// and time buttons.
		case R.id.iv_send_sms:
			hideSoftInputView();//隐藏软键盘
			if (chat_material_container.getVisibility()==View.GONE) {
				chat_material_container.setVisibility(View.VISIBLE);
			}else {
				chat_material_container.setVisibility(View.GONE);
			}
			break;   
		case R.id.iv_send_sms2:
			if (chat_material_container.getVisibility()==View.VISIBLE) {
				chat_material_container.setVisibility(View.GONE);
			}

			// The text goes into reply before the request is built, since getPostParamMap reads
			// it; the local row is added at once without waiting for the reply, and the input is
			// cleared only on success.
			reply = input.getText().toString();
			infos.add(setChatInfoTo(reply,"0"));
			refreshAdapter();
			
			SendContentTextToNet sendContentTextToNet = new SendContentTextToNet(this,
					false, false);
			sendContentTextToNet.excute();
			break;   
		case R.id.chart_pick_photo://选相册图片
			loadSysSoft = new LoadSysSoft();
			loadSysSoft.getImageFromAlbum(this);
			break;  
		case R.id.chart_take_photo: {//拍照
			LoadSysSoft loadSysSoft = new LoadSysSoft();
			// The path is saved in the field because the result arrives later in onActivityResult,
			// which treats request code 2 as a camera result and reads this file.
			picFilePath = loadSysSoft.getPicFilePath();
			loadSysSoft.getImageFromCamera(this, picFilePath);
			break; 
		}
		case R.id.chart_huanjiao_material:
			Intent intent_huanjiao = new Intent(this, MyHuanjiaoMaterialActivity.class);
			// The chosen id comes back through shared preferences and onResume, not through an
			// activity result.
			intent_huanjiao.putExtra("from_chat_qufa", true);
			startActivity(intent_huanjiao);
			break;
		case R.id.chart_menzhen_time:
			// Posts only the token and patient ids; the row text comes from the server reply.
			RequestChuZhenTimeData requestChuZhenTimeData = new RequestChuZhenTimeData(this,
					false, false);
			requestChuZhenTimeData.excute();
			break;
		}
		
	}
	
    /** 
     * 添加Bitmap到内存缓存 
     */  
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)  
    {  
        // Leaves an existing entry in place, so the first bitmap cached for a path is the one
        // kept.
        if (getBitmapFromMemCache(key) == null)  
        {  
            mMemoryCache.put(key, bitmap);  
        }  
    }  
  
    /** 
     * 从内存缓存中获取一个Bitmap 
     *  
     * @param key 
     */  
    public Bitmap getBitmapFromMemCache(String key)  
    {  
        return mMemoryCache.get(key);  
    }  
  
    /** 
     * 加载bitmap对象 
     *  
     * @param path 
     * @param imageView 
     */  
    public void loadBitmap(final String path, final ImageView imageView)  
    {  
        final Bitmap bitmap = getBitmapFromMemCache(path);  
  
        // A cache hit is set at once on the calling thread.
        if (bitmap != null)  
        {  
        	Log.e("=============", "内存中有，到内存中取");
            imageView.setImageBitmap(bitmap);
        } else  
        {  
        	// A miss decodes on a pool thread with a 450 by 300 target, caches a non-null result,
        	// then posts back to the UI thread because views may only be changed there; a null
        	// decode clears the image.
        	ThreadPoolManager.getInstance().addTask(new Runnable() {	
				@Override
				public void run() {
					Log.e("+++++++++++++", "内存没有，重新decode一份，放到内存中");
					final Bitmap bitmap2 = decodeSampledBitmapByImagpath(path, 450, 300);
					if (bitmap2 != null) {
						addBitmapToMemoryCache(path, bitmap2);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap2);
						}
					});
				}
			});
        }  
    }  
	//隐藏软键盘
		public void hideSoftInputView() {  
			InputMethodManager manager = ((InputMethodManager) this  
					.getSystemService(Activity.INPUT_METHOD_SERVICE));  
			// Asks the input method to hide only when the window is not already in the hidden
			// state and some view holds focus, since the window token comes from the focused view.
			if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
				if (this.getCurrentFocus() != null)  
					manager.hideSoftInputFromWindow(this.getCurrentFocus()  
									.getWindowToken(),  
							InputMethodManager.HIDE_NOT_ALWAYS);  
			}  
		} 
	@SuppressLint("NewApi")
	public class ChatLVAdapter extends BaseAdapter {
		private Context mContext;
		private List<ChatInfo> list;
		public ChatLVAdapter(Context mContext, List<ChatInfo> list) {
			this.mContext = mContext;
			this.list = list;
		}
		public void setList(List<ChatInfo> list) {
			// Replaces the reference only; the caller must then call notifyDataSetChanged, as
			// refreshAdapter does.
			this.list = list;
		}
		@Override
		public boolean isEnabled(int position) {
			// Rows cannot be clicked or selected.
			return false;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// View holder pattern: the lookups run once per inflated row, and recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = View.inflate(mContext, R.layout.chat_lv_item, null);
				
				viewHodler.fromContainer = (ViewGroup) convertView.findViewById(R.id.chart_from_container);
				viewHodler.toContainer = (ViewGroup) convertView.findViewById(R.id.chart_to_container);
				viewHodler.fromIcon = (CircleImageView) convertView.findViewById(R.id.chatfrom_icon);
				viewHodler.toIcon = (CircleImageView) convertView.findViewById(R.id.chatto_icon);
				viewHodler.chatfrom_content = (TextView) convertView.findViewById(R.id.chatfrom_content);
				viewHodler.chatto_content = (TextView) convertView.findViewById(R.id.chatto_content);
				viewHodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHodler.time = (TextView) convertView.findViewById(R.id.chat_time);
				viewHodler.tv_huanjiaoziliao_content = (TextView) convertView.findViewById(R.id.tv_huanjiaoziliao_content);
				viewHodler.chatto_content_image = (ImageView) convertView.findViewById(R.id.chatto_content_image);
				viewHodler.chatfrom_content_image = (ImageView) convertView.findViewById(R.id.chatfrom_content_image);
				viewHodler.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHodler.rl_huanjiaoziliao = (LinearLayout) convertView.findViewById(R.id.rl_huanjiaoziliao);
				convertView.setTag(viewHodler);
			}else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			// 更新界面
			String isWords = list.get(position).getWordsOrImage();
			viewHodler.time.setText(list.get(position).getTime());
			// Each bind sets the outgoing side again because a recycled view keeps whatever
			// visibility it was last given; for the same reason each type branch below sets all
			// three content views.
			viewHodler.toIcon.setVisibility(View.VISIBLE);
			viewHodler.toContainer.setVisibility(View.VISIBLE);
			viewHodler.fromContainer.setVisibility(View.GONE);
			
			if ("0".equals(isWords)) {
				viewHodler.chatto_content.setVisibility(View.VISIBLE);
				viewHodler.chatto_content_image.setVisibility(View.GONE);
				viewHodler.rl_huanjiaoziliao.setVisibility(View.GONE);
				viewHodler.chatto_content.setText(list.get(position).getContent());
				
			}else if("1".equals(isWords)){
				viewHodler.chatto_content.setVisibility(View.GONE);
				viewHodler.chatto_content_image.setVisibility(View.VISIBLE);
				loadBitmap(list.get(position).getImage_path(), viewHodler.chatto_content_image);
				viewHodler.rl_huanjiaoziliao.setVisibility(View.GONE);
			}else if ("2".equals(isWords)) {
				viewHodler.chatto_content.setVisibility(View.GONE);
				viewHodler.chatto_content_image.setVisibility(View.GONE);
				viewHodler.rl_huanjiaoziliao.setVisibility(View.VISIBLE);
				String content = list.get(position).getContent();
				// The packed content is split by PatientEducationUtil.unwrap; element 1 is loaded
				// as the icon image and elements 2 and 3 become the title and body text.
				String[] unwrap = PatientEducationUtil.unwrap(content);
				ImageLoader imgLoader = ImageLoader.getInstance("img_cache");
				imgLoader.addTask(unwrap[1], viewHodler.iv_icon);
				imgLoader.doTask();
				viewHodler.tv_title.setText(unwrap[2]);
				viewHodler.tv_huanjiaoziliao_content.setText(unwrap[3]);
			}else if ("3".equals(isWords)) {
				// Type "3" is server text from the ChuZhen time request, shown the same way as
				// typed text.
				viewHodler.rl_huanjiaoziliao.setVisibility(View.GONE);
				viewHodler.chatto_content.setVisibility(View.VISIBLE);
				viewHodler.chatto_content_image.setVisibility(View.GONE);
				viewHodler.chatto_content.setText(list.get(position).getContent());
			}
			viewHodler.toIcon.setBorderColor(0);
			
			// 加载医生头像
			ImageLoader imgLoader = ImageLoader.getInstance("img_cache");
			// The doctor avatar is queued on every bind, whatever the row type.
			imgLoader.addTask(AppConstants.getDocImageUrl(mContext), viewHodler.toIcon);
			imgLoader.doTask();
							
			return convertView;
		}
		class ViewHodler {
			ViewGroup fromContainer;
			ViewGroup toContainer;
			CircleImageView fromIcon;
			CircleImageView toIcon;
			TextView chatfrom_content;
			TextView chatto_content;
			TextView tv_title;
			TextView tv_huanjiaoziliao_content;
			TextView time;
			ImageView chatfrom_content_image;
			ImageView chatto_content_image;
			ImageView iv_icon;
			LinearLayout rl_huanjiaoziliao;
		}
	}
	
	//拍照或选相册图片上传
	public void uploadMethod(RequestParams params, String uploadHost) {
		// Posts the photo and patient ids as a multipart body through xUtils, with the token in
		// the query; returnCode "0" shows the success toast, any other code shows the failure
		// toast, and a reply that is not JSON is only logged.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (!"0".equals(jsonObject.getString("returnCode"))) {
								ToastUtils.showToast(getApplicationContext(), "上传失败");
								return;
							}else {
								ToastUtils.showToast(getApplicationContext(), "上传成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(getApplicationContext(), "上传失败");
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 is handled as a camera result for picFilePath and code 1 as an album pick that
		// returns a content Uri.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				//拍照
				RequestParams params = new RequestParams();
				// The upload starts first and runs asynchronously, so the local image row below is
				// added whatever the upload's outcome.
				params.addBodyParameter("patientIds", ssBuilder.toString());
				params.addBodyParameter("picContent", new File(picFilePath));
				uploadMethod(params,"https://api.example/msg/sendMsgToMultiPatients.json"+"?token="+AppConstants.getToken(getApplicationContext()));
				//得到bitmap
				BitmapFactory.Options opts=new BitmapFactory.Options();   
				opts.inJustDecodeBounds=true;   
				BitmapFactory.decodeFile(picFilePath,opts);  
				
				int imgHeight=opts.outHeight;
				int imgWidth=opts.outWidth;
				String imgType=opts.outMimeType; 
				// Decodes a reduced copy for the row; getView later uses the same path as the
				// memory-cache key.
				Bitmap iamgeBitmap = decodeSampledBitmapByImagpath(picFilePath, 450, 300);
				infos.add(setChatInfoTo(iamgeBitmap,picFilePath));
				refreshAdapter();
			}
		}else {
			if(requestCode == 1){ //选择相册图片
				if(resultCode == RESULT_OK){  
					Uri uri = data.getData();  
					if(uri != null){
						// Turns the content Uri into a file path because the upload needs a File;
						// a null path stops here with the failure toast.
						realPath = (getRealPathFromURI(uri));
						if (realPath == null) {
							ToastUtils.showToast(getApplicationContext(), "上传失败");
							return;
						}
						RequestParams params = new RequestParams();
						params.addBodyParameter("patientIds", ssBuilder.toString());
						params.addBodyParameter("picContent", new File(realPath));
						uploadMethod(params,"https://api.example/msg/sendMsgToMultiPatients.json"+"?token="+AppConstants.getToken(getApplicationContext()));
						//得到bitmap
						BitmapFactory.Options opts=new BitmapFactory.Options();   
						opts.inJustDecodeBounds=true;   
						BitmapFactory.decodeFile(realPath,opts);  
						
						int imgHeight=opts.outHeight;
						int imgWidth=opts.outWidth;
						String imgType=opts.outMimeType; 
						Bitmap iamgeBitmap = decodeSampledBitmapByImagpath(realPath, 450, 300);
						infos.add(setChatInfoTo(iamgeBitmap,realPath));
						refreshAdapter();
					}
				}
			}
		}
	}
	/**
	 * Returns the DATA column of the first row, or null when there is no such row or column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(proj[0]);
		// getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is false
		// for an empty cursor; either case leaves res null.
		if (column_index >= 0 && cursor.moveToFirst()) {
			res = cursor.getString(column_index);
		}
		return res;
	   }
	
	/**
	 * Ratios are rounded, not floored: a 4000 wide by 3000 high photo with target 450 by 300 gives
	 * height ratio 10 and width ratio round(8.89) = 9, so 9 is returned; a 500 by 300 image gives
	 * ratios 1 and 1, and an image no larger than the target on either side returns 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
		    // 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	/**
	 * Decodes in two passes, first reading only the bounds and then decoding at the computed
	 * sample size; BitmapFactory rounds a sample that is not a power of two down, so 9 decodes at
	 * 8 and the 4000 by 3000 example comes out 500 by 375. Returns null when the file cannot be
	 * decoded.
	 */
	public Bitmap decodeSampledBitmapByImagpath(String imagepath, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagepath, options);
		
		return bitmap;
	}
	//群发出诊时间
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/msg/sendVisitTimesToMultiPatients.json";
		}

		@Override
		public void onRequestCompleted(String result) {
			// On returnCode "0" it clears id_huanjiao_item, shows the success toast and appends
			// returnObj.chatContent as a type "3" row; other codes show returnMsg, and a missing
			// field throws JSONException, which is logged and adds no row.
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!"0".equals(jsonObject.getString("returnCode"))) {
					ToastUtils.showToast(getApplicationContext(), jsonObject.getString("returnMsg"));
					return;
				} else {
					build.putStringValue("id_huanjiao_item", "");
					ToastUtils.showToast(getApplicationContext(), "出诊时间发送成功");
					JSONObject jsonObject2 = jsonObject.getJSONObject("returnObj");
					String chatContent = jsonObject2.getString("chatContent");
					infos.add(setChatInfoTo(chatContent,"3"));
					refreshAdapter();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("token", AppConstants.getToken(ChatQunFaActivity.this));
			paramMap.put("patientIds", ssBuilder.toString());
			return paramMap;
		}

	}
	/**
	 * Request wrapper whose getHttpRequestInterface supplies RequestChuZhenTimeDataAPI; the cache
	 * hooks return null.
	 */
	class RequestChuZhenTimeData extends AbsBaseRequestData<String> {

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// A new API object for each request, which reads ssBuilder and the token when its
			// parameters are built.
			return new RequestChuZhenTimeDataAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {
			
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

	}
	/**
	 * Posts the material id together with the patient ids to the same endpoint used for typed
	 * text.
	 */
	class SendHuanjiaoMeterialToPatientAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/msg/sendMsgToMultiPatients.json";
		}

		@Override
		public void onRequestCompleted(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!"0".equals(jsonObject.getString("returnCode"))) {
					ToastUtils.showToast(getApplicationContext(), jsonObject.getString("returnMsg"));
					return;
				} else {
					// Clearing the key here stops onResume from sending the same material again;
					// the returned chatContent becomes a type "2" row, which getView unpacks with
					// PatientEducationUtil.unwrap.
					build.putStringValue("id_huanjiao_item", "");
					JSONObject jsonObject2 = jsonObject.getJSONObject("returnObj");
					String chatContent = jsonObject2.getString("chatContent");
					String chatType = jsonObject2.getString("chatType");
					String direction = jsonObject2.getString("direction");
					String sendTime = jsonObject2.getString("sendTime");
					infos.add(setChatInfoTo(chatContent,"2"));
					refreshAdapter();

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
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("patientIds", ssBuilder.toString());
			paramMap.put("token", AppConstants.getToken(ChatQunFaActivity.this));
			// Reads the id captured in onResume, which assigns the field before the request is
			// created.
			paramMap.put("patientEduId", id_huanjiao_item);
			return paramMap;
		}

	}
	/**
	 * Started from onResume; onDestroy calls dissMissDialog on the instance held in the field,
	 * which is the most recent one.
	 */
	class SendHuanjiaoMeterialToPatient extends AbsBaseRequestData<String> {

		public SendHuanjiaoMeterialToPatient(Context mcontext,
				boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public SendHuanjiaoMeterialToPatient(Context mcontext,
				boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new SendHuanjiaoMeterialToPatientAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {
			
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

	}
	/**
	 * Sends typed text; the matching row was already added in onClick.
	 */
	class SendContentTextToNetAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/msg/sendMsgToMultiPatients.json";
		}

		@Override
		public void onRequestCompleted(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!"0".equals(jsonObject.getString("returnCode"))) {
					ToastUtils.showToast(getApplicationContext(), jsonObject.getString("returnMsg"));
					return;
				} else {
					ToastUtils.showToast(getApplicationContext(), "发送成功");
					// The input is cleared only after returnCode "0", so with any other code the
					// text stays for another try; clearing it fires the TextWatcher, which swaps
					// the buttons back.
					input.setText("");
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
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("token", AppConstants.getToken(ChatQunFaActivity.this));
			paramMap.put("patientIds", ssBuilder.toString());
			// chatContent is the value of reply at the moment the parameters are built.
			paramMap.put("chatContent", reply);
			return paramMap;
		}

	}
	/**
	 * Request wrapper started by the iv_send_sms2 click, with SendContentTextToNetAPI as its API.
	 */
	class SendContentTextToNet extends AbsBaseRequestData<String> {

		public SendContentTextToNet(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public SendContentTextToNet(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new SendContentTextToNetAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {
			
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

	}
}
