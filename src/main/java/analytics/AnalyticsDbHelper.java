package analytics;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Declares no members; subclasses supply SQLiteOpenHelper's create and upgrade hooks.
 */
public abstract class AnalyticsDbHelper extends SQLiteOpenHelper{
}
