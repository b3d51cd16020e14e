package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships as an asset of the same name: prepareDatabase copies it into the
 * app's database folder, once, or every time when overwrite is set.
 */
public final class SqliteAssetHelper extends SQLiteOpenHelper {
    public final Context context;
    public final String databaseName;
    public final boolean overwrite;

    public SqliteAssetHelper(String databaseName, boolean overwrite, Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        this.databaseName = databaseName;
        this.overwrite = overwrite;
    }

    public final void prepareDatabase() throws IOException {
        File target = context.getDatabasePath(databaseName);
        if (target.exists() && !overwrite) {
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(databaseName);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The tables come with the asset.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
