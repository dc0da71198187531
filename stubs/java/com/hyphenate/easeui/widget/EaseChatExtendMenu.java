// Stand-in for EaseUI's EaseChatExtendMenu: the row of extra actions (take picture, album, app items)
// under the chat input.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class EaseChatExtendMenu extends LinearLayout {

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void registerMenuItem(int nameRes, int drawableRes, final int itemId,
			final EaseChatExtendMenuItemClickListener listener) {
		View item = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, this, false);
		((ImageView) item.findViewById(R.id.image)).setImageResource(drawableRes);
		((TextView) item.findViewById(R.id.text)).setText(nameRes);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(itemId, v);
				}
			}
		});
		addView(item);
	}

	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}
}
