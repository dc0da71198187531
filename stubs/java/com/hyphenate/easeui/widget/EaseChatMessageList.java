// Stand-in for EaseUI's EaseChatMessageList: the list of one conversation's messages, with built-in
// text and picture rows and the app's custom rows.
package com.hyphenate.easeui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatMessageList extends RelativeLayout {
	/** Built-in row types: text sent / received, picture sent / received. */
	private static final int BUILT_IN_TYPES = 4;

	protected ListView listView;
	protected EMConversation conversation;
	protected MessageAdapter messageAdapter;
	protected MessageListItemClickListener itemClickListener;

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
		listView = (ListView) findViewById(R.id.list);
	}

	public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
		EMConversationType type = chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversationType.ChatRoom
				: chatType == EaseConstant.CHATTYPE_GROUP ? EMConversationType.GroupChat : EMConversationType.Chat;
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
		messageAdapter = new MessageAdapter(customChatRowProvider);
		listView.setAdapter(messageAdapter);
		refreshSelectLast();
	}

	/** Reloads the conversation's messages; may be called from any thread. */
	public void refresh() {
		refresh(false);
	}

	public void refreshSelectLast() {
		refresh(true);
	}

	private void refresh(final boolean selectLast) {
		Runnable reload = new Runnable() {
			@Override
			public void run() {
				if (messageAdapter == null) {
					return;
				}
				messageAdapter.messages = conversation.getAllMessages();
				messageAdapter.notifyDataSetChanged();
				if (selectLast && messageAdapter.getCount() > 0) {
					listView.setSelection(messageAdapter.getCount() - 1);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reload.run();
		} else {
			post(reload);
		}
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface MessageListItemClickListener {
		/** Returns true when the click was handled and the row should not handle it itself. */
		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);

		void onUserAvatarLongClick(String username);
	}

	class MessageAdapter extends BaseAdapter {
		private final EaseCustomChatRowProvider provider;
		List<EMMessage> messages = new ArrayList<EMMessage>();
		private final List<Integer> customTypes = new ArrayList<Integer>();

		MessageAdapter(EaseCustomChatRowProvider provider) {
			this.provider = provider;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return BUILT_IN_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
			if (custom > 0) {
				// the app's own type numbers (e.g. 20, 21) each take the next free view-type slot
				if (!customTypes.contains(custom)) {
					customTypes.add(custom);
				}
				return BUILT_IN_TYPES + customTypes.indexOf(custom);
			}
			// Only text and picture rows are built in here, so voice, video, file and location
			// messages all get the text row, where EaseUI has a row for each.
			int type = message.getType() == EMMessage.Type.IMAGE ? 2 : 0;
			return message.direct() == EMMessage.Direct.RECEIVE ? type + 1 : type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			EaseChatRow row = (EaseChatRow) convertView;
			if (row == null) {
				if (provider != null && provider.getCustomChatRowType(message) > 0) {
					row = provider.getCustomChatRow(message, position, this);
				} else if (message.getType() == EMMessage.Type.IMAGE) {
					row = new EaseChatRowImage(getContext(), message, position, this);
				} else {
					row = new EaseChatRowText(getContext(), message, position, this);
				}
			}
			row.setUpView(message, position, itemClickListener);
			return row;
		}
	}
}
