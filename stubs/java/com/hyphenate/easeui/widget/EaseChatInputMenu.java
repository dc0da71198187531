// Stand-in for EaseUI's EaseChatInputMenu: text box, send button, and a "more" button that shows the
// extend menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

public class EaseChatInputMenu extends LinearLayout {
	protected EditText editText;
	protected View extendMenuContainer;
	protected EaseChatExtendMenu chatExtendMenu;
	protected ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		extendMenuContainer = findViewById(R.id.extend_menu_container);
		chatExtendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
	}

	public void init() {
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (!TextUtils.isEmpty(content.trim()) && listener != null) {
					editText.setText("");
					listener.onSendMessage(content);
				}
			}
		});
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
	}

	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Only onSendMessage is declared here, whereas EaseUI's listener also has callbacks for big
	 * expressions and the press-to-speak button.
	 */
	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}
}
