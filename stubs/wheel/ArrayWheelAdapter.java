// Stands in for the android-wheel widget's ArrayWheelAdapter (not served): the rows of one wheel.
// A row that is a map shows its value under the display key, any other row its text.
package wheel;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class ArrayWheelAdapter<T> {
    public final T[] items;
    private final String displayKey;

    public ArrayWheelAdapter(Context context, String displayKey, T[] items) {
        this.displayKey = displayKey;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        T item = items[index];
        if (item instanceof Map && !TextUtils.isEmpty(displayKey)) {
            Object value = ((Map<?, ?>) item).get(displayKey.trim());
            return value == null ? "" : String.valueOf(value);
        }
        return String.valueOf(item);
    }
}
