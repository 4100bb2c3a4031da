/*
 * Lists comments fetched from the server in pages, and when opened for one news item it also lets
 * the user post a comment. onCreate builds the adapter, starts a background load of the first
 * page, and binds the database service through the connection shared with the load task; onDestroy
 * unbinds it. After a successful post, the list is rebuilt with a fresh adapter and loaded again
 * from the start.
 */
package es.jaldelor.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.comments.CommentAdapter;
import es.jaldelor.activity.comments.LoadCommentsFromServerTask;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.ImageCache;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.util.ArrayList;

public class CommentList extends ListActivity implements View.OnClickListener {
    /**
     * Page size, passed to the load task as the second of its three parameters.
     */
    public static final int COMMENTS_PER_LOAD = 20;

    private Global application;
    private CommentAdapter commentItemAdapter;
    private ProgressBar loadingProgressBar;
    private Integer newsId;
    private DatabaseServiceConnection serviceConnection;
    private ImageCache imageCache;

    /**
     * Initialise comment list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        commentItemAdapter = new CommentAdapter(this, 0, (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE), new ArrayList<>());
        setListAdapter(commentItemAdapter);

        this.imageCache = ImageCache.getInstance();
        this.application = (Global) getApplication();
        this.loadingProgressBar = (ProgressBar) findViewById(R.id.comments_loading_progress_bar);
        this.serviceConnection = new DatabaseServiceConnection();
        // Gives -1 when the extra is missing, and that value is still passed to the load task as
        // the news id.
        this.newsId = getIntent().getIntExtra("news_id", -1);

        // Only a positive id turns on single-news mode. Without it the header stays visible and
        // the new-comment button gets no listener.
        if (newsId > 0) {

            modifyUiPerOneNews();
        }

        // The task parameters are the offset (0), the page size and the news id.
        new LoadCommentsFromServerTask(serviceConnection, imageCache, commentItemAdapter, loadingProgressBar).execute(new Integer[]{0, COMMENTS_PER_LOAD, newsId});

        Intent intent = new Intent(this, DatabaseService.class);
        // Bound on the application context, so the binding must be released explicitly, which
        // onDestroy does on that same context.
        getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void modifyUiPerOneNews() {

        findViewById(R.id.comments_header).setVisibility(View.GONE);
        Button new_comment_button = (Button) findViewById(R.id.new_comment_btn);
        new_comment_button.setOnClickListener(this);
    }

    /**
     * Executes submit new comment.
     */
    private void submitNewComment() {

        EditText comment_text_view = (EditText) findViewById(R.id.new_comment_text);
        String comment_text = comment_text_view.getText().toString().trim();

        try {

            // Runs on the calling thread, which is the UI thread, because onClick calls this
            // method.
            ServerApi.getInstance().submitNewComment(comment_text, newsId.toString());
            comment_text_view.setText("");

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Replacing the adapter instead of clearing the old one makes the reload start from an
            // empty list at offset 0.
            commentItemAdapter = new CommentAdapter(CommentList.this, 0, (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE), new ArrayList<>());
            setListAdapter(commentItemAdapter);

            new LoadCommentsFromServerTask(serviceConnection, imageCache, commentItemAdapter, loadingProgressBar).execute(new Integer[]{0, COMMENTS_PER_LOAD, newsId});

        } catch (ServerCallException e) {

            // A failed server call is only logged, and the typed text stays in the box for another
            // try.
            e.printStackTrace();

        } catch (AuthenticationFailedException e) {

            application.makeToast(e.getMessage());
            // When authentication fails, the server's message is shown and the user is sent to the
            // login screen.
            Global.goToLoginFromTab(this);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    public void onClick(View src) {

        switch (src.getId()) {

            case R.id.new_comment_btn:

                submitNewComment();
                break;
        }
    }
}
