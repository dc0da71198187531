// Stand-in for EaseUI's EaseChatRowText: a text message row.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatRowText extends EaseChatRow {
	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_message
				: R.layout.ease_row_sent_message, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// The body is set as plain text here, whereas EaseUI's text row first turns emoji codes
		// into smiley images.
		contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
		handleTextMessage();
	}

	/** Shows the send state of an outgoing message; acknowledges an incoming one as read. */
	protected void handleTextMessage() {
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			EMMessage.Status status = message.status();
			progressBar.setVisibility(status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
			statusView.setVisibility(status == EMMessage.Status.FAIL || status == EMMessage.Status.CREATE ? View.VISIBLE
					: View.GONE);
		} else if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
			try {
				EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}
}
