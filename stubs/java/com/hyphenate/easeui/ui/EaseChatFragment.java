// Stand-in for EaseUI's EaseChatFragment: a one-to-one or chat-room conversation (title bar, message
// list, input menu with extend-menu items). Arguments: "userId" (peer or room id) and "chatType".
package com.hyphenate.easeui.ui;

import java.io.File;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
	protected static final int ITEM_TAKE_PICTURE = 1;
	protected static final int ITEM_PICTURE = 2;

	protected int chatType;
	protected String toChatUsername;
	protected EMConversation conversation;
	protected EaseChatMessageList messageList;
	protected EaseChatInputMenu inputMenu;
	protected MyItemClickListener extendMenuItemClickListener;
	protected EaseChatFragmentHelper chatFragmentHelper;
	protected File cameraFile;
	protected boolean isMessageListInited;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle args = getArguments();
		chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView() {
		messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
		inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
		extendMenuItemClickListener = new MyItemClickListener();
		registerExtendMenuItem();
		inputMenu.init();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			}
		});
	}

	/** The default extend-menu items; subclasses add theirs after calling super. */
	protected void registerExtendMenuItem() {
		// Only the camera and gallery items are registered in this stub; EaseUI's fragment also
		// registers a location item.
		inputMenu.registerExtendMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector,
				ITEM_TAKE_PICTURE, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, ITEM_PICTURE,
				extendMenuItemClickListener);
	}

	@Override
	protected void setUpView() {
		titleBar.setTitle(toChatUsername);
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		if (chatType == EaseConstant.CHATTYPE_SINGLE && provider != null) {
			EaseUser user = provider.getUser(toChatUsername);
			if (user != null && user.getNick() != null) {
				titleBar.setTitle(user.getNick());
			}
		}
		// Only the title bar's back button is wired in this stub; EaseUI's fragment also gives the
		// right-hand button a click listener.
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
			EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
				@Override
				public void onSuccess(EMChatRoom room) {
					onConversationInit();
					onMessageListInit();
				}

				@Override
				public void onError(int error, String errorMsg) {
				}
			});
		} else {
			onConversationInit();
			onMessageListInit();
		}
	}

	protected void onConversationInit() {
		// A group chat is opened as a one-to-one conversation in this stub; EaseUI's fragment maps
		// group chats to a GroupChat conversation.
		EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_CHATROOM
				? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
		conversation.markAllMessagesAsRead();
	}

	protected void onMessageListInit() {
		messageList.init(toChatUsername, chatType,
				chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarClick(username);
				}
			}

			@Override
			public void onUserAvatarLongClick(String username) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarLongClick(username);
				}
			}
		});
		isMessageListInited = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isMessageListInited) {
			messageList.refresh();
		}
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	protected void sendMessage(EMMessage message) {
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		// Group messages keep the Chat type in this stub; EaseUI's fragment also marks them
		// GroupChat before sending.
		if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		if (isMessageListInited) {
			messageList.refreshSelectLast();
		}
	}

	protected void selectPicFromCamera() {
		File dir = getActivity().getExternalFilesDir(null);
		cameraFile = new File(dir != null ? dir : getActivity().getFilesDir(),
				toChatUsername + System.currentTimeMillis() + ".jpg");
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
	}

	protected void selectPicFromLocal() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				REQUEST_CODE_LOCAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
			path = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
			path = pathOf(data.getData());
		}
		if (path != null && new File(path).exists()) {
			sendMessage(EMMessage.createImageSendMessage(path, false, toChatUsername));
		}
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			// Messages for other conversations are dropped in this stub; EaseUI's fragment hands
			// them to its notifier instead.
			if (toChatUsername != null && toChatUsername.equals(message.conversationId()) && isMessageListInited) {
				conversation.markAllMessagesAsRead();
				messageList.refreshSelectLast();
			}
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
		if (isMessageListInited) {
			messageList.refresh();
		}
	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {
		if (isMessageListInited) {
			messageList.refresh();
		}
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
		if (isMessageListInited) {
			messageList.refresh();
		}
	}

	/** Extend-menu clicks go to the helper first; the default items are handled here. */
	protected class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
		@Override
		public void onClick(int itemId, View view) {
			if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
				return;
			}
			if (itemId == ITEM_TAKE_PICTURE) {
				selectPicFromCamera();
			} else if (itemId == ITEM_PICTURE) {
				selectPicFromLocal();
			}
		}
	}

	/** What the app adds to the chat screen. */
	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
