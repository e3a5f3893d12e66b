package com.bu54.custom;

/**
 * WheelAdapter over an array; each item shows its toString(). A null array has no items.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        return items[index] == null ? null : items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String item = getItem(i);
            if (item != null) {
                max = Math.max(max, item.length());
            }
        }
        return max;
    }
}
