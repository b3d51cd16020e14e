/*
 * Passes an insertion only if each of its characters is a digit from 0 to 9.
 */
package app.melrolin;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class DigitInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        while (start < end) {
            if (!Pattern.compile("[0123456789]*").matcher(String.valueOf(source.charAt(start))).matches()) {
                return "";
            }
            start++;
        }
        // Returning null keeps the source unchanged; an empty insertion, such as a deletion, skips
        // the loop and arrives here directly.
        return null;
    }
}
