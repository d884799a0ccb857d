// Small replacement for the LitePal ORM's entry point: keeps the app context and opens the database.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    /** Called by the Application with its context; the database opens on first use. */
    public static synchronized void initialize(Context context) {
        LitePal.context = context;
        database = null;
    }

    /** The app's database file "videoshow.db" in its database dir. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // The database name is fixed here, whereas LitePal reads it from litepal.xml.
            database = context.openOrCreateDatabase("videoshow.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
