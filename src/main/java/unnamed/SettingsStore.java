package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashSet;

/**
 * Reads and writes settings rows directly in the SQLite files rather than through the settings
 * provider. Lock-screen keys may live in a separate database.
 */
public final class SettingsStore {

    /**
     * Keys that go to locksettings.db when that file exists. They also decide which database opens
     * and whether a value is masked in logs.
     */
    private static final HashSet<String> secureKeys = new HashSet<String>(12);

    static {
        secureKeys.add("lockscreen.password_type");
        secureKeys.add("lockscreen.password_type_alternate");
        secureKeys.add("lockscreen.biometric_weak_fallback");
        secureKeys.add("lockscreen.biometricweakeverchosen");
        secureKeys.add("lockscreen.power_button_instantly_locks");
        secureKeys.add("lockscreen.lockedoutpermanently");
        secureKeys.add("lockscreen.lockoutattemptdeadline");
        secureKeys.add("lockscreen.patterneverchosen");
        secureKeys.add("lockscreen.password_salt");
        secureKeys.add("lockscreen.options");
        secureKeys.add("lockscreen.passwordhistory");
        secureKeys.add("lockscreen.disabled");
    }

    public static final class SystemSettings {
        public static synchronized String getSystem(String name) {
            return getValue("system", name);
        }

        public static boolean putSystem(String name, String value) {
            return putValue("system", name, value);
        }
    }

    public static final class SecureSettings {
        /**
         * Only a listed key on a device with locksettings.db uses "locksettings". Every other case
         * uses "secure".
         */
        private static String tableFor(String name) {
            if (secureKeys.contains(name)) {
                if (isLockSettingsInUse()) {
                    return "locksettings";
                }
            }
            return "secure";
        }

        public static synchronized String getSecure(String name) {
            return getValue(tableFor(name), name);
        }

        public static boolean putSecure(String name, String value) {
            return putValue(tableFor(name), name, value);
        }
    }

    private static boolean putValue(String table, String name, String value) {
        boolean result = true;
        SQLiteDatabase db = null;

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("value", value);
        // The user column is set only for locksettings rows, to "0", matching the user=0 filter in
        // whereName.
        if (secureKeys.contains(name) && isLockSettingsInUse()) {
            cv.put("user", "0");
        }

        // lock screen values are not written to the log
        String loggedValue = secureKeys.contains(name) ? "***" : value;
        try {
            db = openDatabase(name);
            // Delete then insert in one transaction, so a failed insert rolls back the delete and
            // the old row survives. No unique constraint on name is relied on.
            db.beginTransaction();
            db.delete(table, whereName(table), new String[]{name});//第一个参数是表名
            db.insertOrThrow(table, null, cv);//第三个参数是属性名及相应的值
            db.setTransactionSuccessful();
            Log.i("GaldevioSettings", "[" + table + "] set " + name + "=" + loggedValue + " : Success");
        } catch (SQLException sqle) {
            Log.i("GaldevioSettings", "[" + table + "] set " + name + "=" + loggedValue + " : Faild, " + sqle.getMessage());
            result = false;
        } finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    // locksettings keeps a row for each user: this service reads and writes user 0's
    private static String whereName(String table) {
        return "locksettings".equals(table) ? "name=? AND user=0" : "name=?";
    }

    private static final String VALUE_PROJECTION[] = {
            "value"
    };

    private static String getValue(String table, String name) {
        return queryValue(table, name, null);
    }

    /**
     * Returns defaultValue when no row matches or the database cannot be opened. SQLite errors are
     * printed, not thrown.
     */
    private static String queryValue(String table, String name, String defaultValue) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = defaultValue;
        try {
            db = openDatabase(name);

            cursor = db.query(table, VALUE_PROJECTION, whereName(table), new String[]{name}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return value;
    }

    /**
     * Checked on every call rather than cached, so routing follows the file's presence at that
     * moment.
     */
    private static boolean isLockSettingsInUse() {
        File lockSettingDb = new FileLocator(Environment.getDataDirectory())
                .child("system")
                .child("locksettings.db")
                .toFile();

        return lockSettingDb.exists();
    }

    private static SQLiteDatabase openLockSettingsDb() throws SQLiteException {
        FileLocator settingsDb = new FileLocator(Environment.getDataDirectory());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(settingsDb
                .child("system")
                .child("locksettings.db")
                .toPath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);


        if (db == null)
            throw new SQLiteException("Cannot Open settings.db !!");

        return db;
    }


    private static SQLiteDatabase openSettingsDb() throws SQLiteException {

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new FileLocator(Environment.getDataDirectory())
                        .child("data")
                        .child("com.android.providers.settings")
                        .child("databases")
                        .child("settings.db")
                        .toPath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);

        if (db == null)
            throw new SQLiteException("Cannot Open settings.db !!");

        return db;
    }

    private static SQLiteDatabase openDatabase(String name) throws SQLiteException {
        // Must make the same choice as tableFor; otherwise the chosen table would not exist in the
        // opened file.
        if (secureKeys.contains(name) && isLockSettingsInUse()) {
            return openLockSettingsDb();
        } else {
            return openSettingsDb();
        }
    }
}
