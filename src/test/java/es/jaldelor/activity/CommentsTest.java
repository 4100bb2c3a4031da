/*
 * Robolectric tests of an item's comments and of the login and registration that sending a comment
 * needs. @Before calls Device.startStandIn and Device.start, and @After calls Device.stop. The
 * tests type into EditTexts through type, click views, and follow each activity a click starts
 * with Device.next. Login state is read from ServerApi.getInstance().isAuthHashValid(). Order
 * matters: a send before login is refused with a toast and opens MRCLogin, and only a send after
 * the login finishes is listed.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import es.jaldelor.Device;
import es.jaldelor.MRCLogin;
import es.jaldelor.R;
import es.jaldelor.list.CommentsItem;
import es.jaldelor.server.ServerApi;

/** Comments of an item, and the login and registration that sending one needs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommentsTest {

    @Before
    public void standIn() throws Exception {
        Device.startStandIn();
        Device.start();
    }

    @After
    public void leave() {
        Device.stop();
    }

    /**
     * Casts the adapter item at the given position; position 0 is the newest comment, as the
     * checks after sending expect.
     */
    private static CommentsItem comment(ListView list, int position) {
        return (CommentsItem) list.getAdapter().getItem(position);
    }

    /**
     * Sets the text of the EditText with the given id; an id naming another kind of view throws
     * ClassCastException.
     */
    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void sendingACommentNeedsALoginThenListsIt() throws Exception {
        NewsList news = NewsTest.newsTab();
        ListView items = news.getListView();
        int row = NewsTest.position(items, "Polyethylene prices rise in Europe");
        // The click passes no view and uses the row as both position and id.
        items.performItemClick(null, row, row);
        NewsDetails details = (NewsDetails) Device.next(news);
        CommentList comments = (CommentList) Device.showTab(details, "news_comments");
        ListView list = comments.getListView();
        // The item has two comments before anything is sent.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Maria Ivanova", comment(list, 0).getAuthor().getName());
        assertNotNull("avatar", comment(list, 0).getImage());
        // reading comments logs nobody in
        assertFalse(ServerApi.getInstance().isAuthHashValid());

        type(comments, R.id.new_comment_text, "Prices in Asia went up too.");
        comments.findViewById(R.id.new_comment_btn).performClick();
        assertEquals("No auth_hash set", ShadowToast.getTextOfLatestToast());
        // The refused send started MRCLogin, and Device.next returns that activity.
        MRCLogin login = (MRCLogin) Device.next(comments);
        type(login, R.id.login, "reader@example.com");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the login screen, and the comments screen is used again
        // below.
        assertTrue(login.isFinishing());

        // The text is typed again so the second send carries it.
        type(comments, R.id.new_comment_text, "Prices in Asia went up too.");
        comments.findViewById(R.id.new_comment_btn).performClick();
        // settle runs the pending work so the sent comment is in the list before the list is read
        // again.
        Device.settle();
        list = comments.getListView();
        // The sent comment is now first of three and credited to the logged-in user, not to the
        // earlier author.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Prices in Asia went up too.", comment(list, 0).getText());
        assertEquals("Ivan Reader", comment(list, 0).getAuthor().getName());
    }

    @Test
    public void aWrongPasswordShowsTheServersNotificationAndRegistrationLogsIn() throws Exception {
        Device.launch(new Intent());
        // The login screen is built directly after the main screen has launched, not reached from
        // a comment.
        MRCLogin login = org.robolectric.Robolectric.buildActivity(MRCLogin.class).setup().get();
        type(login, R.id.login, "reader@example.com");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the login screen open and leaves the auth hash invalid.
        assertFalse(login.isFinishing());
        assertFalse(ServerApi.getInstance().isAuthHashValid());

        // This switches the screen to the registration form; registering an e-mail that is already
        // known is refused with the server's message.
        login.findViewById(R.id.text_registration).performClick();
        type(login, R.id.register_email, "reader@example.com");
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("A user with this e-mail is already registered", ShadowToast.getTextOfLatestToast());
        // System.nanoTime makes the e-mail differ on every run, so it is never already registered.
        type(login, R.id.register_email, "reader" + System.nanoTime() + "@example.com");
        type(login, R.id.register_name, "Nina");
        login.findViewById(R.id.btn_register).performClick();
        assertTrue(login.isFinishing());
        assertTrue(ServerApi.getInstance().isAuthHashValid());
    }
}
