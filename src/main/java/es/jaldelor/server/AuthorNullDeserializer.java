/*
 * Gson deserializer that turns an author JSON object into an author instance. It returns null
 * instead of an empty author when the object has no usable id.
 */
package es.jaldelor.server;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.jaldelor.collector.NewsCollector;

import java.lang.reflect.Type;

public class AuthorNullDeserializer implements JsonDeserializer<NewsCollector.Author> {

    @Override
    public NewsCollector.Author deserialize(JsonElement json, Type sourceType, JsonDeserializationContext context)
                                                          throws JsonParseException {
        // Stays null unless the id check passes, which is what gets returned for a missing or
        // JSON-null id.
        NewsCollector.Author author = null;
        // Throws if the element is not a JSON object.
        JsonObject authorObject = json.getAsJsonObject();
        // Checks both cases: get returns null when the key is absent, and isJsonNull covers an
        // explicit null.
        if (authorObject.get("id") != null && !authorObject.get("id").isJsonNull()) {
            author = new NewsCollector.Author();
            author.setId(authorObject.get("id").getAsInt());
            // Once an id is present, name and avatar_url must be present non-null strings;
            // otherwise these lines throw instead of returning null.
            author.setName(authorObject.get("name").getAsString());
            author.setAvatar_url(authorObject.get("avatar_url").getAsString());
        }
        return author;
    }
}
