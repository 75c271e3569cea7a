/*
 * A text view that counts down in whole seconds and shows "Ns" on each tick. It reports start,
 * each tick and finish to an optional listener. init() builds a new timer from countTime, so
 * setCountTime takes effect only at the next init(). initTimer() creates the timer on first use
 * and always restarts it from the full count. Detaching the view cancels the timer.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时按钮（获取验证码）：initTimer() 开始倒数，文字显示剩余秒数
 */
public class TimeCountDown extends TextView {

    private int countTime = 60;
    private CountDownTimer timer;
    private OnTimerCountDownListener listener;

    public TimeCountDown(Context context) {
        super(context);
    }

    public TimeCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 倒计时秒数 */
    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    /** 按当前秒数准备计时器 */
    public void init() {
        if (timer != null) {
            timer.cancel();
        }
        // 60 seconds becomes 60000 ms with a tick every 1000 ms. Multiplying by 1000L keeps large
        // counts from overflowing int.
        timer = new CountDownTimer(countTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59400 ms shows "59s".
                int current = (int) (millisUntilFinished / 1000);
                setText(current + "s");
                if (listener != null) {
                    listener.onCountDownLoading(current);
                }
            }

            @Override
            public void onFinish() {
                // The text is not reset here, so it keeps the last tick value until the listener
                // changes it.
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
    }

    /** 开始倒计时 */
    public void initTimer() {
        if (timer == null) {
            init();
        }
        // Cancelling first makes a second call restart the count from the top instead of running
        // two timers.
        timer.cancel();
        if (listener != null) {
            listener.onCountDownStart();
        }
        timer.start();
    }

    public void setOnTimerCountDownListener(OnTimerCountDownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface OnTimerCountDownListener {
        void onCountDownStart();

        void onCountDownLoading(int currentCount);

        void onCountDownError();

        void onCountDownFinish();
    }
}
