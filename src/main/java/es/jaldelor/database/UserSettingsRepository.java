package es.jaldelor.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Locale;

/**
 * Settings are name/value rows in user_settings.
 */
public class UserSettingsRepository {

    private DatabaseService dbService;

    public UserSettingsRepository(DatabaseService dbService) {
        this.dbService = dbService;
    }

    /**
     * Selects user setting by setting name
     *
     * @param name name of setting
     * @return value of the last matching setting row if found, otherwise NULL
     */
    public String selectUserSetting(String name) {
        Cursor cursor = null;
        String value = null;

        try {
            // Several rows can share a name. The loop keeps the value of the last row in cursor
            // order.
            cursor = dbService.getDatabase().query("user_settings", new String[]{"value", "name"}, "name=?", new String[] { name }, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return value;
    }

    public boolean isUserSettingDefined(String name) {
        Cursor c = dbService.getDatabase().query("user_settings", null, "name=?", new String[] { name }, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            if (c != null)
                c.close();
        }
    }

    public void updateUserSetting(String name, String value) {
        final ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("value", value);

        // The update rewrites every row with this name.
        if (isUserSettingDefined(name))
            dbService.getDatabase().update("user_settings", cv, "name=?", new String[] { name });
        else
            dbService.getDatabase().insert("user_settings", null, cv);
    }

    /**
     * Получает хеш на авторизауцию в системе
     *
     * @return хеш на аторизацию в системе, NULL если он не сохранён
     */
    public String getAuthHash() {
        return selectUserSetting("auth_hash");
    }

    /**
     * Утсанавливает хеш на авторизацию в базе данных
     *
     * @param hash хеш для сохранения в БД
     */
    public void setAuthHash(String hash) {
        updateUserSetting("auth_hash", hash);
    }

    /**
     * Gets locale of user setting
     *
     * @return locale of user setting if found, otherwise system locale
     */
    public String selectLocale() {
        Cursor cursor = null;
        String localeName = null;

        try {
            cursor = dbService.getDatabase().query("user_settings", new String[]{"value", "name"}, "name='user_locale'", null, null, null, null);
            // The system language is the default when no row exists.
            localeName = Locale.getDefault().getLanguage();
            if (cursor.moveToFirst()) {
                localeName = cursor.getString(0);
            }
            // A NULL or empty stored value also falls back to the system language.
            if (localeName == null || localeName.length() == 0) {
                localeName = Locale.getDefault().getLanguage();
                updateUserSetting("user_locale", localeName);
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return localeName;
    }

    /**
     * Locale list of the application
     */
    public static enum UserLocale {
        en, ru;

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }
}
