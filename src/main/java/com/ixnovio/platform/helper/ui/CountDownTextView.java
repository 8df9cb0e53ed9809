package com.ixnovio.platform.helper.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the seconds left of a countdown of count ticks, interval milliseconds each, and reports
 * when it reaches zero.
 */
public class CountDownTextView extends TextView {
    public interface OnCountDownComplete {
        void onComplete();
    }

    private final long count;
    private final long interval;
    private final OnCountDownComplete onComplete;
    private CountDownTimer timer;

    public CountDownTextView(Context context, long count, long interval, int textSizePx, OnCountDownComplete onComplete) {
        super(context);
        this.count = count;
        this.interval = interval;
        this.onComplete = onComplete;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        setGravity(Gravity.CENTER);
        reset();
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        setText(String.valueOf(count));
    }

    public void countDown() {
        timer = new CountDownTimer(count * interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.valueOf((millisUntilFinished + interval - 1) / interval));
            }

            @Override
            public void onFinish() {
                setText("0");
                onComplete.onComplete();
            }
        }.start();
    }
}
