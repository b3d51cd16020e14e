package textfield;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Input mask of a text field. Each '#' of the pattern takes the next typed character, and every
 * other pattern character is put in once typed text reaches it, so with "(###) ###-####" the
 * typed 5551234567 shows as (555) 123-4567. Text beyond the pattern is dropped. A null or empty
 * pattern leaves the text as typed.
 */
public final class TextFormatter {
    public final EditText editText;
    public final String pattern;

    public TextFormatter(EditText editText, String pattern) {
        this.editText = editText;
        this.pattern = pattern;
    }

    public void format(Editable text) {
        if (TextUtils.isEmpty(pattern)) {
            return;
        }
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A pattern character standing at its own place, or one place off after an edit,
            // was put in by an earlier format.
            if (!isMaskAt(c, i) && !isMaskAt(c, i - 1)
                    && !(i + 1 < text.length() && isMaskAt(c, i + 1))) {
                typed.append(c);
            }
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0, next = 0; i < pattern.length() && next < typed.length(); i++) {
            formatted.append(pattern.charAt(i) == '#' ? typed.charAt(next++) : pattern.charAt(i));
        }
        if (!TextUtils.equals(formatted, text)) {
            text.replace(0, text.length(), formatted);
            editText.setSelection(text.length());
        }
    }

    private boolean isMaskAt(char c, int i) {
        return i >= 0 && i < pattern.length() && pattern.charAt(i) != '#' && pattern.charAt(i) == c;
    }
}
