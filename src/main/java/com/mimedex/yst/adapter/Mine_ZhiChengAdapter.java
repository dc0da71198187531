/*
 * Supplies the job-title list in the profile editor by reusing the parent adapter with a job-title
 * row layout and its name view.
 */
package com.mimedex.yst.adapter;

import android.content.Context;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.ProvinceBean;

import java.util.List;

/**
 * 个人资料里选择职称的列表，每行显示名称。
 */
public class Mine_ZhiChengAdapter extends Mine_Hospital02Adapter {

	public Mine_ZhiChengAdapter(Context context, List<ProvinceBean.Province> list) {
		super(context, list, R.layout.mine_zhicheng_item, R.id.mine_zhicheng_item_name);
	}
}
