/*
 * Base for SQLite helpers that opens the named database at a version, with the default cursor
 * factory.
 */
package analytics;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AnalyticsDbHelper extends SQLiteOpenHelper{
    protected AnalyticsDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
