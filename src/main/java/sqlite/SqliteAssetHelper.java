package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.FileCopier;

import java.io.File;
import java.io.IOException;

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
        FileCopier.copy(context.getAssets().open(databaseName), target);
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
