package utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills session tokens into a text. A token is %SESSION.key% or {%SESSION.key%}, like the
 * %REQUEST.key% tokens of the local queries; e.g. "Hi %SESSION.name%" becomes "Hi Ann".
 */
public final class SessionTextResolver {

    /**
     * Gives the value of one session key.
     */
    public interface ValueProvider {
        Object provide(String key);
    }

    private static final Pattern TOKEN = Pattern.compile("\\{?%SESSION\\.(\\w+)%\\}?");

    /**
     * A null text is returned as null; a key with no value becomes the empty string.
     */
    public static Object resolve(Context context, String text, ValueProvider provider) {
        if (text == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = provider.provide(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
