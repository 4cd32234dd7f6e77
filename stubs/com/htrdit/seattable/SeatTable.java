// Replacement of SeatTable (com.htrdit.seattable, not served): a View that draws a bar's seat map
// (the background picture and each seat at its position and rotation) and, on a tap, asks the
// app's SeatChecker whether the seat can be taken and toggles it (checked / unCheck), up to
// setMaxSelected seats. clickSeat(seatNo) does the same tap from code.
package com.htrdit.seattable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.htrdit.seattable.SeatTableModel.ResultBean.SeatsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * setData must come first: it clears the selection, keeps the first number of each position and
 * rotation text, sizes every seat at 80% of the closest distance between two seats, and takes the
 * map size from the picture's stated size or, when that is missing, from the seats' extent.
 * Drawing and tap hit-testing share one scale that fits the map to the view and centres it
 * horizontally; a tap is turned back by the seat's angle before the square test. A seat counts as
 * selected when it is the same object or has an equal non-null id.
 */
public class SeatTable extends View {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final List<SeatsBean> seats = new ArrayList<>();
    private final List<SeatsBean> selected = new ArrayList<>();
    private SeatChecker seatChecker;
    private int maxSelected = Integer.MAX_VALUE;
    /** Map size and seat size, in the units of the seat positions. */
    private float mapWidth;
    private float mapHeight;
    private float seatSize = 40;
    private Bitmap background;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private float downX;
    private float downY;

    public SeatTable(Context context) {
        this(context, null);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        this.seatChecker = seatChecker;
        invalidate();
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    /**
     * Shows the seats of the model (positions and rotation as plain numbers) and clears the
     * selection. The background picture is loaded from bjpic.
     */
    public void setData(SeatTableModel model) {
        seats.clear();
        selected.clear();
        background = null;
        SeatTableModel.ResultBean result = model.getResult();
        if (result.getSeats() != null) {
            seats.addAll(result.getSeats());
        }
        seatSize = seatSize();
        float maxX = 0;
        float maxY = 0;
        for (SeatsBean seat : seats) {
            maxX = Math.max(maxX, number(seat.getPositionX()) + seatSize);
            maxY = Math.max(maxY, number(seat.getPositionY()) + seatSize);
        }
        mapWidth = number(result.getBjPicImageWidth());
        mapHeight = number(result.getBjPicImageHeight());
        if (mapWidth <= 0 || mapHeight <= 0) {
            mapWidth = maxX;
            mapHeight = maxY;
        }
        loadBackground(result.getBjpic());
        requestLayout();
        invalidate();
    }

    /**
     * Drops a seat from the selection without calling unCheck.
     */
    public void remove(SeatsBean seat) {
        int index = indexOfSelected(seat);
        if (index >= 0) {
            selected.remove(index);
            invalidate();
        }
    }

    /**
     * Taps the seat with this seat number. Returns whether the selection changed.
     */
    public boolean clickSeat(String seatNo) {
        for (SeatsBean seat : seats) {
            if (seatNo != null && seatNo.equals(seat.getSeatNo())) {
                return toggle(seat);
            }
        }
        return false;
    }

    private boolean toggle(SeatsBean seat) {
        if (!isValid(seat) || isTaken(seat)) {
            return false;
        }
        int index = indexOfSelected(seat);
        if (index >= 0) {
            selected.remove(index);
            invalidate();
            if (seatChecker != null) {
                seatChecker.unCheck(seat);
            }
            return true;
        }
        if (selected.size() >= maxSelected) {
            Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(seat);
        invalidate();
        if (seatChecker != null) {
            seatChecker.checked(seat);
        }
        return true;
    }

    private boolean isValid(SeatsBean seat) {
        return seatChecker == null || seatChecker.isValidSeat(seat);
    }

    private boolean isTaken(SeatsBean seat) {
        return seatChecker != null && (seatChecker.isSold(seat) || seatChecker.isUsed(seat));
    }

    private int indexOfSelected(SeatsBean seat) {
        for (int i = 0; i < selected.size(); i++) {
            SeatsBean other = selected.get(i);
            if (other == seat || (seat.getId() != null && seat.getId().equals(other.getId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 80% of the smallest distance between two seats, so neighbours do not overlap.
     */
    private float seatSize() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < seats.size(); i++) {
            for (int j = i + 1; j < seats.size(); j++) {
                float dx = number(seats.get(i).getPositionX()) - number(seats.get(j).getPositionX());
                float dy = number(seats.get(i).getPositionY()) - number(seats.get(j).getPositionY());
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance > 0) {
                    min = Math.min(min, distance);
                }
            }
        }
        return min == Float.MAX_VALUE ? 40 : min * 0.8f;
    }

    private void loadBackground(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            Glide.with(getContext().getApplicationContext()).load(url).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                            background = resource;
                            invalidate();
                        }
                    });
        } catch (RuntimeException e) {
            // No picture: the map is drawn on a plain background.
            e.printStackTrace();
        }
    }

    /** The first number in the text ("45", "rotate(45"), 0 if none. */
    private static float number(String text) {
        if (text == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(text);
        return matcher.find() ? Float.parseFloat(matcher.group()) : 0;
    }

    private float scale() {
        if (mapWidth <= 0 || mapHeight <= 0 || getWidth() == 0) {
            return 1;
        }
        return Math.min(getWidth() / mapWidth, getHeight() > 0 ? getHeight() / mapHeight : Float.MAX_VALUE);
    }

    private float offsetX() {
        return (getWidth() - mapWidth * scale()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) mapWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = mapWidth > 0 ? (int) (width * mapHeight / mapWidth) : 0;
        setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = scale();
        float left = offsetX();
        rect.set(left, 0, left + mapWidth * scale, mapHeight * scale);
        if (background != null) {
            canvas.drawBitmap(background, null, rect, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF2F2F2);
            canvas.drawRect(rect, paint);
        }
        float size = seatSize * scale;
        textPaint.setTextSize(size * 0.35f);
        for (SeatsBean seat : seats) {
            if (!isValid(seat)) {
                continue;
            }
            boolean checked = indexOfSelected(seat) >= 0;
            float x = left + number(seat.getPositionX()) * scale;
            float y = number(seat.getPositionY()) * scale;
            canvas.save();
            canvas.rotate(number(seat.getTransform()), x + size / 2, y + size / 2);
            rect.set(x, y, x + size, y + size);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checked ? 0xFFFF9800 : isTaken(seat) ? 0xFFBDBDBD : Color.WHITE);
            canvas.drawRoundRect(rect, size / 6, size / 6, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF757575);
            canvas.drawRoundRect(rect, size / 6, size / 6, paint);
            String text = checked && seatChecker != null ? seatChecker.checkedSeatTxt(seat.getSeatNo()) : null;
            if (text == null) {
                text = seat.getSeatNo();
            }
            if (text != null) {
                textPaint.setColor(checked ? Color.WHITE : Color.DKGRAY);
                canvas.drawText(text, x + size / 2, y + size / 2 + textPaint.getTextSize() / 3, textPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    SeatsBean seat = seatAt(event.getX(), event.getY());
                    if (seat != null) {
                        toggle(seat);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The seat under a point of the view, its rotation taken into account.
     */
    private SeatsBean seatAt(float px, float py) {
        float scale = scale();
        float left = offsetX();
        float half = seatSize * scale / 2;
        for (SeatsBean seat : seats) {
            if (!isValid(seat)) {
                continue;
            }
            float cx = left + number(seat.getPositionX()) * scale + half;
            float cy = number(seat.getPositionY()) * scale + half;
            double angle = Math.toRadians(-number(seat.getTransform()));
            float dx = px - cx;
            float dy = py - cy;
            double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
            double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
            if (Math.abs(rx) <= half && Math.abs(ry) <= half) {
                return seat;
            }
        }
        return null;
    }

    /**
     * What the app decides about each seat; the table asks it on drawing and on every tap.
     */
    public interface SeatChecker {
        /** false: no seat here, not drawn. */
        boolean isValidSeat(SeatsBean seat);

        /** true: sold or reserved, drawn grey, can't be taken. */
        boolean isSold(SeatsBean seat);

        /** true: locked, broken or in use, drawn grey, can't be taken. */
        boolean isUsed(SeatsBean seat);

        void checked(SeatsBean seat);

        void unCheck(SeatsBean seat);

        /** Text drawn on a checked seat; null draws its seat number. */
        String checkedSeatTxt(String seatNo);
    }
}
