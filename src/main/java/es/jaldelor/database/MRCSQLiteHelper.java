package es.jaldelor.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import es.jaldelor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for opening a database and bootstraping it.
 * 
 */
public class MRCSQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/mrc/databases/mrc.sqlite";
    private static final int VERSION = 4;
    private static final String DB_PATCHES_PATH = "db_patches";
    private Context context;

    /**
     * Constructs a SQLite Helper
     * 
     * @param context
     */
    public MRCSQLiteHelper(
            Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(
            SQLiteDatabase db) {
        executeSqlFromStream(db, context.getResources().openRawResource(R.raw.mrc));
    }

    /**
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     *      int, int)
     */
    @Override
    public void onUpgrade(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion) {
        for (int currentPatchOldVersion = oldVersion; currentPatchOldVersion < newVersion; currentPatchOldVersion++) {
            applyPatch(db, getPatchName(currentPatchOldVersion, currentPatchOldVersion + 1));
        }
    }

    /**
     * Executes a sql script in a stream.
     * 
     * @param db
     *            The database to execute the script on.
     * @param sqlStream
     *            The sql stream to read
     */
    private void executeSqlFromStream(
            SQLiteDatabase db,
            InputStream sqlStream) {
        Reader sqlReader = new BufferedReader(new InputStreamReader(sqlStream));
        try {
            List<String> sqlStmts = readSqlStatements(sqlReader);
            for (String stmt : sqlStmts) {
                db.execSQL(stmt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (sqlReader != null) {
                try {
                    sqlReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads sql statements from a stream
     * 
     * @param reader
     *            The reader to use
     * @return The read statements
     * @throws IOException
     *             If any reading error happens
     */
    private List<String> readSqlStatements(
            Reader reader) throws IOException {
        StringBuilder sql = new StringBuilder();
        char[] buffer = new char[1024];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            sql.append(buffer, 0, read);
        }
        String[] sqlStmts = sql.toString().split(";");
        List<String> results = new ArrayList<String>();
        for (String stmt : sqlStmts) {
            String stmtTrimmed = stmt.trim();
            if (stmtTrimmed.length() != 0) {
                results.add(stmtTrimmed);
            }
        }
        return results;
    }

    /**
     * Applies a sql patch
     * 
     * @param db
     *            The database to apply the patch to
     * @param patch
     *            The name of the patch to apply.
     */
    private void applyPatch(
            SQLiteDatabase db,
            String patch) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            executeSqlFromStream(db, assetManager.open(patch));
        } catch (IOException e) {
            e.printStackTrace();
            throw new PatchNotFoundException(e);
        }
    }

    /**
     * Retrieves a patch name
     * 
     * @param oldVersion
     *            The old version
     * @param newVersion
     *            The new version
     * @return The patch identified by the given versions
     */
    private String getPatchName(
            int oldVersion,
            int newVersion) {
        return DB_PATCHES_PATH + '/' + oldVersion + '-' + newVersion + ".sql";
    }

    protected Context getContext() {
        return context;
    }
}
