/*
 * Splits its height into equal cells, one per letter, draws each letter centred in its cell, and
 * highlights the letter under the finger. A touch maps its y position to a cell index. The
 * listener hears about a letter only when the finger enters a different cell, and lifting or
 * cancelling clears the highlight. setData swaps the letters and redraws.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dream.base.common.ScreenUtils;
import com.hello.octopus.utils.OnTouchingLetterChangedListener;

/**
 * The letter ruler at the side of the city and friend lists: draws the given index letters from
 * top to bottom and reports the letter under the finger.
 */
public class RulerWidget extends View {

    private String[] letters = new String[0];
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerWidget(Context context) {
        this(context, null);
    }

    public RulerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ScreenUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(String[] letters) {
        // null becomes an empty array, so onDraw and onTouchEvent can read length without a null
        // check.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal slice of the height. With 26 letters in a 520 tall view, each
        // cell is 20.
        float cell = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#FF6A00") : Color.parseColor("#666666"));
            // Adding half the text size lowers the baseline so the glyph sits roughly in the
            // middle of its cell. The CENTER alignment set in the constructor centres it
            // horizontally.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the view takes no touches, so they pass to other views.
        if (letters.length == 0) {
            return false;
        }
        // The y fraction scaled by the count picks the cell. y 95 in a 520 tall view with 26
        // letters gives 4, the fifth letter. Dragging below the view gives an index past the end,
        // which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of cell notifies the listener, so holding or sliding within one
                // letter reports it once.
                if (index != touched && index >= 0 && index < letters.length) {
                    touched = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and every other action clear the highlight. Because touched is back
                // to -1, the next down reports its letter again.
                touched = -1;
                invalidate();
                return true;
        }
    }
}
