package es.jaldelor.http.request;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The reply of one HTTP request. Its body is read whole at once, which also hands the connection
 * back to the pool.
 */
public class Response {
    private final String body;

    public Response(HttpResponse response) throws IOException {
        body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    public String getBody() {
        return body;
    }
}
