// Stand-in for the com.wheel wheel-picker library (not to be had): a wheel adapter over the integers minValue..maxValue.
package com.wheel;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue, maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() { return Math.max(0, maxValue - minValue + 1); }

    @Override
    protected CharSequence getItemText(int index) {
        return index < 0 || index >= getItemsCount() ? null : Integer.toString(minValue + index);
    }
}
