/*
 * Shows one doctor–patient conversation as a scrolling list and sends new text, photos, materials
 * and visit-time messages into it. Every message the screen knows about sits in returnObj_all,
 * which ChatLVAdapter draws. A Timer polls for newer messages every five seconds. Pull-down loads
 * older pages through RequestHistoryMsgsFromNet and parseJson. Each send path (text, material,
 * visit time, image upload) appends the items the server returns to the end of the list and
 * scrolls. The "chatId" parameters are taken from the list itself: the last item's id for polling
 * and sending, the first item's id for paging back.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.ChatMessageBean;
import com.mimedex.yst.bean.ChatMessageBean.ChatMessageItemBean;
import com.mimedex.yst.util.PatientEducationUtil;
import com.mimedex.yst.util.ScreenUtils;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.util.ThumbUrlUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.DropdownListView;
import com.mimedex.yst.widgets.MyEditText;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.LoadSysSoft;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequest;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.StringUtil;
import rd.framework.core.util.io.FileUtils;
import rd.framework.core.util.io.ImageUtil;
import rd.framework.core.util.io.SdcardUtil;
import rd.framework.http.imageload.ImageLoader;

/**
 * 医生端和患者之间对话的界面
 */

public class ChatActivity extends AbsBaseActivity implements OnClickListener,
		DropdownListView.OnRefreshListenerHeader {

	private TextView chart_pick_photo, chart_take_photo, chart_menzhen_time,
			chart_huanjiao_material;
	
	private DropdownListView mListView;
	private ImageView image_material;// 点击除加号外 展示的常用语选择栏

	private MyEditText input;
	private ImageView iv_send_sms, iv_send_sms2;
	/** 跳转到图库时，需要返回的requestcode参数 **/
	private String realPath, picFilePath;
	/**
	 * In-memory bitmap cache keyed by file path. Its capacity and each entry's size are both
	 * counted in kilobytes (see onCreate).
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private ChatLVAdapter mLvAdapter;
	private LinearLayout chat_material_container, ll_progressbar;
	private LoadSysSoft loadSysSoft;
	private String name_of_patient, patientId, patient_imgurl;
	private Intent intent;
	private String id_huanjiao_item;// 需要发送的宣教资料的id
	private SharedPreferencesUtil build;
	private ProgressBar sc_progress;
	/**
	 * Text captured from the input box when the send button is pressed.
	 * SendContentTextToNetAPI.getPostParamMap reads it later, so it must be set before excute() is
	 * called.
	 */
	private String reply = "";// 输入的要发送的文字内容
	/**
	 * Number of history messages asked for per page, sent as "pagesize" in
	 * RequestHistoryMsgsFromNetAPI.
	 */
	int pagesize = 10;
	/**
	 * The last page returned by the history request, reversed in place by parseJson before it is
	 * merged into returnObj_all.
	 */
	private List<ChatMessageItemBean> returnObj = new ArrayList<ChatMessageItemBean>();
	/**
	 * The single list the adapter displays, oldest first. History pages are inserted at index 0,
	 * and polled or sent messages are appended. Its first and last ids drive every "chatId"
	 * parameter, so its order must be kept.
	 */
	private List<ChatMessageItemBean> returnObj_all = new ArrayList<ChatMessageItemBean>();
	/**
	 * Parameter map reused by every timer run. Once the list has any item, "chatId" is overwritten
	 * with the last message id, so each poll asks only for what follows that message.
	 */
	Map<String, String> params = new HashMap<String, String>();
	private RequestHistoryMsgsFromNet requestHistoryMsgsFromNet;
	private SendHuanjiaoMeterialToPatient sendHuanjiaoMeterialToPatient;
	/**
	 * Set by requestHistoryData before each history request. It tells getPostParamMap and
	 * parseJson whether this is the initial load (chatId "0", replace the list, scroll to the
	 * bottom) or a page of older messages (prepend, scroll to the top).
	 */
	boolean is_first;
	private String strUrl = "https://chat.example/msg/chatRecordList.json";
	/**
	 * Current polling task. It is cancelled before a new one is made, so at most one TimerTask is
	 * scheduled at a time.
	 */
	private TimerTask task;
	/**
	 * Set to null after cancel in onPause/onDestroy. A cancelled Timer cannot schedule again, so
	 * doTastPerSec creates a fresh one when it finds null.
	 */
	Timer timer = new Timer();
	List<ChatMessageItemBean> queryDataToChatByPageAndPagesize = new ArrayList<ChatMessageItemBean>();
	/**
	 * Only read by onRefresh. A non-empty list here is appended instead of fetching from the
	 * network.
	 */
	List<ChatMessageItemBean> queryDataToChatByPageAndPagesize2 = new ArrayList<ChatMessageItemBean>();
	/**
	 * Runs on the main thread. Message 0 is posted by onRefresh to close the pull-down header.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 下拉刷新结束
				mListView.onRefreshCompleteHeader();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order: read the patient extras, clear any pending material id, start polling, load
		// the first history page, size the cache, then bind views. The first poll only fires three
		// seconds after scheduling.
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.chat_main);
		ScreenUtils.initScreen(this);
		build = SharedPreferencesUtil.Build(this);
		intent = getIntent();
		patientId = intent.getStringExtra("patientId");
		// Clears the stored material id so that onResume only sends a material chosen after this
		// screen opened.
		build.putStringValue("id_huanjiao_item", "");
		doTastPerSec(1000);
		patient_imgurl = getIntent().getStringExtra("patient_avator_imgurl");
		name_of_patient = intent.getStringExtra("name_of_patient");
		setNavigationBarTitleText(name_of_patient);
		setNavigationBarRightText("个人档案", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开个人档案界面
				Intent intent_achive = new Intent(ChatActivity.this,
						PersonalAchiveActivity.class);
				// The avatar URL is forwarded only when present, so PersonalAchiveActivity gets no
				// "photoUrl" extra for patients without one.
				if (!StringUtil.isEmpty(getIntent().getStringExtra(
						"patient_avator_imgurl"))) {
					intent_achive.putExtra("photoUrl", getIntent()
							.getStringExtra("patient_avator_imgurl"));
				}
				intent_achive.putExtra("patientId", patientId);
				intent_achive.putExtra("name", name_of_patient);
				startActivity(intent_achive);
			}
		});

		setNavigationBarBackText("返回", new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// true makes the request use chatId "0" and replaces returnObj_all with the result instead
		// of prepending to it.
		requestHistoryData(true);

		// 初始化内存图片缓存

		// 获取应用程序最大可用内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 设置图片缓存大小为程序最大可用内存的1/8
		int cacheSize = maxMemory / 8;
		// maxMemory is in kilobytes and sizeOf also returns kilobytes, so the limit is an eighth
		// of the heap. Example: a 64 MB heap gives 65536 / 8 = 8192 KB. A 450×300 bitmap at 4
		// bytes per pixel is 540000 / 1024 = 527 KB of that.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getByteCount() / 1024;
			}
		};
		initViews();
	}

	@Override
	protected void onPause() {
		// Stopping the timer while paused prevents polls from touching the list in the background.
		// onResume restarts it.
		super.onPause();
		if (null != task) {
			task.cancel();
			task = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != task) {
			task.cancel();
			task = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts polling after a pause. doTastPerSec cancels any task still scheduled from
		// onCreate, so only one runs.
		doTastPerSec(1000);
		// If a material id was stored under "id_huanjiao_item" while another screen was in front,
		// it is sent now. The success callback clears the key so that a later resume does not send
		// it again.
		id_huanjiao_item = build.getStringValue("id_huanjiao_item", "");
		if (!TextUtils.isEmpty(id_huanjiao_item)) {
			sendHuanjiaoMeterialToPatient = new SendHuanjiaoMeterialToPatient(
					this, false, false);
			sendHuanjiaoMeterialToPatient.excute();
		}
	}

	/**
	 * 定时任务：3秒后开始，每隔5秒到网络查询新的消息
	 */
	private void doTastPerSec(int milSecond) {

		// Cancelling the old task first keeps onCreate followed by onResume from leaving two polls
		// running.
		if (task != null) {
			task.cancel();
		}

		if (timer == null) {
			timer = new Timer();
		}

		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so postRequest blocks only that thread. Every change
				// to the list and the views is handed to runOnUiThread.
				HttpRequest request = new HttpRequest(ChatActivity.this);
				params.put("token", AppConstants.getToken(ChatActivity.this));
				String patientId = intent.getStringExtra("patientId");
				params.put("patientId", patientId);
				if (returnObj_all.size() > 0) {
					params.put("chatId",
							returnObj_all.get(returnObj_all.size() - 1).getId());
				}
				// An empty response skips the whole update. A Gson parse error is logged and that
				// run ends, and the next run still happens five seconds later.
				String responeString = request.postRequest(strUrl, params);
				if (!TextUtils.isEmpty(responeString)) {
					// 解析json并显示到界面上
					Gson gson = new Gson();
					ChatMessageBean fromJson;
					try {
						fromJson = gson.fromJson(responeString,
								ChatMessageBean.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
						return;
					}
					// Only returnCode "0" counts as success. Any other code shows the server's
					// returnMsg as a toast on the main thread.
					if ("0".equals(fromJson.getReturnCode())) {
						final List<ChatMessageItemBean> newItems = fromJson.getReturnObj();
						if (null != newItems && newItems.size() != 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// New items go to the end of the list, and the selection jumps
									// to the last row so the newest message is visible.
									returnObj_all.addAll(newItems);
									refreshAdapter();
									mListView.setSelection(returnObj_all.size()-1);
								}
							});
						}
					} else {
						final String returnMsg = fromJson.getReturnMsg();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast(getApplicationContext(), returnMsg);
							}
						});
					}
				}
			}
		};
		// First run after 3000 ms, then every 5000 ms until cancelled.
		timer.schedule(task, 3000, 5000);
	}

	/**
	 * 从网络请求历史消息
	 * 
	 * @param is_first_in
	 *            是否是第一次请求
	 */
	private void requestHistoryData(boolean is_first_in) {
		// Must be stored before excute(), because getPostParamMap and parseJson read this field
		// rather than the argument.
		is_first = is_first_in;
		requestHistoryMsgsFromNet = new RequestHistoryMsgsFromNet(this, false,
				false);
		requestHistoryMsgsFromNet.excute();
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		sc_progress = (ProgressBar) findViewById(R.id.sc_progress);
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
		mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
		// Creates the adapter over the current list before any data arrives, so it starts with
		// whatever returnObj_all already holds.
		refreshAdapter();
		image_material = (ImageView) findViewById(R.id.image_material);// //常用语图片按钮
		chat_material_container = (LinearLayout) findViewById(R.id.chat_material_container);
		input = (MyEditText) findViewById(R.id.input_sms);
		input.setOnClickListener(this);
		iv_send_sms = (ImageView) findViewById(R.id.iv_send_sms);
		iv_send_sms2 = (ImageView) findViewById(R.id.iv_send_sms2);
		iv_send_sms2.setOnClickListener(this);
		iv_send_sms.setOnClickListener(this);
		input.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the text box closes the panel of extra actions so it does not sit under
				// the keyboard.
				if (hasFocus
						&& chat_material_container.getVisibility() == View.VISIBLE) {
					chat_material_container.setVisibility(View.GONE);
				}

			}
		});
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps the two right-hand buttons. An empty box shows iv_send_sms (toggles the
				// actions panel), and any text shows iv_send_sms2 (sends).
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
		chart_pick_photo = (TextView) findViewById(R.id.chart_pick_photo);
		chart_take_photo = (TextView) findViewById(R.id.chart_take_photo);
		chart_huanjiao_material = (TextView) findViewById(R.id.chart_huanjiao_material);
		chart_menzhen_time = (TextView) findViewById(R.id.chart_menzhen_time);
		chart_pick_photo.setOnClickListener(this);
		chart_take_photo.setOnClickListener(this);
		chart_huanjiao_material.setOnClickListener(this);
		chart_menzhen_time.setOnClickListener(this);
		image_material.setOnClickListener(this);
		iv_send_sms.setOnClickListener(this);
		// Pull-down on the list calls onRefresh below.
		mListView.setOnRefreshListenerHead(this);

	}

	private void refreshAdapter() {
		// The adapter is reused after the first call. setList is still needed because parseJson
		// may swap returnObj_all for a new list object, and without it the adapter would keep
		// drawing the old one.
		if (null == mLvAdapter) {
			mLvAdapter = new ChatLVAdapter(this, returnObj_all);
			mListView.setAdapter(mLvAdapter);
		} else {
			mLvAdapter.setList(returnObj_all);
			mLvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_face:// 表情文字 的选择按钮
			hideSoftInputView();
			break;
		case R.id.image_material:// 常用语文字的选择
			hideSoftInputView();
			break;
		case R.id.input_sms:// 进入输入状态
			// 隐藏下面的常用语选择栏
			if (chat_material_container.getVisibility() == View.VISIBLE) {
				chat_material_container.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_send_sms:
			// 隐藏输入法软键盘
			hideSoftInputView();

			// Toggles the actions panel each press, after hiding the keyboard so the two don't
			// overlap.
			if (chat_material_container.getVisibility() == View.GONE) {
				chat_material_container.setVisibility(View.VISIBLE);
			} else {
				chat_material_container.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_send_sms2:
			// 隐藏掉添加内容的部分
			if (chat_material_container.getVisibility() == View.VISIBLE) {
				chat_material_container.setVisibility(View.GONE);
			}
			// The box is not cleared here. SendContentTextToNetAPI empties it only after the
			// server answers with code "0", so a failed send keeps the text.
			reply = input.getText().toString();
			// 执行网络请求发送文字聊天记录
			SendContentTextToNet sendContentTextToNet = new SendContentTextToNet(
					this, false, false);
			sendContentTextToNet.excute();

			break;
		case R.id.chart_pick_photo:// 跳转到选择图库界面
			loadSysSoft = new LoadSysSoft();
			loadSysSoft.getImageFromAlbum(this);
			break;
		case R.id.chart_take_photo:// 跳转到照相机界面
			LoadSysSoft loadSysSoft = new LoadSysSoft();
			// The file path is kept in a field because onActivityResult reads the captured photo
			// back from picFilePath.
			picFilePath = loadSysSoft.getPicFilePath();
			loadSysSoft.getImageFromCamera(this, picFilePath);
			break;
		case R.id.chart_huanjiao_material:// 跳转到我的患教界面
			Intent intent_huanjiao = new Intent(this,
					MyHuanjiaoMaterialActivity.class);
			intent_huanjiao.putExtra("from_chat", true);
			startActivity(intent_huanjiao);
			break;

		case R.id.chart_menzhen_time:
			// Sends the visit-time message. The server's reply is appended like any other sent
			// message.
			RequestChuZhenTimeData requestChuZhenTimeData = new RequestChuZhenTimeData(this, false,
					false);
			requestChuZhenTimeData.excute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down does nothing when the list is empty, since paging back needs the first
		// message's id.
		if (returnObj_all.size() != 0) {
			Integer.parseInt(returnObj_all.get(0).getId());
			if (queryDataToChatByPageAndPagesize2.size() == 0) {
				// After a one-second delay, the header is closed through mHandler and a page of
				// older messages is requested with is_first false. That request uses
				// returnObj_all.get(0)'s id as chatId.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage(0);
						mHandler.sendMessage(msg);
						requestHistoryData(false);
					}
				}, 1000);
			} else {// 那么就有可能还有更多了
				returnObj_all.addAll(queryDataToChatByPageAndPagesize2);
				refreshAdapter();
			}
		}
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a path is kept, and a second decode of the same path is
		// dropped.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void loadBitmap(final String path, final ImageView imageView) {
		// A cache hit sets the bitmap at once. A miss decodes at 450×300 on a pool thread, caches
		// the result, then sets it on the main thread, so the view is filled later.
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null) {
			Log.e("=============", "内存中有，到内存中取");
			imageView.setImageBitmap(bitmap);
		} else {
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					Log.e("+++++++++++++", "内存没有，重新decode一份，放到内存中");
					final Bitmap bitmap = decodeSampledBitmapByImagpath(path,
							450, 300);
					addBitmapToMemoryCache(path, bitmap);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
	}

	/** 隐藏输入框 **/
	public void hideSoftInputView() {// 隐藏软件键盘
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not already STATE_HIDDEN
		// and some view has focus, because a window token is needed.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 调用ＨｔｔｐＵtils上传多媒体文件，以及文件路径
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = new HttpUtils();
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// total and current are byte counts cast to int for the ProgressBar. The
						// bar row is visible only while isUploading is true.
						sc_progress.setMax((int) total);
						Log.e("---------", total + "");
						Log.e("+++++++++", current + "");
						Log.e("000000000", isUploading + "");
						if (isUploading) {
							ll_progressbar.setVisibility(View.VISIBLE);
							sc_progress.setProgress((int) current);
						} else {
							ll_progressbar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						 try {
							JSONObject jsonObject = new
							  JSONObject(responseInfo.result);
							 // On returnCode "0" the response is parsed again with Gson, and its
							 // items are appended and scrolled to, the same way as a sent text.
							 if("0".equals(jsonObject.getString("returnCode") )){
								 ToastUtils.showToast(getApplicationContext(), "上传成功");
								// json解析并且显示
								  Gson gson = new Gson();
								ChatMessageBean fromJson = gson.fromJson(responseInfo.result,ChatMessageBean.class);
								List<ChatMessageItemBean> newItems = fromJson.getReturnObj();
								returnObj_all.addAll(newItems);
								refreshAdapter();
								mListView.smoothScrollToPosition(returnObj_all.size());
							 }else{
								 ToastUtils.showToast(getApplicationContext(), "上传失败");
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branch 2 reads the photo from picFilePath, the file handed to the camera in onClick.
		// Branch 1 takes the picture from the returned Uri.
		if (requestCode == 2) {// 如果是相机的问题
			if (resultCode == RESULT_OK) {
				ScreenUtils.initScreen(this);
				int screenW = ScreenUtils.getScreenW();
				int screenH = ScreenUtils.getScreenH();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				Bitmap bitmap = BitmapFactory.decodeFile(picFilePath, options);
				int height = options.outHeight;
				int width = options.outWidth;
				String type = options.outMimeType;
				// Decodes a copy scaled down to about screen size so the uploaded file is smaller
				// than the original.
				Bitmap bitmap1 = decodeSampledBitmapByImagpath(picFilePath,
						screenW, screenH);

				// 把压缩过的图片保存在sd卡指定的路径下
				String path = SdcardUtil.getSDCardPath() + "/" + "image";
				File file = new File(path);
				if (!file.exists()) {
					file.mkdir();
				}
				realPath = path + "/"
						+ FileUtils.getInstance().getPhotoName();
				ImageUtil.saveBitmap(realPath, bitmap1);

				// The bitmap is recycled once saved, since only the file on disk is needed for the
				// upload.
				if (!bitmap1.isRecycled()) {
					bitmap1.recycle();
					System.gc();
				}
				// 网络请求上传图片
				RequestParams params = new RequestParams();
				String patientId = intent.getStringExtra("patientId");
				params.addBodyParameter("patientId", patientId);

				// 判断消息集合是否为０,chatId
				if (returnObj_all.size() > 0) {
					// 把消息的t_id传进去返回更多唄～
					params.addBodyParameter("chatId", returnObj_all.get(
							returnObj_all.size() - 1).getId());
				} else {
					// 传进去服务器会判断的～～
					params.addBodyParameter("chatId", "1");
				}
				params.addBodyParameter("picContent", new File(realPath));
				// This upload passes the token in the URL query. The other requests send it as a
				// form field.
				uploadMethod(params,
						"https://chat.example/msg/sendChatRecord.json?token="
								+ AppConstants
										.getToken(getApplicationContext()));
			}
		} else if (requestCode == 1) {// 如果是图库的问题
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					if (uri.toString().startsWith("content")) {
						realPath = getRealPathFromURI(uri);
					} else if (uri.toString().startsWith("file://")) {
						realPath = uri.toString().substring(7,
								uri.toString().length());
					}

					// 开始图片大小缩放
					ScreenUtils.initScreen(this);
					int screenW = ScreenUtils.getScreenW();
					int screenH = ScreenUtils.getScreenH();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(picFilePath,
							options);
					int height = options.outHeight;
					int width = options.outWidth;
					String type = options.outMimeType;
					Bitmap bitmap1 = decodeSampledBitmapByImagpath(realPath,
							screenW, screenH);
					// A path that cannot be decoded ends here with a failure toast, before any
					// file is written or request sent.
					if (bitmap1 == null) {
						ToastUtils.showToast(getApplicationContext(), "上传失败");
						return;
					}

					// 把压缩过的图片保存在sd卡指定的路径下
					String path = SdcardUtil.getSDCardPath() + "/" + "image";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}
					realPath = path + "/"
							+ FileUtils.getInstance().getPhotoName();
					ImageUtil.saveBitmap(realPath, bitmap1);
					if (!bitmap1.isRecycled()) {
						bitmap1.recycle();
						System.gc();
					}
					// 网络请求上传图片
					RequestParams params = new RequestParams();
					String patientId = intent.getStringExtra("patientId");
					params.addBodyParameter("patientId", patientId);
					params.addBodyParameter("picContent", new File(realPath));

					// 判断消息集合是否为０,chatId
					if (returnObj_all.size() > 0) {
						// 把消息的t_id传进去返回更多唄～
						params.addBodyParameter("chatId", returnObj_all.get(
								returnObj_all.size() - 1).getId());
					} else {
						// 传进去服务器会判断的～～
						params.addBodyParameter("chatId", "1");
					}
					uploadMethod(
							params,
							"https://chat.example/msg/sendChatRecord.json?token="
									+ AppConstants
											.getToken(getApplicationContext()));
				}
			}
		}
	}

	/**
	 * 此方法是从content://类型的uri中解析出文件的绝对路径
	 * */
	public String getRealPathFromURI(Uri contentUri) {
		// Asks the resolver for only the DATA column and returns the first row's value.
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(contentUri, proj, null, null, null);// 返回含有图片描述的一个cursor.图片文件的一条记录
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 1.首先 取得原图片的尺寸 2。得到要将图片压缩到的目标尺寸 3.计算要将图片压缩的比例inSampleSize 根据参数计算图片
	 * inSampleSize是一个int，如果是2，代表压缩长宽为之前的1/2,长宽都要做计算
	 */

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Example: a 4000×3000 image (height×width) for reqWidth 450, reqHeight 300. heightRatio =
		// round(4000/300) = 13 and widthRatio = round(3000/450) = 7. The smaller ratio, 7, is
		// used, so neither side ends below the requested size. An image already within both limits
		// keeps 1.
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/** 根据参数，来解析某个路径上的图片 **/
	public Bitmap decodeSampledBitmapByImagpath(String imagepath, int reqWidth,
			int reqHeight) {
		// First pass with inJustDecodeBounds only fills outWidth/outHeight. The second pass
		// decodes pixels at the computed sample size, and returns null if the file cannot be
		// decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagepath, options);
	}

	@SuppressLint("NewApi")
	public class ChatLVAdapter extends BaseAdapter {

		private Context mContext;
		private List<ChatMessageItemBean> list;
		private int screenW;

		public ChatLVAdapter(Context mContext, List<ChatMessageItemBean> list) {
			this.mContext = mContext;
			this.list = list;
			// Screen width is read once. In getView, a width of exactly 720 asks for 200×300
			// thumbnails and any other width asks for 300×450.
			screenW = ScreenUtils.getScreenW();
		}

		/**
		 * 设置数据
		 * 
		 */
		public void setList(List<ChatMessageItemBean> list) {
			// Only swaps the reference. The caller must still call notifyDataSetChanged, as
			// refreshAdapter does.
			this.list = list;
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
		public boolean isEnabled(int position) {
			// No row is selectable as a list item. Taps are handled only by the listeners set on
			// the image and material views inside a row.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler holder = null;
			// Inflates and looks up the child views once per recycled row, then keeps them in the
			// tag for later reuse.
			if (convertView == null) {
				holder = new ViewHodler();
				convertView = View.inflate(mContext, R.layout.chat_lv_item,
						null);
				holder.fromContainer = (ViewGroup) convertView
						.findViewById(R.id.chart_from_container);// 对应左边容器
				holder.toContainer = (ViewGroup) convertView
						.findViewById(R.id.chart_to_container);
				holder.fromIcon = (CircleImageView) convertView
						.findViewById(R.id.chatfrom_icon);// 对应左边头像
				holder.toIcon = (CircleImageView) convertView
						.findViewById(R.id.chatto_icon);
				holder.chatfrom_content = (TextView) convertView
						.findViewById(R.id.chatfrom_content);
				holder.chatto_content = (TextView) convertView
						.findViewById(R.id.chatto_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.chat_time);

				holder.chatto_content_image = (ImageView) convertView
						.findViewById(R.id.chatto_content_image);
				holder.chatfrom_content_image = (ImageView) convertView
						.findViewById(R.id.chatfrom_content_image);
				holder.chatfrom_content_image_bingli = (ImageView) convertView
						.findViewById(R.id.chatfrom_content_image_bingli);

				// 自定义布局
				holder.rl_huanjiaoziliao = (LinearLayout) convertView
						.findViewById(R.id.rl_huanjiaoziliao);
				// 患教资料的标题
				holder.tv_huanjiaoziliao_content = (TextView) convertView
						.findViewById(R.id.tv_huanjiaoziliao_content);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.chatfrom_content_image_bingli = (ImageView) convertView
						.findViewById(R.id.chatfrom_content_image_bingli);
				convertView.setTag(holder);

			} else {
				holder = (ViewHodler) convertView.getTag();
			}

			String direction = list.get(position).getDirection();
			final String chatType = list.get(position).getChatType();
			holder.time.setText(list.get(position).getSendTime());
			// direction "2" uses the left container. chatType "1" shows text, "2" shows a
			// thumbnail that opens ImageManagerActivity with the full URL, and "3" shows the
			// message_bingli icon that opens BingLiDetailActivity with the content as medRecordId.
			if ("2".equals(direction)) {// 对方（患者）发来的消息
				holder.toContainer.setVisibility(View.GONE);
				holder.fromContainer.setVisibility(View.VISIBLE);
				if ("1".equals(chatType)) {
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.chatfrom_content.setVisibility(View.VISIBLE);
					holder.chatfrom_content_image.setVisibility(View.GONE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.chatfrom_content
							.setText(list.get(position).getChatContent());
				} else if ("2".equals(chatType)) {
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.chatfrom_content.setVisibility(View.GONE);
					holder.chatfrom_content_image.setVisibility(View.VISIBLE);
					final String chatContent = list.get(position)
							.getChatContent();
					// The thumbnail URL is built from the message content. The click handler
					// passes the untouched content URL to the viewer.
					ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
					if (screenW == 720) {
						String thumbUrl = ThumbUrlUtil.getThumbUrl(chatContent,
								200, 300);
						imageLoader.addTask(thumbUrl,
								holder.chatfrom_content_image);
					} else {
						String thumbUrl = ThumbUrlUtil.getThumbUrl(chatContent,
								300, 450);
						imageLoader.addTask(thumbUrl,
								holder.chatfrom_content_image);
					}

					imageLoader.doTask();

					holder.chatfrom_content_image
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it_pics = new Intent(ChatActivity.this,
											ImageManagerActivity.class);
									ArrayList<String> urls_list = new ArrayList<String>();
									urls_list.add(chatContent);
									it_pics.putStringArrayListExtra("pics",urls_list);
									startActivity(it_pics);
								}
							});
				} else if ("3".equals(chatType)) {
					holder.chatfrom_content.setVisibility(View.GONE);
					holder.chatfrom_content_image.setVisibility(View.GONE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.VISIBLE);
					// 显示病例图片的图标
					holder.chatfrom_content_image_bingli
							.setImageResource(R.drawable.message_bingli);
					final String chatContent = list.get(position)
							.getChatContent();// 拿到的是病例id
					holder.chatfrom_content_image_bingli
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {// 直接跳转到病例详情的界面
									Intent intent_binglidetails = new Intent(
											ChatActivity.this, BingLiDetailActivity.class);
									intent_binglidetails.putExtra(
											"medRecordId", chatContent);
									startActivity(intent_binglidetails);
								}
							});
				}
			} else if ("1".equals(direction)) {// 本地（医生）发送出去的消息
				// direction "1" uses the right container. chatType "1" and "5" show text, "2"
				// shows an image thumbnail, and "4" shows the material card.
				holder.toContainer.setVisibility(View.VISIBLE);
				holder.fromContainer.setVisibility(View.GONE);
				if ("1".equals(chatType)) {// 是文字的情况
					holder.chatto_content.setVisibility(View.VISIBLE);
					holder.chatto_content_image.setVisibility(View.GONE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.rl_huanjiaoziliao.setVisibility(View.GONE);
					holder.chatto_content.setText(list.get(position)
							.getChatContent());
				} else if ("2".equals(chatType)) {// 是图片的情况
					holder.chatto_content.setVisibility(View.GONE);
					holder.chatto_content_image.setVisibility(View.VISIBLE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.rl_huanjiaoziliao.setVisibility(View.GONE);
					final String path_content_image = list.get(position)
							.getChatContent();
					// An empty image path leaves the image view visible but with no new load or
					// click listener set.
					if (!TextUtils.isEmpty(path_content_image)) {
						ImageLoader imageLoader = ImageLoader.getInstance("img_cache");

						if (screenW == 720) {
							String thumbUrl = ThumbUrlUtil.getThumbUrl(
									path_content_image, 200, 300);
							imageLoader.addTask(thumbUrl,
									holder.chatto_content_image);
						} else {
							String thumbUrl = ThumbUrlUtil.getThumbUrl(
									path_content_image, 300, 450);
							imageLoader.addTask(thumbUrl,
									holder.chatto_content_image);
						}
						imageLoader.doTask();

						holder.chatto_content_image
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent it_pics = new Intent(ChatActivity.this,
												ImageManagerActivity.class);
										ArrayList<String> urls_list = new ArrayList<String>();
										urls_list.add(path_content_image);

										it_pics.putStringArrayListExtra("pics",urls_list);
										startActivity(it_pics);
									}
								});
					}
				} else if ("4".equals(chatType)) {// 宣教资料的请求
					holder.chatto_content.setVisibility(View.GONE);
					holder.chatto_content_image.setVisibility(View.GONE);
					holder.rl_huanjiaoziliao.setVisibility(View.VISIBLE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					final String chatContent = list.get(position)
							.getChatContent();
					// The content is split into parts used as: [0] id for the details screen, [1]
					// icon URL, [2] title and [3] summary text.
					final String[] unwrap = PatientEducationUtil
							.unwrap(chatContent);
					ImageLoader instance = ImageLoader
							.getInstance("img_cache");
					// 得到图片加载
					instance.addTask(unwrap[1], holder.iv_icon);
					instance.doTask();
					holder.tv_title.setText(unwrap[2]);
					holder.tv_huanjiaoziliao_content.setText(unwrap[3]);
					// 宣教资料已经点击 打开详情界面
					holder.rl_huanjiaoziliao
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ChatActivity.this,
											MyHuanjiaoMeterialDetailsActivity.class);
									intent.putExtra("id", unwrap[0]);
									intent.putExtra("from_chat_details", true);
									startActivity(intent);
								}
							});

				} else if ("5".equals(chatType)) {
					// 去呼叫就诊时间
					holder.rl_huanjiaoziliao.setVisibility(View.GONE);
					holder.chatfrom_content_image_bingli
							.setVisibility(View.GONE);
					holder.chatto_content.setVisibility(View.VISIBLE);
					holder.chatto_content_image.setVisibility(View.GONE);
					holder.chatto_content.setText(list.get(position)
							.getChatContent());
				}
			} else if ("3".equals(direction)) {
				// direction "3" reuses the right-hand text bubble. Only chatType "6" sets its
				// text, so other types keep whatever text the recycled view held.
				holder.rl_huanjiaoziliao.setVisibility(View.GONE);
				holder.chatfrom_content_image_bingli.setVisibility(View.GONE);
				holder.toContainer.setVisibility(View.VISIBLE);
				holder.chatto_content_image.setVisibility(View.GONE);
				holder.chatto_content.setVisibility(View.VISIBLE);
				holder.fromContainer.setVisibility(View.GONE);
				if ("6".equals(chatType)) {
					holder.chatto_content.setText(list.get(position).getChatContent());
				}
			}

			// 设置头像边框颜色
			holder.fromIcon.setBorderColor(Color.TRANSPARENT);
			holder.toIcon.setBorderColor(Color.TRANSPARENT);
			holder.fromIcon.setVisibility(View.VISIBLE);
			// An empty avatar URL or the literal string "null" falls back to the default drawable.
			// The same test is applied to the doctor's URL below.
			if (TextUtils.isEmpty(patient_imgurl)
					|| "null".equals(patient_imgurl)) {
				// 设置默认头像
				holder.fromIcon.setImageResource(R.drawable.icon_avator_default);
			} else {
				// 设置加载头像
				ImageLoader patientIconLoader = ImageLoader.getInstance("img_cache");
				patientIconLoader.addTask(
						patient_imgurl, holder.fromIcon);
				patientIconLoader.doTask();
			}
			if (TextUtils.isEmpty(AppConstants.getDocImageUrl(mContext)) || "null".equals(AppConstants.getDocImageUrl(mContext))) {
				// 设置默认头像
				
				holder.toIcon.setImageResource(R.drawable.title);
			} else {
				// 设置加载头像
				ImageLoader doctorIconLoader = ImageLoader.getInstance("img_cache");
				holder.toIcon.setVisibility(View.VISIBLE);
				doctorIconLoader.addTask(
						AppConstants.getDocImageUrl(mContext),
						holder.toIcon);
				doctorIconLoader.doTask();
			}
			return convertView;
		}

		class ViewHodler {
			TextView chatfrom_content, chatto_content, time;
			ImageView chatto_content_image, chatfrom_content_image,
					chatfrom_content_image_bingli;
			CircleImageView fromIcon;
			CircleImageView toIcon;
			ViewGroup fromContainer;
			ViewGroup toContainer;
			LinearLayout rl_huanjiaoziliao;
			// 患教资料的自定义布局
			TextView tv_huanjiaoziliao_content;
			TextView tv_title;
			ImageView iv_icon;
		}
	}

	/**
	 * 要访问网络，获取网络数据时调用。
	 * 
	 * 
	 */
	class RequestChuZhenTimeData extends
			AbsBaseRequestData<java.lang.String> {

		/**
		 * Visit-time request wrapper. All of its behaviour comes from the
		 * RequestChuZhenTimeDataAPI it returns, and the parsing and cache hooks return null.
		 */
		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
			/**
			 * isCacheData传true 就会访问本地缓存中的数据
			 * **/
		}

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestChuZhenTimeDataAPI();
		}

		/**
		 * 暂时没有用到，因此未能验证
		 */
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<java.lang.String> handler) {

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
	 * “就诊时间”的请求方式
	 * 
	 * 
	 */
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://chat.example/msg/sendVisitTimesToPatient.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// Success also clears the stored material id, then appends the returned items and
				// selects the last row.
				if ("0".equals(jsonObject.getString("returnCode"))) {
					// 先把需要发送的文章id清空,防止重复发送
					build.putStringValue("id_huanjiao_item", "");
					// 并且解析json，显示到listview界面上
					Gson gson = new Gson();
					ChatMessageBean fromJson = gson.fromJson(responseData,
							ChatMessageBean.class);
					List<ChatMessageItemBean> newItems = fromJson.getReturnObj();
					returnObj_all.addAll(newItems);
					refreshAdapter();
					mListView.setSelection(returnObj_all.size() - 1);
				} else {// 如果没有成功
					ToastUtils.showToast(getApplicationContext(),
							jsonObject.getString("returnMsg"));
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
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// 传递token
			hashMap.put("token", AppConstants.getToken(ChatActivity.this));
			String patientId = intent.getStringExtra("patientId");
			hashMap.put("patientId", patientId);
			// chatId is the newest message's id, or "1" when nothing is loaded yet.
			if (returnObj_all.size() > 0) {
				hashMap.put("chatId", returnObj_all.get(returnObj_all.size()-1).getId());
			} else {
				hashMap.put("chatId", "1");
			}
			return hashMap;
		}
	}

	/**
	 * 从网络请求历史消息
	 */
	class RequestHistoryMsgsFromNet extends
			AbsBaseRequestData<java.lang.String> {
		/**
		 * History request wrapper, started by requestHistoryData. RequestHistoryMsgsFromNetAPI
		 * supplies the URL, parameters and the callback that reaches parseJson.
		 */
		public RequestHistoryMsgsFromNet(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
			/**
			 * isCacheData传true 就会访问本地缓存中的数据
			 * **/
		}

		public RequestHistoryMsgsFromNet(Context mcontext,
				boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestHistoryMsgsFromNetAPI();
		}

		/**
		 * 暂时没有用到，因此未能验证
		 */
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<java.lang.String> handler) {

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
	 * 从网络请求历史消息的API
	 * 
	 */
	class RequestHistoryMsgsFromNetAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://chat.example/msg/chatHistoryRecordList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("token", AppConstants.getToken(getApplicationContext()));
			// The first load asks from chatId "0". Later pages send the oldest loaded id, and with
			// an empty list no chatId is sent at all.
			if (is_first) {
				// 如果是第一次进来,从头开始请求
				hashMap.put("chatId", "0");
			} else {
				if (returnObj_all.size() > 0) {
					// 把最早一条消息的id传进去返回更多
					hashMap.put("chatId", returnObj_all.get(0).getId());
				}
			}
			String patientId = intent.getStringExtra("patientId");
			hashMap.put("patientId", patientId);
			hashMap.put("pagesize", pagesize + "");
			return hashMap;
		}
	}

	/**
	 * 要访问网络，获取网络数据时调用。 发送文字附加
	 * 
	 * 
	 */
	class SendContentTextToNet extends
			AbsBaseRequestData<java.lang.String> {

		/**
		 * Text-send wrapper, started from the send button. SendContentTextToNetAPI posts the text
		 * held in reply.
		 */
		public SendContentTextToNet(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
			/**
			 * isCacheData传true 就会访问本地缓存中的数据
			 * **/
		}

		public SendContentTextToNet(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new SendContentTextToNetAPI();
		}

		/**
		 * 暂时没有用到，因此未能验证
		 */
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<java.lang.String> handler) {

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
	 * 发送文字附加的请求方式
	 * 
	 * 
	 */
	class SendContentTextToNetAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://chat.example/msg/sendChatRecord.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if ("0".equals(jsonObject.getString("returnCode"))) {
					// 成功后清空输入框
					input.setText("");
					// 并且解析json，显示到listview界面上
					Gson gson = new Gson();
					ChatMessageBean fromJson = gson.fromJson(responseData,
							ChatMessageBean.class);
					List<ChatMessageItemBean> newItems = fromJson.getReturnObj();
					returnObj_all.addAll(newItems);
					refreshAdapter();
					// Scrolls to position size(), one past the last index, so the list ends at the
					// newly appended message.
					mListView.smoothScrollToPosition(returnObj_all.size());
				} else {// 如果没有成功
					ToastUtils.showToast(getApplicationContext(),
							jsonObject.getString("returnMsg"));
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
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("token", AppConstants.getToken(ChatActivity.this));
			hashMap.put("patientId", patientId);
			hashMap.put("chatContent", reply);
			if (null != returnObj_all && returnObj_all.size() > 0) {
				hashMap.put("chatId", returnObj_all.get(
						returnObj_all.size() - 1).getId());
			} else {
				hashMap.put("chatId", "1");
			}
			return hashMap;
		}
	}

	/**
	 * 要访问网络，获取网络数据时调用。 发送宣教资料给患者
	 * 
	 * 
	 */
	class SendHuanjiaoMeterialToPatient extends
			AbsBaseRequestData<java.lang.String> {

		/**
		 * Material-send wrapper, started from onResume when a material id is stored.
		 */
		public SendHuanjiaoMeterialToPatient(Context mcontext,
				boolean isCacheData) {
			super(mcontext, isCacheData);
			/**
			 * isCacheData传true 就会访问本地缓存中的数据
			 * **/
		}

		public SendHuanjiaoMeterialToPatient(Context mcontext,
				boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new SendHuanjiaoMeterialToPatientAPI();
		}

		/**
		 * 暂时没有用到，因此未能验证
		 */
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<java.lang.String> handler) {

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
	 * 把宣教资料发送给患者的请求方式
	 */
	class SendHuanjiaoMeterialToPatientAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://chat.example/msg/sendPatientEduRecord.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if ("0".equals(jsonObject.getString("returnCode"))) {
					// 成功后先把需要发送的文章id清空,防止重复发送
					build.putStringValue("id_huanjiao_item", "");
					// 并且解析json，显示到listview界面上
					Gson gson = new Gson();
					ChatMessageBean fromJson = gson.fromJson(responseData,
							ChatMessageBean.class);
					List<ChatMessageItemBean> newItems = fromJson.getReturnObj();
					returnObj_all.addAll(newItems);
					refreshAdapter();
					mListView.setSelection(returnObj_all.size() - 1);
				} else {// 如果没有成功
					ToastUtils.showToast(getApplicationContext(),
							jsonObject.getString("returnMsg"));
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
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("patientId", patientId);
			hashMap.put("token", AppConstants.getToken(ChatActivity.this));
			// Sends the id read in onResume, which must already be set when excute() is called.
			hashMap.put("patientEduId", id_huanjiao_item);
			if (null != returnObj_all && returnObj_all.size() > 0) {
				hashMap.put("chatId", returnObj_all.get(
						returnObj_all.size() - 1).getId());
			} else {
				hashMap.put("chatId", "1");
			}
			return hashMap;
		}
	}

	/**
	 * Handles one history page. On code "0" the page is reversed, then it either becomes the whole
	 * list on first load or is inserted before the existing items. Example: a page [c, b, a]
	 * becomes [a, b, c]. On a later page it is prepended, so [a, b, c] + [d, e] gives [a, b, c, d,
	 * e].
	 */
	public void parseJson(String responseData) {
		if (!TextUtils.isEmpty(responseData)) {
			// 解析json并显示到界面上
			Gson gson = new Gson();
			ChatMessageBean fromJson = gson.fromJson(responseData,
					ChatMessageBean.class);

			if ("0".equals(fromJson.getReturnCode())) {
				returnObj = fromJson.getReturnObj();
				// An empty page shows a "no more history" toast and leaves the list unchanged
				// apart from a redraw.
				if (returnObj.size() == 0) {
					ToastUtils.showToast(getApplicationContext(), "没有更多历史消息了");
					refreshAdapter();
					mListView.setSelection(0);
				} else {
					Collections.reverse(returnObj);
					if (is_first) {// 如果是第一次进来
						// On first load the page list object itself becomes returnObj_all, so
						// refreshAdapter must pass the new reference to the adapter.
						returnObj_all = returnObj;// 直接把历史消息放到集合里
					} else {
						returnObj_all.addAll(0, returnObj);
					}
					refreshAdapter();
					// The first load scrolls to the newest message at the bottom. Older pages
					// select row 0 so the newly prepended messages are in view.
					if (is_first) {
						mListView.setSelection(returnObj_all.size() - 1);
					} else {
						mListView.setSelection(0);
					}
				}
			} else {
				ToastUtils.showToast(getApplicationContext(),
						fromJson.getReturnMsg());
			}

		}
	}
}
