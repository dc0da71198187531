/*
 * Contact-list fragment whose overrides only call the EaseContactListFragment versions;
 * contactListLayout is never assigned here.
 */
package com.mimedex.yst.fragment;

import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.widget.EaseContactList;

public class PatientContactsFragment extends EaseContactListFragment {

	EaseContactList contactListLayout;

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setUpView() {
		super.setUpView();

	}

	@Override
	public void refresh() {
		super.refresh();

	}

}
