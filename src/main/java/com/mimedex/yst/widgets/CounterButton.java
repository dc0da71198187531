/*
 * Button with a built-in countdown: the caller's listener runs only while idle, startTimer
 * switches to counting and shows the remaining seconds, and when the CountDownTimer finishes
 * stopTimerCount restores the idle text. The counting flag is what blocks clicks; stopTimerCount
 * can also be called early.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer后倒计时显示剩余秒数，结束后恢复“获取验证码”；倒计时中点击无效。
 */
public class CounterButton extends Button {

	private static final String IDLE_TEXT = "获取验证码";

	public interface OnTimerCountClickListener {
		VerificationInfo onClick(View v);
	}

	/**
	 * Default countdown is 60 seconds, updated once per second; setTimeCount changes both for
	 * later startTimer calls.
	 */
	private long millisInFuture = 60000L;
	private long countDownInterval = 1000L;
	private CountDownTimer timer;
	private boolean counting;
	private OnTimerCountClickListener onTimerCountClickListener;

	public CounterButton(Context context) {
		this(context, null);
	}

	public CounterButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CounterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText(IDLE_TEXT);
		// This guard is the button's only click handler; a later setOnClickListener call would
		// replace it.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!counting && onTimerCountClickListener != null) {
					onTimerCountClickListener.onClick(v);
				}
			}
		});
	}

	public void setTimeCount(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public void setOnTimerCountClickListener(OnTimerCountClickListener listener) {
		this.onTimerCountClickListener = listener;
	}

	public void startTimer() {
		// Cancels a timer still running so two timers never update the text at once.
		if (timer != null) {
			timer.cancel();
		}
		counting = true;
		// Integer division; 60000 ms shows 60.
		setText(millisInFuture / 1000 + "秒后重新获取");
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 58400 ms left shows 59 and 400 ms left still shows 1.
				setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				stopTimerCount();
			}
		};
		timer.start();
	}

	public void stopTimerCount() {
		if (timer != null) {
			timer.cancel();
			// Cleared so the next startTimer has nothing to cancel.
			timer = null;
		}
		counting = false;
		setText(IDLE_TEXT);
	}
}
