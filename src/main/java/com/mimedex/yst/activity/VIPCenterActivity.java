/*
 * Shows the member center as a three-row list and opens a screen for the tapped row. Row order
 * comes from the name array in initData, and the click switch relies on that same order.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.R;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.sysbeans.SettingDataItemVO;

import java.util.ArrayList;
import java.util.List;

public class VIPCenterActivity extends AbsBaseActivity {

	ListView listView;
	private SettingListAdapter mAdapter;
	private List<SettingDataItemVO> mItemList = new ArrayList<SettingDataItemVO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.vipcenter);
		listView = (ListView) findViewById(R.id.vipcenter_lv);
		setNavigationBarTitleText("会员中心");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 both open MyCardActivity; only position 1 adds a "title" extra
				// carrying its row label. Other positions do nothing.
				switch (position) {

				case 0:
					Intent it_card =new Intent(VIPCenterActivity.this, MyCardActivity.class);
					startActivity(it_card);
					
					break;
				case 1:
					Intent it_card2 =new Intent(VIPCenterActivity.this, MyCardActivity.class);
					it_card2.putExtra("title", "59豆兑换");
					startActivity(it_card2);
					break;
				case 2:
					Intent it_drug =new Intent(VIPCenterActivity.this, DrugRecordActivity.class);
					startActivity(it_drug);
					break;
				}
			}
		});
	}

	public void initData() {
		// Changing the order or length here must be matched in the switch of the item click
		// listener.
		String[] arr_name = new String[] { "我的卡券", "59豆兑换", "用药记录" };
		for (int i = 0; i < arr_name.length; i++) {
			SettingDataItemVO item = new SettingDataItemVO();
			item.itemTitle = arr_name[i];
			mItemList.add(item);
		}

		mAdapter = new SettingListAdapter(this, mItemList);
		listView.setAdapter(mAdapter);

	}
}
