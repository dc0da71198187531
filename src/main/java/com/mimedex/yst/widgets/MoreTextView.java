/*
 * A vertical layout of two text views: the content is held to maxLine lines, and an "展开"/"收起" link
 * appears under it only when the text has more lines than that. The line count comes from the
 * laid-out text once a layout exists, and from newline-separated paragraphs before that. The
 * link's click flips expanded, and setText clears it. Both then call refresh, which sets the
 * link's visibility and label and the content's line limit. onMeasure repeats refresh once
 * wrapping changes which side of maxLine the count is on.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;

/**
 * 可折叠的文字：默认只显示maxLine行，超出时下方出现“展开”，点击展开全文，再点“收起”。
 * 属性（MoreTextStyle）：textSize、textColor、maxLine、text。
 */
public class MoreTextView extends LinearLayout {
	private static final int DEFAULT_MAX_LINE = 3;
	private final TextView contentView;
	private final TextView expandView;
	private int maxLine = DEFAULT_MAX_LINE;
	private boolean expanded = false;

	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentView = new TextView(context);
		expandView = new TextView(context);
		expandView.setTextColor(Color.parseColor("#FF2AA5E9"));
		expandView.setVisibility(GONE);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		String text = null;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextStyle);
			if (a.hasValue(R.styleable.MoreTextStyle_textSize)) {
				// The dimension is already in pixels, so it is set with COMPLEX_UNIT_PX to avoid
				// scaling it a second time.
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						a.getDimensionPixelSize(R.styleable.MoreTextStyle_textSize, 0));
			}
			contentView.setTextColor(a.getColor(R.styleable.MoreTextStyle_textColor, Color.parseColor("#FF333333")));
			maxLine = a.getInt(R.styleable.MoreTextStyle_maxLine, DEFAULT_MAX_LINE);
			text = a.getString(R.styleable.MoreTextStyle_text);
			a.recycle();
		}
		expandView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				refresh();
			}
		});
		// A missing text attribute becomes the empty string, so refresh always has text to count.
		// Empty text counts as zero lines.
		setText(text == null ? "" : text);
	}

	public void setText(CharSequence text) {
		contentView.setText(text);
		// New text always starts collapsed, even if the previous text was expanded.
		expanded = false;
		refresh();
	}

	public void setText(String text) {
		setText((CharSequence) text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 长段落折成几行，要按宽度排版后才知道
		Layout layout = contentView.getLayout();
		// Runs only when wrapping changed the answer. Example with maxLine 3: two paragraphs
		// counted as 2 lines before layout leave the link hidden. At the measured width they wrap
		// to 5 lines, 5 > 3 disagrees with the hidden link, and refresh shows the link and cuts
		// the text to 3 lines. The measure is then repeated to pick up the new height.
		if (layout != null && (layout.getLineCount() > maxLine) != (expandView.getVisibility() == VISIBLE)) {
			refresh();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void refresh() {
		CharSequence text = contentView.getText();
		Layout layout = contentView.getLayout();
		// 排版后按显示的行数算（含自动折行），未排版时按换行符算
		int lines = layout != null ? layout.getLineCount() : text.length() == 0 ? 0 : text.toString().split("\n", -1).length;
		boolean foldable = lines > maxLine;
		expandView.setVisibility(foldable ? VISIBLE : GONE);
		expandView.setText(expanded ? "收起" : "展开");
		// Integer.MAX_VALUE lifts the limit both when expanded and when the text is short enough.
		contentView.setMaxLines(foldable && !expanded ? maxLine : Integer.MAX_VALUE);
	}
}
