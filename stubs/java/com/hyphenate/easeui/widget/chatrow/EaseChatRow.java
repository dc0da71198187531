// Stand-in for EaseUI's EaseChatRow: the base of one message row (time stamp, avatar, nickname, bubble,
// send progress and failure mark); subclasses inflate and fill the bubble.
package com.hyphenate.easeui.widget.chatrow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;

public abstract class EaseChatRow extends LinearLayout {
	/** Rows closer together than this share one time stamp. */
	private static final long TIMESTAMP_GAP = 30 * 1000;

	protected LayoutInflater inflater;
	protected Context context;
	protected Activity activity;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected TextView timeStampView;
	protected ImageView userAvatarView;
	protected View bubbleLayout;
	protected TextView usernickView;
	protected ProgressBar progressBar;
	protected ImageView statusView;

	protected MessageListItemClickListener itemClickListener;
	private EMCallBack messageSendCallback;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		onInflateView();
		timeStampView = (TextView) findViewById(R.id.timestamp);
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		bubbleLayout = findViewById(R.id.bubble);
		usernickView = (TextView) findViewById(R.id.tv_userid);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = (ImageView) findViewById(R.id.msg_status);
		onFindViewById();
	}

	/** Binds the row to a message (rows are reused by the list). */
	public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;
		setUpBaseView();
		onSetUpView();
		setClickListener();
	}

	private void setUpBaseView() {
		if (timeStampView != null) {
			EMMessage prev = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
			if (prev == null || message.getMsgTime() - prev.getMsgTime() > TIMESTAMP_GAP) {
				// The stamp always uses this fixed month-day and time pattern, unlike EaseUI,
				// which formats it with DateUtils.getTimestampString according to how long ago the
				// message was sent.
				timeStampView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
				timeStampView.setVisibility(View.VISIBLE);
			} else {
				timeStampView.setVisibility(View.GONE);
			}
		}
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		EaseUser user = provider == null || message.getFrom() == null ? null : provider.getUser(message.getFrom());
		if (usernickView != null) {
			usernickView.setText(user != null && user.getNick() != null ? user.getNick() : message.getFrom());
		}
		if (userAvatarView != null) {
			if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
				Glide.with(context).load(user.getAvatar()).placeholder(R.drawable.ease_default_avatar).into(userAvatarView);
			} else {
				userAvatarView.setImageResource(R.drawable.ease_default_avatar);
			}
		}
	}

	private void setClickListener() {
		if (bubbleLayout != null) {
			bubbleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
						onBubbleClick();
					}
				}
			});
			bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleLongClick(message);
					}
					return true;
				}
			});
		}
		if (userAvatarView != null) {
			userAvatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(message.getFrom());
					}
				}
			});
		}
	}

	/** Redraws the row when the message being sent succeeds or fails. */
	protected void setMessageSendCallback() {
		if (messageSendCallback == null) {
			messageSendCallback = new EMCallBack() {
				@Override
				public void onSuccess() {
					updateView();
				}

				@Override
				public void onError(int code, String error) {
					updateView();
				}

				// Send progress is ignored in this stub, while EaseUI's row shows it as a
				// percentage in the bubble.
				@Override
				public void onProgress(int progress, String status) {
				}
			};
		}
		message.setMessageStatusCallback(messageSendCallback);
	}

	private void updateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}

	protected abstract void onInflateView();

	protected abstract void onFindViewById();

	protected abstract void onUpdateView();

	protected abstract void onSetUpView();

	protected abstract void onBubbleClick();
}
