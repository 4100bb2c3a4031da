package es.jaldelor.database;

import android.content.ContentValues;
import android.database.Cursor;

import es.jaldelor.helpers.watch.Sample;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WatchRepository {

    private DatabaseService dbService;

    public WatchRepository(DatabaseService dbService) {
        this.dbService = dbService;
    }

    /**
     * Получает идентификатор текушей группы сбора информации с часиков
     *
     * @return идентификатор текущей группы собора информации с часиков
     */
    public synchronized int getCurrentSampleGroupId() {
        Cursor c = null;
        int id = 0;

        try {
            c = dbService.getDatabase().query("watch_samples_sequence", new String[]{"current_id"}, null, null, null, null, null);

            if (c.moveToFirst())
                id = c.getInt(0);

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return id;
    }

    /**
     * Получает идентификатор текущей группы собора информации с часиков и увеличивает эту группу на единичку
     *
     * @return новый идентификатор группы сбора информации с часиков
     */
    public synchronized int nextSampleGroupId() {
        boolean currentExists = false;

        int id = getCurrentSampleGroupId();

        // A current id of 0 means no row exists yet, so the first call inserts 1. Later calls
        // update every row in the table, for example 5 to 6. The method is synchronized so the
        // read and the write are not interleaved with the other synchronized methods.
        if (id > 0)
            currentExists = true;

        id++;

        ContentValues cv = new ContentValues();
        cv.put("current_id", id);

        if (currentExists)
            dbService.getDatabase().update("watch_samples_sequence", cv, null, null);
        else
            dbService.getDatabase().insert("watch_samples_sequence", null, cv);

        return id;
    }

    /**
     * Создает образец данных с часиков в базе данных
     *
     * @param message сообщение о событие
     *
     * @return созданный пример
     */
    public synchronized Sample createSample(String message) {
        // Each call opens a new group, so a sample created here is alone in its group.
        return createSample(nextSampleGroupId(), message);
    }

    /**
     * Создает образец данных с часиков в базе данных
     *
     * @param groupId номер группы, к которой относится образец данных
     * @param message сообщение о событие
     */
    public synchronized Sample createSample(int groupId, String message) {
        // The timestamp is taken from the clock.
        final Sample s = new Sample(groupId, System.currentTimeMillis(), message);

        ContentValues cv = new ContentValues();
        cv.put("timestamp", s.getTimestamp());
        cv.put("group_id", s.getGroupId());
        cv.put("message", s.getMessage());
        dbService.getDatabase().insert("watch_samples", null, cv);

        return s;
    }

    /**
     * Получает данные с часиков
     *
     * @param sampleGroupCount число групп для получения
     *
     * @return образцы данных последних групп
     */
    public List<Sample> getSamples(int sampleGroupCount) {
        int sampleGroupId = getCurrentSampleGroupId();

        Cursor c = null;

        try {

            List<Sample> samples = new ArrayList<Sample>();

            c = dbService.getDatabase().query("watch_samples",
                    new String[] { "group_id", "timestamp", "message" },
                    "group_id > ?", new String[] { String.valueOf(sampleGroupId - sampleGroupCount) },
                    null, null, "group_id DESC");

            while (c.moveToNext())
                samples.add(new Sample(c.getInt(0), c.getLong(1), c.getString(2)));

            return samples;

        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

    }

    /**
     * Удаляет все образцы, которые были созданы вчера и ранее
     */
    public void deleteOldSamples() {
        // Midnight today in the device time zone. Every sample created before today is deleted.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        dbService.getDatabase().delete("watch_samples", "timestamp < ?", new String[] { String.valueOf(c.getTimeInMillis()) });
    }
}
