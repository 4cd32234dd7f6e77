/*
 * Builds a pay-password panel in code: a cancel icon, six boxes that show a dot per digit, a
 * forgot-password link and a three-column keypad. Keypad taps call input or delete, which move a
 * shared index over the digit array and the boxes. When the sixth digit lands the finish callback
 * runs, and getStrPassword joins the digits entered. The box array and the index are static, so
 * all instances share them and each new instance's constructor takes them over.
 */
package com.hello.octopus.view.password;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit pay password input: six boxes, a cancel icon, a "forgot" link and a digit keypad.
 * The boxes and the index are static, so a screen can clear them after a wrong password.
 */
public class PasswordView extends LinearLayout {

    /**
     * Each new PasswordView overwrites all six entries, so code that uses this array reaches the
     * boxes of the most recently built view.
     */
    public static TextView[] tvList = new TextView[6];
    /**
     * Index of the last filled box: -1 when empty, 5 when full. The number of digits entered is
     * currentIndex + 1.
     */
    public static int currentIndex = -1;

    /**
     * Slots above currentIndex can still hold digits left over from before a delete.
     * getStrPassword never reads them.
     */
    private final String[] digits = new String[6];
    private ImageView cancel;
    private TextView forget;
    private OnPasswordInputFinish onFinish;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        cancel = new ImageView(context);
        cancel.setImageDrawable(new ColorDrawable(Color.GRAY));
        cancel.setContentDescription("取消");
        addView(cancel, new LayoutParams(60, 60));
        LinearLayout boxes = new LinearLayout(context);
        // Resets the shared index so a new panel starts empty, even if an earlier panel was left
        // partly filled.
        currentIndex = -1;
        for (int i = 0; i < 6; i++) {
            tvList[i] = new TextView(context);
            tvList[i].setGravity(Gravity.CENTER);
            tvList[i].setTextColor(Color.BLACK);
            tvList[i].setBackgroundColor(Color.LTGRAY);
            LayoutParams lp = new LayoutParams(0, 90, 1);
            lp.setMargins(4, 4, 4, 4);
            boxes.addView(tvList[i], lp);
        }
        addView(boxes);
        forget = new TextView(context);
        forget.setText("忘记密码？");
        forget.setGravity(Gravity.END);
        addView(forget);
        GridLayout keypad = new GridLayout(context);
        keypad.setColumnCount(3);
        // Twelve keys fill four rows of three. The empty key becomes a blank button under 7, and
        // 删除 is the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            // Disabling the blank key keeps its listener from ever calling input with an empty
            // string.
            button.setEnabled(key.length() > 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("删除".equals(key)) {
                        delete();
                    } else {
                        input(key);
                    }
                }
            });
            keypad.addView(button);
        }
        addView(keypad);
    }

    private void input(String digit) {
        // Once six digits are in, further digit keys are ignored.
        if (currentIndex >= 5) {
            return;
        }
        currentIndex++;
        digits[currentIndex] = digit;
        tvList[currentIndex].setText("●");
        // Fires only on the tap that fills the sixth box. Extra taps return early above, so it
        // runs once per fill unless a delete frees a box again.
        if (currentIndex == 5 && onFinish != null) {
            onFinish.inputFinish();
        }
    }

    private void delete() {
        // Delete does nothing on an empty panel, so the index never drops below -1.
        if (currentIndex >= 0) {
            tvList[currentIndex].setText("");
            currentIndex--;
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinish) {
        this.onFinish = onFinish;
    }

    public String getStrPassword() {
        StringBuilder password = new StringBuilder();
        // Reads only up to currentIndex. Three digits followed by a delete give just the first two
        // digits.
        for (int i = 0; i <= currentIndex; i++) {
            password.append(digits[i]);
        }
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return cancel;
    }

    public TextView getForgetTextView() {
        return forget;
    }
}
