package app.config;

import android.content.Context;
import android.widget.Toast;

import com.torvalin.mehndidesign.R;

import webservice.RequestUtils;

/**
 * Device facts the screens adapt to: the screen size class and the network connection.
 */
public final class TabletDetector {

    /** A tablet is a device whose smallest screen side is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Called on every connectivity change; tells the user when the connection is gone. */
    public static void refreshNetworkState(Context context) {
        if (!RequestUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.str_cit_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The device facts a workflow condition can name as a system value.
     */
    public enum SystemValue {
        TABLET, NETWORK
    }

    /** A device fact as a workflow condition compares it: "1" when it holds, "0" otherwise. */
    public static String getText(Context context, SystemValue value) {
        boolean holds = value == SystemValue.TABLET ? isTablet(context) : RequestUtils.isNetworkAvailable(context);
        return holds ? "1" : "0";
    }
}
