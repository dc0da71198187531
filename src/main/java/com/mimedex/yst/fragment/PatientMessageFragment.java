/*
 * Shows the one-to-one chat conversations that hold at least one message, newest first, and opens
 * PatientChatActivity for the tapped row. refresh rebuilds the shared conversations list from
 * EMClient's conversation map, sorts it and asks the adapter to redraw. onResume calls refresh, so
 * the list is re-read whenever the page comes back. ConversationAdapter and the click handler both
 * index the same list by position, so every change to it must be followed by notifyDataSetChanged.
 * Nicknames and avatars come from DemoHelper when its ease map is loaded; otherwise the row shows
 * the conversation id.
 */
package com.mimedex.yst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.DemoHelper;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.PatientChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rd.framework.http.imageload.ImageLoader;

/**
 * 我的患者 - 消息：与患者的环信单聊会话列表，最新的在最上面；点一行进入PatientChatActivity。
 * 患者的名字和头像来自DemoHelper的easeMap（MYPatientActivity在显示本页前已填好）。
 */
public class PatientMessageFragment extends Fragment {

	private ListView listView;
	/**
	 * Backing list for the adapter. Only refresh fills it, and rows and clicks read it by
	 * position.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain a ListView with id list, which onActivityCreated looks up.
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		listView = (ListView) getView().findViewById(R.id.list);
		adapter = new ConversationAdapter();
		// The adapter exists only from this point on, so refresh checks it for null.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				// Marking the messages read before leaving means the unread badge is gone when
				// onResume refreshes on return.
				conversation.markAllMessagesAsRead();
				Intent intent = new Intent(getActivity(), PatientChatActivity.class);
				// The conversation id is the peer's user name, and the chat page receives it as
				// userId.
				intent.putExtra("userId", conversation.conversationId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any read marks set while another page was in front show up here.
		refresh();
	}

	/** 重新读取会话列表（收到新消息时由MYPatientActivity调用） */
	public void refresh() {
		conversations.clear();
		// The list is rebuilt from scratch on every call. Group chats are skipped, and so are
		// conversations with no last message, which keeps the comparator and getView from reading
		// a null message.
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.Chat
					&& conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		// Sorts by last message time, newest first. For times 1000 and 2000, compare(1000, 2000)
		// returns 1, so the 2000 conversation comes first. Equal times return 0, and
		// Collections.sort is stable, so those keep their map order.
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		// refresh may run before onActivityCreated has created the adapter. The list is still
		// filled, and it shows once the adapter is attached.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}

	class ConversationAdapter extends BaseAdapter {
		/**
		 * Month-day hour:minute, so 14:05 on 3 March shows as "03-03 14:05". One instance belongs
		 * to each adapter and only getView uses it.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not stay stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// convertView is null only for a new row. Recycled rows already carry their ViewHolder
			// as tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ease_conversation_item, parent, false);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMConversation conversation = conversations.get(position);
			String username = conversation.conversationId();
			// Falls back to the conversation id when no nickname is known.
			String nick = username;
			String avatar = null;
			// User info is read only after DemoHelper's ease map has been loaded.
			if (DemoHelper.getInstance().getEaseMap() != null) {
				EaseUser user = DemoHelper.getInstance().getUserInfo(username);
				if (!TextUtils.isEmpty(user.getNick())) {
					nick = user.getNick();
				}
				avatar = user.getAvatar();
			}
			holder.name.setText(nick);
			// Resets to the default picture first, because a recycled row may still show another
			// user's avatar.
			holder.avatar.setImageResource(R.drawable.icon_avator_default);
			// No load is started for an empty avatar or for the literal text "null".
			if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(avatar, holder.avatar);
				imageLoader.doTask();
			}
			EMMessage last = conversation.getLastMessage();
			// Text messages show their text. Every other body type shows a fixed image label.
			if (last.getBody() instanceof EMTextMessageBody) {
				holder.message.setText(((EMTextMessageBody) last.getBody()).getMessage());
			} else {
				holder.message.setText("[图片]");
			}
			holder.time.setText(format.format(new Date(last.getMsgTime())));
			int unread = conversation.getUnreadMsgCount();
			// INVISIBLE rather than GONE keeps the row layout the same whether or not there are
			// unread messages.
			holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.unread.setText(String.valueOf(unread));
			return convertView;
		}
	}
}
