/*
 * Gives a wheel its item count and the text of each item, read from a list.
 */
package com.hello.octopus.view.wheel;

import android.content.Context;

import java.util.List;

/**
 * The items of a WheelView, shown by their toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null list behaves as an empty one.
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        // Out-of-range positions and null items both come back as an empty string, so callers can
        // ask for indexes past either end.
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
