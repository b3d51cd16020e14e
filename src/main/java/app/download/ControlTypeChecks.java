package app.download;

import android.view.View;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tests on control types and on the row lists that web services and data files return.
 */
public final class ControlTypeChecks {

    /** Controls that show rows: list (107, 109), grid (113), pager (126) and calendar (1199). */
    public static boolean isListControl(int controlType) {
        return controlType == 107 || controlType == 109 || controlType == 113 || controlType == 126
                || controlType == 1199;
    }

    /** Controls fed with a row list: the list controls and the pickers (205, 206, 210). */
    public static boolean isDataControl(int controlType) {
        return isListControl(controlType) || controlType == 205 || controlType == 206 || controlType == 210;
    }

    /** Layouts holding other controls: relative (1), swipe (3) and linear (4). */
    public static boolean isContainerControl(int controlType) {
        return controlType == 1 || controlType == 3 || controlType == 4;
    }

    /** The grouped radio button (118). */
    public static boolean isGroupControl(int controlType) {
        return controlType == 118;
    }

    /**
     * True when the named control sits in a list row or cell: it was registered with the data
     * source key of that list, and takes its data from the row.
     */
    public static boolean isInsideListRow(String name, CITCoreFragment fragment) {
        HbControlConfig config = fragment.getControlByName(name);
        return config != null && !CITActivity.isBlank(config.dataSourceKey);
    }

    public static boolean hasItems(ArrayList list) {
        return list != null && !list.isEmpty();
    }

    /**
     * The "count" a paged response carries in its first row, as text; null when there is none.
     * "0" means the page holds no further items.
     */
    public static String getItemCountValue(ArrayList list) {
        if (hasItems(list) && list.get(0) instanceof Map) {
            Object count = ((Map) list.get(0)).get("count");
            return count == null ? null : String.valueOf(count);
        }
        return null;
    }

    /** The data source key of a view that is a control, else null. */
    public static String getKeyToDataSource(View view) {
        return view instanceof HbControl ? ((HbControl) view).getKeyToDataSource() : null;
    }
}
