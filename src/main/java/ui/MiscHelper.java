package ui;

import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayDeque;

import l2.RequestListener;

import factories.MapFactory;

import queues.QueueFactory;

import ui.dialog.DialogCallback;

public final class MiscHelper implements QueueFactory, MapFactory, DialogCallback, RequestListener {
    public static boolean isBlank(String value) {
        // Null, empty and whitespace-only strings all count as blank.
        return value == null || TextUtils.isEmpty(value.trim());
    }

    @Override
    public void onConfirm(AlertDialog alertDialog) {
    }

    @Override
    public Object createQueue() {
        return new ArrayDeque();
    }

    @Override
    public void onOpenSettings(AlertDialog alertDialog) {
    }

    // Linear interpolation between two numbers.
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Number number = (Number) startValue;
        float floatValue = number.floatValue();
        // Both values must be Numbers or the cast throws; fraction 0.25 from 10 to 30 gives 10 +
        // 20 × 0.25 = 15.0.
        return Float.valueOf(((((Number) endValue).floatValue() - floatValue) * fraction) + floatValue);
    }
}
