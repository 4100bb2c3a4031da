package es.jaldelor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import es.jaldelor.R;
import es.jaldelor.activity.NewsList;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.helpers.MiscUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reposotory object for posts (news)
 */
public class PostRepository {

    /**
     * Dates are stored as text in this format, and the range queries below compare that text, so
     * their ordering follows the string form the format produces.
     */
    private DatabaseService dbService;
    private final SimpleDateFormat dbDateFormat;

    public PostRepository(DatabaseService dbService) {
        // All methods share this one formatter. SimpleDateFormat keeps state while parsing, so a
        // repository instance must be used by one thread at a time.
        dbDateFormat = new SimpleDateFormat(dbService.getApplicationContext().getString(R.string.news_date_format_database));
        this.dbService = dbService;
    }

    /**
     * Gets news (posts) from database by post type [,limit_start, limit_count]
     *
     * @param type the type of post search
     * @param limit [optional] start and count of posts to select
     * @return news (posts) from database
     * @throws DatabaseException if a post date can't be parsed
     */
    public List<NewsCollector.New> selectPosts(String type, Integer... limit) throws DatabaseException {
        Cursor cursor = null;

        try {
            // The projection is one comma-joined string that SQLite reads as eight columns. Their
            // order must match the indexes 0..7 read in fetchNewsFromCursor.
            cursor = dbService.getDatabase().query("posts",
                    new String[]{"id, title, text, date, type, image_url, post_abstract, author_id"},
                    "type=?", new String[]{type}, null, null, "date DESC, id DESC",
                    buildLimitStatement(limit));

            // Posts are read first and the cursor is left open. Geo rows are then loaded with one
            // query per post.
            List<NewsCollector.New> news = fetchNewsFromCursor(cursor);

            // `news` list contains all necessary information to recover their geo data, which is stored in separate db table
            for (NewsCollector.New post: news)
                selectGeoInfo(post);

            return news;

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Gets news (posts) from database by post type and with interval from [to] date
     * Ordering in descending order of date
     *
     * @param type post type
     * @param from start
     * @param to end
     * @return news (posts) from database
     */
    public List<NewsCollector.New> selectPostsByDate(String type, Date from, Date to) {
        Cursor cursor = null;

        try {
            // Both dates must be non-null; they are dereferenced here before the query runs.
            Log.d("MRCContent", "Select posts by date: from " + from.toString() + " to " + to.toString());
            cursor = dbService.getDatabase().query("posts",
                    new String[]{"id, title, text, date, type, image_url, post_abstract, author_id"},
                    "type=? AND ?<=date AND date<=?",
                    new String[]{type, dbDateFormat.format(from), dbDateFormat.format(to)},
                    null, null, "date DESC, id DESC", null);

            List<NewsCollector.New> news = fetchNewsFromCursor(cursor);

            // `news` list contains all necessary information to recover their geo data, which is stored in separate db table
            for (NewsCollector.New post: news)
                selectGeoInfo(post);

            return news;

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

    }

    /**
     * Gets news (posts) from database by post type up to [to] date
     * Ordering in descending order of date
     * Takes at most [days] newest calendar days that have posts not later than [to] and selects
     * every post from the start of the oldest of these days up to [to]. Without matching posts
     * the range is from the epoch to [to]
     *
     * @param type post type
     * @param to end
     * @param days interval
     * @return news (posts) from database
     */
    public List<NewsCollector.New> selectPostsByDate(String type, Date to, Integer days) {
        Cursor cursor = null;

        try {
            Log.d("MRCContent", "Select posts by date: to " + to.toString() + " for " + days + " days");
            // Distinct date values, newest first, read until a day beyond the [days] newest ones.
            cursor = dbService.getDatabase().query(true, "posts",
                    new String[]{"date"},
                    "date <= ? AND type = ?",
                    new String[]{dbDateFormat.format(to), type},
                    null, null, "date DESC", null);

            //defaults range of dates
            Date from_range = new Date(0);
            int daysFound = 0;

            // from_range ends as the earliest post of the oldest day taken.
            while (cursor.moveToNext()) {
                Date date = dbDateFormat.parse(cursor.getString(0));
                if (!MiscUtils.isSameDay(date, from_range) && ++daysFound > days)
                    break;
                from_range = date;
            }

            // The start of that day, so that the day is taken whole.
            Calendar dayStart = Calendar.getInstance();
            dayStart.setTime(from_range);
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);

            // The overload matches both ends inclusively.
            return selectPostsByDate(type, dayStart.getTime(), to);

        } catch (ParseException e) {
            // DatabaseException escapes this method without a throws clause, so it is unchecked.
            throw new DatabaseException(e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Получает ID существующих новостей
     *
     * @return ID всех новостей
     */
    public List<Integer> selectAllPostIds() {
        Cursor c = null;
        List<Integer> ids = new ArrayList<Integer>();
        try {
            // This has no type filter, so ids of every post type are returned.
            c = dbService.getDatabase().query("posts", new String[]{"id"}, null, null, null, null, null);
            while (c.moveToNext())
                ids.add(c.getInt(0));
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return ids;
    }

    /**
     * Gets news (one post) by id from database
     *
     * @param id id field of post from database
     * @return new (one post) with title, text, date, image url and author from database
     */
    public NewsCollector.New selectNew(int id) {
        Cursor c;
        NewsCollector.New new_item = null;

        Log.d("MRCContent", "Selecting news with id " + id);

        // The column order differs from fetchNewsFromCursor: index 4 is image_url and 5 is
        // author_id. The post type and abstract are not read.
        c = dbService.getDatabase().query("posts",
                new String[]{"id", "title", "text", "date", "image_url", "author_id"},
                "id='" + id + "'", null, null, null, null);
        c.moveToFirst();
        try {
            new_item = new NewsCollector.New();
            new_item.setTitle(c.getString(1));
            new_item.setText(c.getString(2));
            try {
                new_item.setDate(dbDateFormat.parse(c.getString(3)));
            } catch (ParseException e) {
                // A date that fails to parse leaves the date unset, and the rest of the post is
                // still returned.
                e.printStackTrace();
            }
            new_item.setImageUrl(c.getString(4));
            // getInt returns 0 for a NULL author_id, so 0 is treated as having no author.
            if (c.getInt(5) != 0)
                new_item.setAuthor(dbService.getAuthorRepository().selectAuthor(c.getInt(5)));
        } finally {
            c.close();
        }
        return new_item;
    }

    /**
     * Select news with specific ID from content provider database
     *
     * @param cr_id id from content provider database
     * @return new item with id and image url from database, NULL if not found
     */
    public NewsCollector.New selectIdNew(int cr_id) {
        // The lookup is by the _id row key. The returned item carries the post's id column and its
        // image url.
        Cursor cursor = dbService.getDatabase().query("posts", new String[]{"_id", "id", "image_url"},
                "_id='" + cr_id + "'", null, null, null, null);
        NewsCollector.New new_item = null;
        if (cursor.moveToFirst()) {
            new_item = new NewsCollector.New();
            new_item.setId(cursor.getInt(1));
            new_item.setImageUrl(cursor.getString(2));
        }
        cursor.close();
        return new_item;
    }

    /**
     * Gets number of news(posts) saved in database with specific type
     *
     * @param type type of post
     * @return number of news(posts) saved in database with specific type
     */
    public int selectPostsCount(String type) {
        Cursor cursor = dbService.getDatabase().rawQuery("SELECT COUNT(*) FROM `posts` WHERE `type`=?", new String[] { type });
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Gets the date of the newest published post
     *
     * @return date of the newest published post. If no posts in database - null
     */
    public Date selectDateOfNewestPost() {
        Date maxDate = null;

        // The limit "0,1" keeps only the newest row.
        Cursor c = dbService.getDatabase().query("posts",
                new String[]{"date"},
                null, null, null, null,
                "date DESC", // descending order
                buildLimitStatement(0, 1)); // select one post

        try {
            if (c.moveToFirst())
                maxDate = dbDateFormat.parse(c.getString(0));
        } catch (ParseException e) {
            throw new DatabaseException(e);
        } finally {
            if (c != null)
                c.close();
        }

        return maxDate;
    }

    /**
     * Calculates date of the oldest post
     *
     * @return the date of the oldest post. If no posts in database - null
     */
    public Date selectDateOfOldestPost() {
        Date minDate = null;

        Cursor c = dbService.getDatabase().query("posts",
                new String[]{"date"},
                null, null, null, null,
                "date ASC", // ascending order
                buildLimitStatement(0, 1)); // select one post

        try {
            if (c.moveToFirst())
                minDate = dbDateFormat.parse(c.getString(0));
        } catch (ParseException e) {
            throw new DatabaseException(e);
        } finally {
            if (c != null)
                c.close();
        }

        return minDate;
    }

    /**
     * Delete all posts from database
     */
    public void deletePosts() {
        // Map rows go first, matching the order used by the other delete methods.
        dbService.getDatabase().delete("posts_map", null, null);
        dbService.getDatabase().delete("posts", null, null);
    }

    /**
     * Delete posts with specific type from database
     *
     * @param type type of post
     */
    public void deletePosts(String type) {
        // drop the authors of these posts as well, unless a post of another type keeps them
        dbService.getDatabase().delete("authors", "id IN (SELECT author_id FROM posts WHERE type = ?)"
                + " AND id NOT IN (SELECT author_id FROM posts WHERE type <> ? AND author_id IS NOT NULL)", new String[]{type, type});

        // The subquery reads posts to find the map rows. Deleting posts first would leave those
        // posts_map rows behind.
        dbService.getDatabase().delete("posts_map", "post_id IN (SELECT id FROM posts WHERE type = ?)", new String[]{type});
        dbService.getDatabase().delete("posts", "type = ?", new String[]{type});
    }

    /**
     * Delete posts before specific date with specific type
     *
     * @param to the date before which you want to delete the posts
     * @param type the type of post
     */
    public void deletePosts(Date to, String type) {
        // The comparison is strict, so posts dated exactly at to are kept.
        dbService.getDatabase().delete("posts_map", "post_id IN (SELECT id FROM posts WHERE date < ? AND type = ?)",
                new String[]{dbDateFormat.format(to), type});
        dbService.getDatabase().delete("posts", "date < ? AND type = ?",
                new String[]{dbDateFormat.format(to), type});
    }

    /**
     * Deletes posts from database by their ids
     *
     * @param postIds ids of post to delete from database
     */
    public void deletePosts(List<Integer> postIds) {
        dbService.getDatabase().delete("posts_map", "post_id IN ("+ MiscUtils.combine(postIds.toArray(), ", ") + ")", null);
        dbService.getDatabase().delete("posts", "id IN ("+ MiscUtils.combine(postIds.toArray(), ", ") + ")", null);
    }

    /**
     * Deletes posts of types "new" and "post" older than 28 days before the newest post
     */
    public void deleteOldPosts() {
        Date maxDate = selectDateOfNewestPost();

        if (maxDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(maxDate);
            // The calendar is lenient by default, so a negative day rolls back into the previous
            // year. Day 10 minus 28 becomes day -18, which is the 18th-from-last day of the prior
            // year. The time of day is kept.
            c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - NewsList.NEWS_MAX_DAYS_CACHED);

            Log.d("PostRepository", "Deleting posts older than " + c.getTime());

            // Only these two types are pruned, and posts of any other type stay.
            deletePosts(c.getTime(), "new");
            deletePosts(c.getTime(), "post");
        }
    }

    /**
     * Adds post to local database or update it if already exists
     *
     * @param post post
     * @return true if no update performed, i.e. post is new
     */
    public boolean addPostOrUpdate(NewsCollector.New post) {
        boolean isUpdate;

        Cursor cursor = dbService.getDatabase().query(
                "posts",
                new String[]{"id"},
                "id=?",
                new String[]{String.valueOf(post.getId())},
                null,
                null,
                null,
                null);

        isUpdate = cursor.moveToFirst();
        cursor.close();

        //New authors are added to database with corresponding news
        if (post.getAuthor() != null &&
                dbService.getAuthorRepository().selectAuthor(post.getAuthor().getId()) == null)
            dbService.getAuthorRepository().addAuthor(post.getAuthor());

        // Add geodata
        if (post.getGeoCords() != null)
            addPostGeoCoords(post.getId(), post.getGeoCords());

        if (post.getPostAbstract() != null)
            post.setPostAbstract(post.getPostAbstract().trim());

        // post.getAuthor can equal null
        final ContentValues contentValues = new ContentValues();
        contentValues.put("id", post.getId());
        contentValues.put("title", post.getTitle());
        contentValues.put("text", post.getText());
        contentValues.put("date", dbDateFormat.format(post.getDate()));
        contentValues.put("type", post.getType());
        contentValues.put("image_url", post.getImageUrl());
        contentValues.put("post_abstract", post.getPostAbstract());

        // post.getAuthor() is nullable
        if (post.getAuthor() != null)
            contentValues.put("author_id", post.getAuthor().getId());

        // isUpdate says whether the cursor drop some content, thus update it, else - insert in DB
        if (isUpdate)
            dbService.getDatabase().update("posts", contentValues, "id=?", new String[]{String.valueOf(post.getId())});
        else
            dbService.getDatabase().insert("posts", null, contentValues);

        // this new item is not in DB
        return !isUpdate;
    }

    /**
     * Replaces all map rows of the post. An empty array just clears them.
     */
    public void addPostGeoCoords(Integer postId, NewsCollector.GeoCords[] geoCords) {
        // we remove all previously added records to replace them with new ones actual for the current post
        dbService.getDatabase().delete("posts_map", "post_id = ?", new String[]{ postId.toString() });
        for (NewsCollector.GeoCords cord: geoCords) {
            // Добавляем координаты текущего поста
            final ContentValues cv = new ContentValues();
            cv.put("post_id", postId);
            cv.put("title", cord.getTitle());
            cv.put("latitude", cord.getLatitude());
            cv.put("longitude", cord.getLongitude());
            dbService.getDatabase().insert("posts_map", null, cv);
        }
    }

    /**
     * Always sets a non-null array, empty when there are no rows. It mutates the given post and
     * returns the same object. The post id must be non-null.
     */
    public NewsCollector.New selectGeoInfo(NewsCollector.New post) {
        Cursor cursor = null;

        try {
            cursor = dbService.getDatabase().query("posts_map",
                    new String[]{"title", "latitude", "longitude"}, "post_id = ?",
                    new String[]{ post.getId().toString() }, null, null, null);

            List<NewsCollector.GeoCords> geoCordsList = new ArrayList<NewsCollector.GeoCords>();
            while (cursor.moveToNext()) {
                NewsCollector.GeoCords geoCords = new NewsCollector.GeoCords();

                geoCords.setTitle(cursor.getString(0));
                geoCords.setLatitude(cursor.getDouble(1));
                geoCords.setLongitude(cursor.getDouble(2));

                geoCordsList.add(geoCords);
            }

            post.setGeoCords(geoCordsList.toArray(new NewsCollector.GeoCords[0]));

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return post;
    }


    /**
     * The cursor columns must be in the order id, title, text, date, type, image_url,
     * post_abstract, author_id. One unparsable date aborts the whole list.
     */
    private List<NewsCollector.New> fetchNewsFromCursor(Cursor cursor) {
        List<NewsCollector.New> newsList = new ArrayList<NewsCollector.New>();

        if (cursor.moveToFirst()) {
            do {
                final NewsCollector.New news = new NewsCollector.New();
                news.setId(cursor.getInt(0));
                news.setTitle(cursor.getString(1));
                news.setText(cursor.getString(2));
                try {
                    news.setDate(dbDateFormat.parse(cursor.getString(3)));
                } catch (ParseException e) {
                    throw new DatabaseException(e);
                }

                news.setType(cursor.getString(4));
                news.setImageUrl(cursor.getString(5));
                news.setPostAbstract(cursor.getString(6));

                // set news.author from posts.author_id
                if (!cursor.isNull(7))
                    news.setAuthor(dbService.getAuthorRepository().selectAuthor(cursor.getInt(7)));

                newsList.add(news);
            } while (cursor.moveToNext());
        }

        return newsList;
    }

    /**
     * Builds sql limit statement like offset,row_count
     *
     * @param rowCount offset and number of rows in db query with limit statement, or nothing
     * @return string limit statement like offset,row_count, empty if no values given
     */
    private String buildLimitStatement(Integer... rowCount) {
        // No arguments gives an empty string, which the query treats as no limit. With (0, 1) the
        // result is "0,1". Values after the second are ignored.
        if (rowCount.length == 0)
            return "";

        int offset = rowCount[0];
        int limit = rowCount[1];

        return new StringBuilder().append(offset).append(',').append(limit).toString();
    }
}
