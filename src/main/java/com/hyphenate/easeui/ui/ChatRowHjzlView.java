/*
 * Chat row that shows a card built from message attributes: a title, a subtitle and a remote
 * image. onInflateView picks the sent or received layout, onFindViewById binds the views, and
 * onSetUpView, which needs those views, fills them and then shows send progress for outgoing
 * messages or sends a read acknowledgement for incoming ones.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

public class ChatRowHjzlView extends EaseChatRow {
	TextView title;
	TextView titleTwo;
	ImageView pic;
	String hjzlId;
	String url;


	public ChatRowHjzlView(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_hjzl : R.layout.ease_row_sent_hjzl, this);

	}



	@Override
	protected void onFindViewById() {

		title = (TextView) findViewById(R.id.hjzltitle);
		titleTwo = (TextView) findViewById(R.id. hjzltitlttwo);
		pic=(ImageView) findViewById(R.id.hjzlpic);
		// These values are read again in onSetUpView, and it is those later values that the
		// display uses.
		hjzlId = message.getStringAttribute("newsID","");
		url = message.getStringAttribute("pic","");

	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onSetUpView() {
		hjzlId = message.getStringAttribute("newsID","");
		url = message.getStringAttribute("pic","");
		Log.d("uuu", "ppic="+url);
		// Missing attributes fall back to the given default texts.
		title.setText(message.getStringAttribute("mainTitle","患教资料"));
		titleTwo.setText(message.getStringAttribute("secTitle","点击查看患教详情！"));
		// The default avatar shows while the image loads; the URL is empty when the message has no
		// pic attribute.
		Glide.with(context).load(url).centerCrop().placeholder(R.drawable.ease_default_avatar).crossFade().into(pic);
		handleTextMessage();
	}

	protected void handleTextMessage() {
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			// FAIL and CREATE both show the status view; only INPROGRESS shows the spinner.
			switch (message.status()) {
				case SUCCESS:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.GONE);
					break;
				case FAIL:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					progressBar.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.GONE);
					break;
				case CREATE:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}else{
			// Only unacknowledged one-to-one messages are acknowledged; a failure is printed and
			// otherwise ignored.
			if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
				try {
					EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
