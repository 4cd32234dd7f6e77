package com.hello.octopus.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Count-down clock shown as "mm:ss". initTime sets the seconds left, reStart / onResume count
 * down once a second, and the listener is told when zero is reached.
 */
public class Anticlockwise extends TextView {

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private long seconds;
    private long initSeconds;
    private boolean running;
    private OnTimeCompleteListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (seconds > 0) {
                seconds--;
            }
            updateText();
            if (seconds <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTimeComplete();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Anticlockwise(Context context) {
        super(context);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    /** Sets the seconds left and shows them; does not start counting. */
    public void initTime(long seconds) {
        this.seconds = Math.max(0, seconds);
        this.initSeconds = this.seconds;
        updateText();
    }

    /** Starts counting down from the time set by initTime. */
    public void reStart() {
        seconds = initSeconds;
        updateText();
        onResume();
    }

    /** Goes on counting down from the seconds left. */
    public void onResume() {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void onPause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void updateText() {
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
    }
}
