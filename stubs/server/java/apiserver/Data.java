/*
 * Part of the stand-in API server (see StandInServer): the news, posts, comments, users, ticker
 * and radio of data.json, with the queries the mobile API answers.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Data {
    final JsonObject radio;
    final List<JsonObject> countries = new ArrayList<JsonObject>();
    final List<JsonObject> directions = new ArrayList<JsonObject>();
    final List<JsonObject> productTypes = new ArrayList<JsonObject>();
    final Market market;
    private final Map<Integer, Map<String, Object>> authors = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    private final Map<Integer, JsonObject> postGeo = new LinkedHashMap<Integer, JsonObject>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> ticker = new ArrayList<JsonObject>();

    /** Dates in the data are minutes before the moment the server starts. */
    Data(JsonObject json) {
        long now = System.currentTimeMillis();
        for (JsonElement e : StandInServer.array(json, "authors")) {
            JsonObject a = e.getAsJsonObject();
            addAuthor(a.get("id").getAsInt(), a.get("name").getAsString(), a.get("avatar_url").getAsString());
        }
        for (JsonElement e : StandInServer.array(json, "posts")) {
            JsonObject p = e.getAsJsonObject();
            Map<String, Object> post = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"id", "title", "text", "type", "image_url", "post_abstract"})
                post.put(key, p.get(key).isJsonNull() ? null : p.get(key).getAsString());
            post.put("id", p.get("id").getAsInt());
            post.put("date", new Date(now - p.get("minutes_ago").getAsLong() * 60000));
            post.put("author", p.get("author_id").isJsonNull() ? null : authors.get(p.get("author_id").getAsInt()));
            post.put("geo_cords", p.get("geo_cords"));
            posts.add(post);
        }
        for (JsonElement e : StandInServer.array(json, "comments")) {
            JsonObject c = e.getAsJsonObject();
            comments.add(comment(c.get("id").getAsInt(), c.get("post_id").getAsInt(), c.get("author_id").getAsInt(),
                    new Date(now - c.get("minutes_ago").getAsLong() * 60000), c.get("text").getAsString()));
        }
        for (JsonElement e : StandInServer.array(json, "users"))
            users.put(e.getAsJsonObject().get("login").getAsString(), e.getAsJsonObject());
        for (JsonElement e : StandInServer.array(json, "ticker"))
            ticker.add(e.getAsJsonObject());
        for (JsonElement e : StandInServer.array(json, "countries"))
            countries.add(e.getAsJsonObject());
        for (JsonElement e : StandInServer.array(json, "directions"))
            directions.add(e.getAsJsonObject());
        for (JsonElement e : StandInServer.array(json, "product_types"))
            productTypes.add(e.getAsJsonObject());
        radio = json.getAsJsonObject("radio");
        market = new Market(json, this);
    }

    private void addAuthor(int id, String name, String avatarUrl) {
        Map<String, Object> author = new LinkedHashMap<String, Object>();
        author.put("id", id);
        author.put("name", name);
        author.put("avatar_url", avatarUrl);
        authors.put(id, author);
    }

    private Map<String, Object> comment(int id, int postId, int authorId, Date date, String text) {
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("id", id);
        comment.put("post_id", postId);
        comment.put("date", date);
        comment.put("text", text);
        comment.put("author", authors.get(authorId));
        return comment;
    }

    Map<String, Object> post(int id) {
        for (Map<String, Object> post : posts)
            if (post.get("id").equals(id))
                return post;
        return null;
    }

    private static Date date(Map<String, Object> item) {
        return (Date) item.get("date");
    }

    private static final Comparator<Map<String, Object>> NEWEST_FIRST = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            int byDate = date(b).compareTo(date(a));
            return byDate != 0 ? byDate : (Integer) b.get("id") - (Integer) a.get("id");
        }
    };

    private static <T> List<T> page(List<T> items, Integer offset, Integer limit) {
        int from = Math.min(offset == null ? 0 : offset, items.size());
        int to = limit == null ? items.size() : Math.min(from + limit, items.size());
        return new ArrayList<T>(items.subList(from, to));
    }

    /**
     * Posts of the type (any type when none is given) dated from..to, newest first. With days, only
     * those of the newest days that have posts up to to.
     */
    synchronized List<Map<String, Object>> posts(String type, Date from, Date to, Integer days, Integer offset, Integer limit) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : posts)
            if ((type == null || type.equals(post.get("type"))) && (from == null || !date(post).before(from))
                    && (to == null || !date(post).after(to)))
                found.add(post);
        found.sort(NEWEST_FIRST);
        if (days != null) {
            Set<Long> newestDays = new LinkedHashSet<Long>();
            for (Map<String, Object> post : found)
                if (newestDays.size() < days)
                    newestDays.add(day(date(post)));
            found.removeIf(post -> !newestDays.contains(day(date(post))));
        }
        return page(found, offset, limit);
    }

    private static long day(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Comments of the post (of all posts when none is given), newest first. */
    synchronized List<Map<String, Object>> comments(Integer postId, Integer offset, Integer limit) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments)
            if (postId == null || postId.equals(comment.get("post_id")))
                found.add(comment);
        found.sort(NEWEST_FIRST);
        return page(found, offset, limit);
    }

    synchronized Map<String, Object> addComment(Integer postId, int authorId, String text) {
        Map<String, Object> comment = comment(comments.size() + 1, postId == null ? 0 : postId, authorId, new Date(), text);
        comments.add(comment);
        return comment;
    }

    /** The author id of the user, or null when login or password is wrong. */
    synchronized Integer login(String login, String password) {
        JsonObject user = login == null ? null : users.get(login);
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password))
            return null;
        return user.get("author_id").getAsInt();
    }

    synchronized boolean userExists(String login) {
        return users.containsKey(login.trim());
    }

    /** Makes a user, with an author of its own for its comments; returns the author's id. */
    synchronized int register(String email, String name, String surname) {
        int id = authors.size() + 1;
        String fullName = ((name == null ? "" : name) + " " + (surname == null ? "" : surname)).trim();
        addAuthor(id, fullName.isEmpty() ? email : fullName,
                "http://images.app-backend.example:8080/images/avatar-" + ((id - 1) % 4 + 1) + ".png");
        JsonObject user = new JsonObject();
        user.addProperty("login", email.trim());
        user.addProperty("author_id", id);
        users.put(email.trim(), user);
        return id;
    }

    /** Ticker rows; the growth and its colour follow the sign of the price change. */
    List<Map<String, Object>> ticker() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject t : ticker) {
            double change = t.get("change").getAsDouble();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("polymer", t.get("polymer").getAsString());
            row.put("price", t.get("price").getAsString());
            row.put("growth", change > 0 ? "up" : change < 0 ? "down" : "stable");
            row.put("color", Market.color(change));
            rows.add(row);
        }
        return rows;
    }
}
