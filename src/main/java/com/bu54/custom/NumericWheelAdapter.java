/*
 * Wheel items for each whole number from minValue to maxValue inclusive, so 1 to 12 gives 12 items
 * and index 0 shows "1". The widest text is the longer of the two end values.
 */
package com.bu54.custom;

/**
 * WheelAdapter for the whole numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(minValue + index);
    }

    @Override
    public int getMaximumLength() {
        return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
    }
}
