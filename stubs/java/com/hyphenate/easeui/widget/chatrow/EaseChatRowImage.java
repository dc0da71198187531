// Stand-in for EaseUI's EaseChatRowImage: a picture message row showing the picture's local file.
package com.hyphenate.easeui.widget.chatrow;

import java.io.File;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatRowImage extends EaseChatRowText {
	private ImageView imageView;

	public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture
				: R.layout.ease_row_sent_picture, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onSetUpView() {
		// Only the picture's local file is loaded. EaseUI's image row shows a thumbnail and
		// downloads a missing received picture, which this stub does not do.
		String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
		Glide.with(context).load(new File(path)).placeholder(R.drawable.ease_default_avatar).into(imageView);
		handleTextMessage();
	}
}
