/*
 * Shows a list of courses. Each row holds a title, start and end times with a fixed prefix and
 * suffix trimmed off, an attendance count, a score, and a status badge chosen from the checked and
 * running flags. Rows reuse the recycled view as a LinearLayout, and the child views are looked up
 * again on every call.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.MyClassListBean;

import java.util.List;

public class MYClassAdapter extends BaseAdapter {
	Context context;
	List<MyClassListBean> list;

	public MYClassAdapter(Context context, List<MyClassListBean> list) {
		this.context = context;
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
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		// Inflates a new row only when none is recycled; a recycled view must be the same
		// LinearLayout layout.
		if (convertView == null) {
			ll = (LinearLayout) View.inflate(context,
					R.layout.myclass_adapter_temp, null);
		}else{
			ll=(LinearLayout) convertView;
		}
		TextView title = (TextView) ll.findViewById(R.id.title);
		TextView startTime = (TextView) ll.findViewById(R.id.datavalue);
		TextView endTime = (TextView) ll.findViewById(R.id.timevalue);
		TextView view = (TextView) ll.findViewById(R.id.areavalue);
		TextView persoNum = (TextView) ll.findViewById(R.id.joinpersonnum);
		TextView score = (TextView) ll.findViewById(R.id.score);
		ImageView pic = (ImageView) ll.findViewById(R.id.imageView2);

		title.setText(list.get(position).getCourseTitle());
		String startString = list.get(position).getCourseStartTimes();
		String endString = list.get(position).getCourseEndTimes();
		String isCheck = list.get(position).getIsChecked();
		String isRunning = list.get(position).getIsRunning();
		// Drops the first 5 and last 3 characters. A 19-character value in the form yyyy-MM-dd
		// HH:mm:ss keeps "MM-dd HH:mm". Any non-empty value needs at least 8 characters, or
		// substring throws.
		if(startString!=null&&!startString.equals("")){
			startString = startString.substring(5, startString.length() - 3);
		}
		if(endString!=null&&!endString.equals("")){
			endString = endString.substring(5, endString.length() - 3);
		}
		
		startTime.setText(startString);
		endTime.setText(endString);
		persoNum.setText(list.get(position).getAttentNum());
		score.setText(list.get(position).getScore());

		// Checked "1" picks the badge from running "0", "1" or "2", and any other running value
		// leaves the recycled background. Checked "0" gets its own badge, and every other value
		// gets the last badge. isChecked must be non-null.
		if (isCheck.equals("1")) {
			if (isRunning.equals("0")) {
				pic.setBackgroundResource(R.drawable.dsh);
			} else if (isRunning.equals("1")) {
				pic.setBackgroundResource(R.drawable.jxz);
			} else if (isRunning.equals("2")) {
				pic.setBackgroundResource(R.drawable.yjs);
			}
		} else if (isCheck.equals("0")) {
			pic.setBackgroundResource(R.drawable.shz);
		} else {
			pic.setBackgroundResource(R.drawable.wtg);
		}

		return ll;
	}
}
