package ui;

import helpers.HBListHelper;

public class FloatUpdater {
    // Only the first value is passed on; the second is ignored.
    public void dispatchValue(float value, float unusedValue, HBListHelper hBListHelper) {
        hBListHelper.applyValue(value);
    }
}
