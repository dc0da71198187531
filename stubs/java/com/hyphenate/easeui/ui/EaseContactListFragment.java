// Stand-in for EaseUI's EaseContactListFragment: shows the contacts of its contactsMap.
package com.hyphenate.easeui.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseContactList;

public class EaseContactListFragment extends EaseBaseFragment {
	protected EaseContactList contactListLayout;
	protected Map<String, EaseUser> contactsMap = new HashMap<String, EaseUser>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
	}

	@Override
	protected void initView() {
		contactListLayout = (EaseContactList) getView().findViewById(R.id.contact_list);
	}

	@Override
	protected void setUpView() {
		contactListLayout.init(getContactList());
	}

	public void refresh() {
		contactListLayout.refresh(getContactList());
	}

	private List<EaseUser> getContactList() {
		// Contacts come out in HashMap order, unsorted, whereas EaseUI's fragment sorts its
		// contacts by their initial letter.
		return new ArrayList<EaseUser>(contactsMap.values());
	}
}
