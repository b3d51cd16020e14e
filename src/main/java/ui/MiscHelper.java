/*
 * Groups small helpers: a blank-string test, empty dialog callbacks, a Gson constructor yielding
 * ArrayDeques, and a float evaluator for animations.
 */
package ui;

import android.animation.TypeEvaluator;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

import ui.dialog.DialogCallback;

public final class MiscHelper implements ObjectConstructor<Object>, DialogCallback, TypeEvaluator<Object> {
    public static boolean isBlank(String value) {
        // Trimming first means whitespace-only strings such as "  " count as blank, as does null.
        return value == null || TextUtils.isEmpty(value.trim());
    }

    @Override
    public void onConfirm(AlertDialog alertDialog) {
    }

    @Override
    public Object construct() {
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
        // With start 2, end 10 and fraction 0.25, the result is (10 - 2) * 0.25 + 2 = 4.0. Both
        // values must be Numbers, or the casts throw ClassCastException.
        return Float.valueOf(((((Number) endValue).floatValue() - floatValue) * fraction) + floatValue);
    }
}
