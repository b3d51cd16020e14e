package listener;

import java.util.List;

/**
 * Called when a picker dialog closes, with the button's action, its title and the picked rows.
 */
public interface PickerDoneListener {

    void onPickerDone(int action, String buttonTitle, List<Object> selectedItems);
}
