package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for ActiveAndroid, which no registry here serves: opens the app's SQLite database, with
 * foreign keys enforced, for Model to store its rows in.
 */
public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        // The file name is fixed here, whereas ActiveAndroid reads it from the app's manifest.
        sDatabase = context.openOrCreateDatabase("fullsalsa.db", Context.MODE_PRIVATE, null);
        sDatabase.setForeignKeyConstraintsEnabled(true);
    }

    static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
