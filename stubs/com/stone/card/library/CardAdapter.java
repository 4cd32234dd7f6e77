// Replacement of CardSlidePanel's adapter (com.stone.card.library, not served): the app's
// CardSlideHelper subclasses it to give the card layout, count, binding and drag area.
package com.stone.card.library;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;

public abstract class CardAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    /** Layout inflated once for each card view of the stack. */
    public abstract int getLayoutId();

    public abstract int getCount();

    /** Shows item index on a (reused) card view. */
    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    /**
     * Where a drag may start on the top card, in the panel's coordinates; the whole card by default.
     */
    public Rect obtainDraggableArea(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Tells the panel the items changed. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
