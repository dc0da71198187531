/*
 * Shows the "about" menu as a list of six titled rows, each with an arrow icon, and opens a
 * different activity for each row. The rows are built in initData from a fixed title array and
 * given to SettingListAdapter, and the click listener chooses the target by list position. The
 * titles' order must therefore match the switch cases: position 0 opens GongNengActivtiy, 2 opens
 * BanBenActivity, and 5 opens SuggestFeedbackActivity.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.sysbeans.SettingDataItemVO;

import java.util.ArrayList;

/**
 * 关于产品
 */
public class AboutActivity extends AbsBaseActivity{

	private ListView list_about;
    /**
     * This one field is reused for each row while the loop runs; every new instance goes into
     * mItemList, so the field just ends up holding the last row.
     */
    private SettingDataItemVO settingDataItemVO;
    ArrayList<SettingDataItemVO> mItemList;
    private SettingListAdapter mAdapter;
    TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_about_copy);
        setNavigationBarTitleText("关于产品");

        // The list must be found before initData, which sets its adapter and click listener.
        list_about = (ListView)findViewById(R.id.list_about);

        initData();

        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initData(){
        mItemList = new ArrayList<SettingDataItemVO>();
        Color.parseColor("#879294");
        // The array index becomes the list position, which the switch below uses to choose the
        // target, so reordering or adding titles needs matching cases.
        String[] itemArray = new String[]{
                "功能介绍","用户协议","版权声明","关于我们","版本更新","意见反馈"
        };

        for(int i = 0; i < itemArray.length; i++){
            settingDataItemVO = new SettingDataItemVO();
            settingDataItemVO.itemTitle = itemArray[i];
            // Every row gets the same right-arrow drawable; no row sets any other display field.
            settingDataItemVO.rightArrowResId = R.drawable.jiantou;
            mItemList.add(settingDataItemVO);
        }
        mAdapter = new SettingListAdapter(this, mItemList);
        list_about.setAdapter(mAdapter);

        list_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0–5 match no case, so nothing opens.
                switch (position) {
                    case 0:
                        Intent it_gongneng = new Intent(AboutActivity.this,GongNengActivtiy.class);
                        startActivity(it_gongneng);
                        break;
                    case 1:
                        Intent it_user = new Intent(AboutActivity.this,UserActivity.class);
                        startActivity(it_user);
                        break;
                    case 2:
                        Intent it_banquan = new Intent(AboutActivity.this,BanBenActivity.class);
                        startActivity(it_banquan);
                        break;
                    case 3:
                        Intent it_about = new Intent(AboutActivity.this,AboutAsActivity.class);
                        startActivity(it_about);
                        break;
                    case 4:
                        Intent it_banben = new Intent(AboutActivity.this,BanBenUpdateActivity.class);
                        startActivity(it_banben);
                        break;
                    case 5:
                        Intent it_feedback = new Intent(AboutActivity.this,SuggestFeedbackActivity.class);
                        startActivity(it_feedback);
                        break;
                }
            }
        });
    }
}
