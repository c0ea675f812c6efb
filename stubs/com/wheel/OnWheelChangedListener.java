// Stand-in for the com.wheel wheel-picker library (not to be had): the listener WheelView tells of item changes.
package com.wheel;

public interface OnWheelChangedListener {
    /** Called after the wheel's current item changed from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
