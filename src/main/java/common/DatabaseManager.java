package common;

import android.content.Context;

/**
 * The one app-wide holder of the application context the bundled database was opened with.
 */
public final class DatabaseManager {
    public static DatabaseManager instance;

    public final Context context;

    public DatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
