/*
 * Holds one process-wide Apache HTTP client that every request shares. initClient must run once
 * before get or post. close shuts the client down and clears it, after which initClient may run
 * again. Plain HTTP goes through the default socket factory. HTTPS goes through a factory whose
 * trust store is a bundled keystore and whose hostname check first limits hosts to one fixed
 * domain. Both get and post run synchronously on the calling thread and wrap the raw response in
 * Response.
 */
package es.jaldelor.server;

import android.content.Context;

import es.jaldelor.R;
import es.jaldelor.http.request.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class Request {

    /**
     * 30,000 milliseconds, used for both the connect timeout and the socket read timeout.
     */
    public final static int TIMEOUT = 30 * 1000; 

    /**
     * Null before initClient and after close; getClient relies on this to detect misuse.
     */
    private static HttpClient client;
    
    public static void initClient(Context context) {
        // A second call without close in between throws, so an existing client and its pool are
        // never silently replaced.
        if (client != null)
            throw new IllegalStateException("initClient() should be the first call on Request");
        
        HttpParams httpParameters = new BasicHttpParams();
        httpParameters.setIntParameter("maxConnectionsPerHost", 10);
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", getMrcSslSocketFactory(context), 443));

        // A thread-safe pooled manager lets concurrent callers share the single static client.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        
        client = new DefaultHttpClient(cm, httpParameters);
    }

    protected static HttpClient getClient() {
        if (client == null)
            throw new IllegalStateException("Make sure that initClient() is the first call on Request"); 
        return client;
    }
    
    public static Response get(String url) throws IOException, JSONException {
        HttpGet get = new HttpGet(url);
        // IOExceptions from execute propagate unchanged; JSONException is declared for the
        // Response constructor.
        return new Response(getClient().execute(get));
    }

    public static Response post(String url, Map<String, String> postParams) 
            throws IOException, JSONException {
        HttpPost post = new HttpPost(url);
        
        // Each map entry becomes one form field, encoded as UTF-8
        // application/x-www-form-urlencoded. An empty map sends an empty body, and a null map
        // fails at entrySet.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> postParam : postParams.entrySet()) {
          params.add(new BasicNameValuePair(postParam.getKey(), postParam.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        
        return new Response(getClient().execute(post));
    }

    public static void close() {
        // Calling close again does nothing. Shutdown releases the pooled connections, and
        // resetting to null lets initClient run again.
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }
    
    // Trusts only the certificates bundled in the raw keystore resource
    private static SSLSocketFactory getMrcSslSocketFactory(Context context) {

        KeyStore trusted;
        InputStream in;
        SSLSocketFactory ssf = null;

        try {
            // The bundled resource must be in BKS format, or getInstance or load fails.
            trusted = KeyStore.getInstance("BKS");
            in = context.getResources().openRawResource(R.raw.mrc_store);
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                // The finally block closes the stream even when load throws.
                if (in != null) {
                    in.close();
                }
            }
            // The keystore is passed as the trust store, so server chains are checked against it
            // and not against the platform defaults.
            ssf = new SSLSocketFactory(trusted);
            ssf.setHostnameVerifier(new MrcHostnameVerifier());
        } catch (Exception e) {
            // Any failure (missing resource, wrong format, failed load) becomes an AssertionError
            // that initClient does not catch, so client setup aborts.
            throw new AssertionError(e);
        }
        return ssf;
    }

    /**
     * Replaces the factory's default hostname check. The strict flag passed to AbstractVerifier
     * makes a wildcard cover only one label, so "*.foo.com" matches "a.foo.com" but not
     * "a.b.foo.com".
     */
    private static class MrcHostnameVerifier extends AbstractVerifier {
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
             // The domain itself passes by equality, and subdomains pass only through the
             // leading-dot suffix. A name that merely ends with the same letters, without a dot
             // boundary, is rejected.
             if(!host.equals("app-backend.example") && !host.endsWith(".app-backend.example"))
                 throw new SSLException("Hostname is not app-backend.example or its subdomain");  
             // The certificate must also be issued for that host.
             verify(host, cns, subjectAlts, true);
         }
    }
}
