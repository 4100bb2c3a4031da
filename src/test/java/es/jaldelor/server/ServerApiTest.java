/*
 * Robolectric tests of ServerApi against the server that Device.startStandIn starts, each set up
 * in one order: the device, a DatabaseService created through a ServiceController, Watch on that
 * database, and then ServerApi bound to the Global and the same database. Teardown releases them
 * in reverse order: ServerApi, Watch, then the service. The tests cover parsing a posts page,
 * login and the stored auth hash, calls refused without a session, logout, the host check of the
 * HTTPS socket factory, and crash reports.
 */
package es.jaldelor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.Device;
import es.jaldelor.Global;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.helpers.watch.Watch;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.net.ssl.SSLException;

/** ServerApi, initialised as Launcher does, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerApiTest {
    private ServiceController<DatabaseService> service;
    private DatabaseService db;
    private ServerApi api;

    @Before
    public void initAsLauncherDoes() throws Exception {
        Device.startStandIn();
        Global global = Device.start();
        service = Robolectric.buildService(DatabaseService.class).create();
        // Watch and ServerApi are handed this same instance, so a test can read what ServerApi
        // stored through db, as the login test does with the auth hash.
        db = service.get();
        Watch.init(db);
        api = ServerApi.init(global, db);
    }

    @After
    public void shutdown() {
        ServerApi.shutdown();
        Watch.shutdown();
        service.destroy();
    }

    /**
     * Posts of type post must each carry an author name and a date before now; items of type new
     * carry no author, and the first one has an image and a first geo point at latitude 51.2194,
     * within 1e-6.
     */
    @Test
    public void postsPageParsesWithDatesAndAuthors() throws Exception {
        assertTrue(ServerApi.isNetworkAvailable());
        NewsCollector posts = api.getPostsList(new Date(), 2, "post");
        assertFalse(posts.isError());
        assertTrue(posts.getData().length > 0);
        for (NewsCollector.New post : posts.getData()) {
            assertEquals("post", post.getType());
            assertTrue(post.getDate().before(new Date()));
            assertNotNull(post.getAuthor().getName());
        }
        // news items come without an author, and the first one with its picture and place
        NewsCollector.New news = api.getPostsList(new Date(), 2, "new").getData()[0];
        assertNull(news.getAuthor());
        assertTrue(news.hasImage());
        assertEquals(51.2194, news.getGeoCords()[0].getLatitude(), 1e-6);
    }

    /**
     * A wrong password throws with the server's message and leaves no valid hash; the right one
     * stores a 32-character hash in user settings, and an authenticated call made afterwards
     * leaves getAuthHash equal to that stored hash.
     */
    @Test
    public void loginStoresTheHashOnlyForTheRightPassword() throws Exception {
        try {
            api.authenticate("reader@example.com", "wrong");
            fail();
        } catch (AuthenticationFailedException e) {
            assertEquals("Wrong e-mail or password", e.getMessage());
        }
        assertFalse(api.isAuthHashValid());
        api.authenticate("reader@example.com", "secret");
        String hash = db.getUserSettingsRepository().getAuthHash();
        assertEquals(32, hash.length());
        // an authenticated call carries the session's hash back
        assertTrue(api.getCountries().getData().length > 0);
        assertEquals(hash, api.getAuthHash());
    }

    /**
     * No authenticate call comes first, so the refusal arrives as AuthenticationFailedException
     * carrying the server's message, not as an error result.
     */
    @Test
    public void authenticatedCallWithoutSessionFails() throws Exception {
        try {
            api.getDirections();
            fail();
        } catch (AuthenticationFailedException e) {
            assertEquals("Please log in to see the markets", e.getMessage());
        }
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheHash() throws Exception {
        api.authenticate("reader@example.com", "secret");
        String hash = api.getAuthHash();
        api.logoutUser();
        assertNull(api.getAuthHash());
        api.setAuthHash(hash);
        try {
            api.getProductTypes();
            fail("the session is over");
        } catch (AuthenticationFailedException e) {
            assertEquals("Please log in to see the markets", e.getMessage());
        }
    }

    /**
     * The hostname verifier is taken from the https scheme of Request's shared client; a
     * certificate naming the host passes, one naming another host must raise SSLException, and the
     * empty catch is the passing case.
     */
    @Test
    public void theBackendsCertificateMustBeIssuedForItsHost() throws Exception {
        X509HostnameVerifier verifier = ((SSLSocketFactory) Request.getClient().getConnectionManager()
                .getSchemeRegistry().getScheme("https").getSocketFactory()).getHostnameVerifier();
        verifier.verify("api.app-backend.example", new String[] {"api.app-backend.example"}, null);
        try {
            verifier.verify("api.app-backend.example", new String[] {"www.example.com"}, null);
            fail("a certificate of another host");
        } catch (SSLException e) {
        }
    }

    @Test
    public void crashReportReachesTheServer() throws Exception {
        // nanoTime makes the trace unique, so the check finds this run's report and not an older
        // one kept in the same log.
        String trace = "java.lang.IllegalStateException at " + System.nanoTime();
        api.sendCrashReport(trace);
        // The log under target is read right after sendCrashReport returns, so the report has to
        // be written by then for the check to pass.
        String kept = new String(Files.readAllBytes(new File("target/android_crashes.log").toPath()), "UTF-8");
        assertTrue(kept.contains(trace));
    }
}
