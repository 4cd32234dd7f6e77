// Replacement of CardSlidePanel (com.stone.card.library, not served): a stack of up to four card
// views made from the CardAdapter's layout. Dragging the top card sideways past a quarter of the
// width (or vanishOnBtnClick) throws it away: onCardVanish(index, type), then onShow(next index).
package com.stone.card.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CardSlidePanel extends FrameLayout {

    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    private static final int VIEW_COUNT = 4;

    /** Card views, the top card first. */
    private final List<View> cardViews = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    /** Item index on the top card. */
    private int isShowing;
    /** Item index onShow was last called for, -1 when no card is shown. */
    private int shownIndex = -1;
    /** Item 0 at the last change; another one means the items were replaced. */
    private Object firstItem;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean canDrag;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void setAdapter(CardAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        removeAllViews();
        cardViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < VIEW_COUNT; i++) {
            // Each card is a frame holding the adapter's layout, as in the library: the adapter
            // keeps its own tag on the card and may tag the views inside.
            FrameLayout card = new FrameLayout(getContext());
            card.addView(inflater.inflate(adapter.getLayoutId(), card, false));
            cardViews.add(card);
        }
        // The top card is added last so it is drawn above the others.
        for (int i = VIEW_COUNT - 1; i >= 0; i--) {
            addView(cardViews.get(i));
        }
        isShowing = 0;
        shownIndex = -1;
        firstItem = null;
        dataChanged();
    }

    /**
     * Throws the top card away to the left (VANISH_TYPE_LEFT) or right (VANISH_TYPE_RIGHT).
     */
    public void vanishOnBtnClick(int type) {
        if (adapter == null || isShowing >= adapter.getCount()) {
            return;
        }
        int index = isShowing;
        isShowing++;
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
        }
        showCards();
    }

    private void dataChanged() {
        int count = adapter.getCount();
        Object first = count > 0 ? adapter.getItem(0) : null;
        if (count == 0 || first != firstItem) {
            // Cleared or replaced: start again from the first item.
            isShowing = 0;
            shownIndex = -1;
        }
        firstItem = first;
        showCards();
    }

    /**
     * Binds the stack from isShowing on and calls onShow when a new item came on top.
     */
    private void showCards() {
        int count = adapter.getCount();
        float step = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < cardViews.size(); i++) {
            View view = cardViews.get(i);
            int index = isShowing + i;
            view.setTranslationX(0);
            view.setRotation(0);
            view.setTranslationY(i * step);
            view.setScaleX(1f - 0.05f * i);
            view.setScaleY(1f - 0.05f * i);
            if (index < count) {
                view.setVisibility(VISIBLE);
                adapter.bindView(view, index);
            } else {
                view.setVisibility(GONE);
            }
        }
        int top = isShowing < count ? isShowing : -1;
        if (top != shownIndex) {
            shownIndex = top;
            if (top >= 0 && cardSwitchListener != null) {
                cardSwitchListener.onShow(top);
            }
        }
    }

    private View topCard() {
        if (adapter == null || cardViews.isEmpty() || isShowing >= adapter.getCount()) {
            return null;
        }
        return cardViews.get(0);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View top = topCard();
        canDrag = top != null && adapter.obtainDraggableArea(top).contains((int) downX, (int) downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a sideways move is a drag, so taps still reach the card's own views.
                if (canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging && top != null) {
                    top.setTranslationX(dx);
                    top.setRotation(getWidth() > 0 ? 10f * dx / getWidth() : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (!wasDragging || top == null) {
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f) {
                    vanishOnBtnClick(dx < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT);
                } else {
                    top.setTranslationX(0);
                    top.setRotation(0);
                }
                return true;
            default:
                return true;
        }
    }

    public interface CardSwitchListener {
        /** Item index is now the top card. */
        void onShow(int index);

        /** Item index was thrown away; type is VANISH_TYPE_LEFT or VANISH_TYPE_RIGHT. */
        void onCardVanish(int index, int type);
    }
}
