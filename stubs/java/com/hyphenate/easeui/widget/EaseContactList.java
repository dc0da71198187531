// Stand-in for EaseUI's EaseContactList: a list of chat users with avatar and nickname.
package com.hyphenate.easeui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * This is a bare ListView here, with no letter header rows or side index bar like the ones
 * EaseUI's contact list shows.
 */
public class EaseContactList extends ListView {
	protected ArrayAdapter<EaseUser> adapter;

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EaseUser> contactList) {
		adapter = new ArrayAdapter<EaseUser>(getContext(), 0, new ArrayList<EaseUser>(contactList)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.ease_row_contact, parent, false);
				EaseUser user = getItem(position);
				((TextView) row.findViewById(R.id.name)).setText(
						user.getNick() != null ? user.getNick() : user.getUsername());
				ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
				if (TextUtils.isEmpty(user.getAvatar())) {
					avatar.setImageResource(R.drawable.ease_default_avatar);
				} else {
					Glide.with(getContext()).load(user.getAvatar()).placeholder(R.drawable.ease_default_avatar).into(avatar);
				}
				return row;
			}
		};
		setAdapter(adapter);
	}

	public void refresh(List<EaseUser> contactList) {
		adapter.clear();
		adapter.addAll(contactList);
	}
}
