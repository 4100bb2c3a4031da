package es.jaldelor.database;

import android.content.ContentValues;
import android.database.Cursor;

import es.jaldelor.collector.NewsCollector.Author;

/**
 * Repository object for Authors
 * 
 */
public class AuthorRepository {
    private final DatabaseService databaseService;

    /**
     * Constructs an author repository
     * 
     * @param databaseService
     *            The database service
     */
    public AuthorRepository(
            DatabaseService databaseService) {
        super();
        this.databaseService = databaseService;
    }

    /**
     * Retrieves a given author from database.
     * 
     * @param id
     *            The id of the author to look for.
     * @return The retrieved author, or null if nothing was found.
     */
    public Author selectAuthor(
            Integer id) {
        Author result = null;
        if (id != null) {
            Cursor cursor = databaseService.getDatabase().query("authors",
                    new String[] {
                            "id", "name",
                            "avatar_url"
                    }, "id=?", new String[] {
                        id.toString()
                    }, null, null,
                    null);
            try {
                if (cursor.moveToFirst()) {
                    result = new Author();
                    result.setId(id);
                    result.setName(cursor.getString(1));
                    result.setAvatar_url(cursor.getString(2));
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Adds a new author to the database.
     * 
     * @param author
     *            The newly received author.
     * @return The added author.
     */
    public Author addAuthor(
            Author author) {
        ContentValues values = new ContentValues();
        values.put("id", author.getId());
        values.put("name", author.getName());
        values.put("avatar_url", author.getAvatar_url());
        databaseService.getDatabase().insert("authors", null, values);
        return author;
    }
}
