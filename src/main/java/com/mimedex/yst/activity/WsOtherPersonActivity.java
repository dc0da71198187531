/*
 * Collects a hospital name and a department name and returns them to the caller. Each list row
 * opens its own input screen for a result. The returned text is kept in full in nickName or
 * realName, while the row shows a shortened copy. The finish button checks that both rows are
 * filled and sends the full values back as hospitalName and officeName.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mimedex.yst.R;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WsOtherPersonActivity extends AbsBaseActivity{

	
	protected static final int REQUEST_CODE_ZC = 1000;
	protected static final int REQUEST_CODE_NC = 1001;
	protected static final int REQUEST_CODE_RN = 1002;
	protected static final int REQUEST_CODE_HK = 1003;
	
	public String dept;
	public String deptId;
	public String districtId;
	public String hospital;
	public String hospitalId;
	public String jobtitle;
	public String jobtitleId;
	private ListView wsperson_lv;
	private Button wsperson_finish_btn;
	/**
	 * Index 0 is the hospital row and index 1 the department row; the click switch and
	 * onActivityResult both depend on that order.
	 */
	private List<SettingDataItemVO> mItemList;
	private SettingListAdapter mAdapter;
	/**
	 * After initData this points at the last row created, which is the department row.
	 */
	private SettingDataItemVO settingDataItemVO;
	/**
	 * Full text from the hospital input, returned on finish; realName plays the same role for the
	 * department, and the rows may show only a shortened form.
	 */
	private String nickName;
	private String realName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.wsperson);
		setNavigationBarTitleText("输入医院科室信息");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		this.initView();
		this.initData();
		
		wsperson_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For both rows the current text goes to the input screen under the key
				// "nickName", and the result is read back under that same key.
				switch (position) {

				case 0:
					
					Intent it_nc = new Intent(WsOtherPersonActivity.this,InputHospitalActivity.class);
					it_nc.putExtra("nickName", mItemList.get(0).rightTextContent);
					startActivityForResult(it_nc, REQUEST_CODE_NC);
					break;
				case 1:
					
					Intent it_realname = new Intent(WsOtherPersonActivity.this,InputOfficeActivity.class);
					it_realname.putExtra("nickName", mItemList.get(1).rightTextContent);
					startActivityForResult(it_realname, REQUEST_CODE_RN);
					break;
				}
			}

			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, requestCode, data);
		
		// Names under 8 characters show as they are. Longer ones show their first 7 characters
		// plus "...", e.g. a 10-character name shows 7 characters and "...". Only the display is
		// shortened; the field keeps the whole name.
		if (requestCode == REQUEST_CODE_NC
				&& resultCode == RESULT_OK) {
			nickName = data.getStringExtra("nickName");
			if(nickName.length()<8){
			mItemList.get(0).rightTextContent = nickName;
			mAdapter.notifyDataSetChanged();
			}else{
				String sub_nickName=nickName.substring(0,7);
				mItemList.get(0).rightTextContent=sub_nickName+"...";
				mAdapter.notifyDataSetChanged();
			}
		}
		if (requestCode == REQUEST_CODE_RN
				&& resultCode == RESULT_OK) {
			realName = data.getStringExtra("nickName");
			if(realName.length()<8){
				mItemList.get(1).rightTextContent = realName;
				mAdapter.notifyDataSetChanged();
				}else{
					String sub_realName=realName.substring(0,7);
					// settingDataItemVO refers to the department row here, so this writes to the
					// same row as index 1.
					settingDataItemVO.rightTextContent=sub_realName+"...";
				}
				mAdapter.notifyDataSetChanged();
		}
		
	}

	public void initView(){
		wsperson_lv = (ListView) findViewById(R.id.wsperson_lv);
		wsperson_finish_btn = (Button) findViewById(R.id.wsperson_finish_btn);
		wsperson_finish_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the stored full names, not the shortened row text. If the check fails, a
				// toast explains why and the screen stays open.
				if(checkValid()){
					Intent data = new Intent();
					data.putExtra("hospitalName", nickName);
					data.putExtra("officeName", realName);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}
	
	public void initData(){
		
		// Rows start with only a title and an arrow; their right text is filled in by
		// onActivityResult.
		mItemList = new ArrayList<SettingDataItemVO>();
		String[] nameArray = new String[]{
				"输入您的医院","输入您的科室"
		};
		for(int i=0; i<nameArray.length; i++){
			settingDataItemVO = new SettingDataItemVO();
			settingDataItemVO.itemTitle = nameArray[i];
			settingDataItemVO.rightArrowResId = R.drawable.packup;
			mItemList.add(settingDataItemVO);
		}
		
		mAdapter = new SettingListAdapter(this, mItemList);
		wsperson_lv.setAdapter(mAdapter);
	}
	
	/**
	 * Checks the hospital row first, so only one toast appears even when both rows are empty.
	 */
	private boolean checkValid(){
		boolean isAdd = true;
		if(mItemList.get(0).rightTextContent.equals("")){
			ToastUtils.showToast(this, "请输入医院");
			isAdd = false;
		}else if(mItemList.get(1).rightTextContent.equals("")){
			ToastUtils.showToast(this, "请输入您的科室");
			isAdd = false;
		}
		
		return isAdd;
	} 
}
