/*
 * Lets the user pick a province, then a city, then an optional region from lists read out of
 * bundled XML assets, and returns the choice through the result intent. Each level is loaded by an
 * AsyncTaskBgTool whose first argument is a tag. doAsBgTask parses the XML on a worker thread and
 * records the tag in currentTag, and doAfterBgTask uses that tag to refill the one shared list
 * adapter. onItemClick reads currentTag to decide which level was tapped and starts the next load,
 * while the back key moves up one level.
 */
package com.mimedex.yst.cityplace;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityChooseActivity extends Activity implements AdapterView.OnItemClickListener,
		AsyncTaskCallBack {
	private List<String> mProvinceList;
	private List<String> mCityList;
	private List<String> mRegionList;
	private ListView showList;
	private LocationAdapter locationAdapter;
	private Resources resources;
	/**
	 * Names the level the list is showing; doAsBgTask sets it, and onItemClick, doAfterBgTask and
	 * onKeyDown branch on it.
	 */
	private String currentTag = "";
	private String getProvinceTag = "get_province_tag";
	private String getCityTag = "get_city_tag";
	private String getRegionTag = "get_region_tag";
	String selectProvince = null;
	String selectCity = null;
	String selectRegion = null;
	/**
	 * String.contains matches any substring of this text, so "北京" or even "上海,天" counts as a hit.
	 */
	String mInProvince = "北京,上海,天津,重庆,台湾,香港,澳门,国外";

	/**
	 * The launching intent, reused to carry the "city" or "address" extra back through setResult.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_choose_city_place, null);
		setContentView(view);
		 initView();
		 intent = getIntent();
	}

	private void initView() {
		resources = getResources();
		showList = (ListView) findViewById(R.id.showList);
		new AsyncTaskBgTool(this, this, "正在加载数据", true, true)
				.execute(new String[] { getProvinceTag });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the list of the current level, because the adapter was filled with
		// that same list.
		if (getProvinceTag.equals(currentTag)) {
			selectProvince = mProvinceList.get(position);
			new AsyncTaskBgTool(this, this, "", true, true).execute(new String[] {
					getCityTag, (String) locationAdapter.getItem(position) });
		} else if (getCityTag.equals(currentTag)) {
			new AsyncTaskBgTool(this, this, "", true, true).execute(new String[] {
					getRegionTag, (String) locationAdapter.getItem(position) });
			// The "city" result is set before the regions arrive, so the caller still gets
			// province and city if the region list turns out empty or the user leaves.
			selectCity = mCityList.get(position);
			String mySelect = selectProvince + " " + selectCity;
			intent.putExtra("city", mySelect);
			setResult(RESULT_OK, intent);
			// For example, picking 北京 then any city finishes here, without waiting for the region
			// load started above.
			if (mInProvince.contains(selectProvince)) {
				finish();
			}
		} else {
			selectRegion = mRegionList.get(position);
			String mySelect = selectProvince + " " + selectCity + " "
					+ selectRegion;
			intent.putExtra("address", mySelect);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Comparing by reference works because currentTag is only ever assigned these same
			// String objects.
			if (currentTag == getRegionTag && selectProvince != null) {
				new AsyncTaskBgTool(this, this, "",true,true).execute(new String[] {
						getCityTag, selectProvince });
				return true;
			} else if (currentTag == getCityTag && selectCity != null) {
				new AsyncTaskBgTool(this, this, "正在加载数据据",true,true).execute(new String[] {
						getProvinceTag });
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Set on the worker thread; AsyncTask makes the value visible to doAfterBgTask on the UI
		// thread.
		currentTag = param[0];
		if (getProvinceTag.equals(currentTag)) {
			mProvinceList = getProvince();
			return mProvinceList;
		} else if (getCityTag.equals(currentTag)) {
			mCityList = getCity(param[1]);
			return mCityList;
		} else if (getRegionTag.equals(currentTag)) {
			mRegionList = getRegion(param[1]);
			return mRegionList;
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (getProvinceTag.equals(currentTag)) {
			if (result == null || !(result instanceof List<?>)) {
				ToastUtils.showToast(this, "获取省份失败!");
			} else {
				@SuppressWarnings("unchecked")
				List<String> resultList = (List<String>) result;
				// Only the province load creates the adapter; the city and region loads just swap
				// its data, so they depend on a successful province load first.
				locationAdapter = new LocationAdapter(resultList, this);
				showList.setAdapter(locationAdapter);
				showList.setOnItemClickListener(this);
			}
		} else if (getCityTag.equals(currentTag)) {
			if (result == null || !(result instanceof List<?>)) {
				ToastUtils.showToast(this, "获取城市失败!");
			} else {
				@SuppressWarnings("unchecked")
				List<String> resultList = (List<String>) result;
				locationAdapter.setDataList(resultList);
				locationAdapter.notifyDataSetChanged();
			}
		} else if (getRegionTag.equals(currentTag)) {
			if (result == null || !(result instanceof List<?>)) {
				ToastUtils.showToast(this, "获取地区失败!");
			} else {
				@SuppressWarnings("unchecked")
				List<String> resultList = (List<String>) result;
				if (resultList.size() != 0) {
					locationAdapter.setDataList(resultList);
					locationAdapter.notifyDataSetChanged();
				} else {
					// An empty region list leaves the cities on screen and resets the tag, so the
					// next tap is handled as a city tap again.
					currentTag = getCityTag;
				}
			}
		}
	}

	/**
	 * Collects the first <string> after each <key>state</key> in city.xml; for key state, string
	 * A, string c1, key state, string B it returns [A, B]. Returns null on a parse or read error,
	 * which doAfterBgTask reports with a toast.
	 */
	private List<String> getProvince() {
		List<String> resultList = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream inputStream = getAssets().open("city.xml");
			parser.setInput(inputStream, "UTF-8");
			boolean nextRead = false;
			// 获取事件类型
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if ("key".equals(tagName)) {
						parser.next();
						String text = parser.getText();
						if ("state".equals(text)) {
							nextRead = true;
						}
					} else if ("string".equals(tagName) && nextRead) {
						parser.next();
						resultList.add(parser.getText());
						nextRead = false;
					}
				}
				parser.next();
			}
			return resultList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The first <string> after a state key is a province name. Once it equals provinceName, every
	 * later string is added until the next state key. For key state, string A, string c1, string
	 * c2, key state, asking for A returns [c1, c2].
	 */
	private List<String> getCity(String provinceName) {
		List<String> resultList = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream inputStream = getAssets().open("city.xml");
			parser.setInput(inputStream, "UTF-8");
			boolean nextRead = false;
			boolean readCity = false;
			// 获取事件类型
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if ("key".equals(tagName)) {
						parser.next();
						String text = parser.getText();
						if ("state".equals(text)) {
							nextRead = true;
							if (readCity) {
								return resultList;
							}
							readCity = false;
						}
					} else if ("string".equals(tagName) && nextRead) {
						parser.next();
						nextRead = false;
						if (provinceName.equals(parser.getText())) {
							readCity = true;
						}
					} else if ("string".equals(tagName) && readCity) {
						parser.next();
						resultList.add(parser.getText());
					}
				}
				parser.next();
			}
			return resultList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * In area.xml, strings after <key>areas</key> are collected, and the string after
	 * <key>city</key> names their owner. For areas r1 r2, city X, asking for X returns [r1, r2]; a
	 * different name clears the list, so the result holds only what followed the last clear.
	 */
	private List<String> getRegion(String citName) {
		List<String> resultList = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream inputStream = getAssets().open("area.xml");
			parser.setInput(inputStream, "UTF-8");
			boolean nextRead = false;
			boolean readCity = false;
			// 获取事件类型
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if ("key".equals(tagName)) {
						parser.next();
						String text = parser.getText();
						if ("areas".equals(text)) {
							nextRead = true;
							readCity = false;
						} else if ("city".equals(text)) {
							readCity = true;
							nextRead = false;
						}
					} else if ("string".equals(tagName) && nextRead) {
						parser.next();
						resultList.add(parser.getText());
					} else if ("string".equals(tagName) && readCity) {
						parser.next();
						if (citName.equals(parser.getText())) {
							return resultList;
						} else {
							resultList.clear();
						}
					}
				}
				parser.next();
			}
			return resultList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
