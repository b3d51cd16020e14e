/*
 * Accepts an insertion only when every inserted character is an ASCII letter or digit; otherwise
 * the whole insertion is dropped.
 */
package app.melrolin;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class AlphanumericInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        while (start < end) {
            if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890]*").matcher(String.valueOf(source.charAt(start))).matches()) {
                // One bad character discards the entire chunk, so pasting "ab-1" inserts nothing.
                return "";
            }
            start++;
        }
        return null;
    }
}
