/*
 * Fetches a page of comments from the server and turns them into CommentsItem objects for a
 * CommentAdapter. The background step calls ServerApi and looks up each comment's author in the
 * local author repository, adding the author if unknown. It also gets the avatar through
 * ImageCache, and the finished items wait in loadedItems. After the load the progress bar is
 * hidden, and the whole batch is appended to the adapter with a single refresh.
 */
package es.jaldelor.activity.comments;

import android.view.View;
import android.widget.ProgressBar;

import es.jaldelor.collector.CommentsCollector;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.ImageCache;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.list.CommentsItem;
import es.jaldelor.server.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class LoadCommentsFromServerTask extends WatchableAsyncTask<Integer, Integer, Integer> {
    /**
     * Returned from background in place of a comment count when the server call throws.
     */
    public static final int PROGRESS_LOAD_FAILED = -1;

    private final DatabaseServiceConnection serviceConnection;
    private ImageCache imageCache;
    private final CommentAdapter commentAdapter;
    private ProgressBar loadingProgressBar;
    /** Items made in background, handed to the adapter on the UI thread. */
    private final List<CommentsItem> loadedItems = new ArrayList<CommentsItem>();

    public LoadCommentsFromServerTask(DatabaseServiceConnection serviceConnection, ImageCache imageCache, CommentAdapter commentAdapter, ProgressBar loadingProgressBar) {
        this.serviceConnection = serviceConnection;
        this.imageCache = imageCache;
        this.commentAdapter = commentAdapter;
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The adapter gets the whole batch and is refreshed only here, on the UI thread.
        loadingProgressBar.setVisibility(View.INVISIBLE);
        for (CommentsItem commentItem : loadedItems)
            commentAdapter.addSilently(commentItem);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected Integer background(Integer... params) {
        // params[0] is the limit and params[1] the offset, as the message says, and an optional
        // params[2] selects one post.
        if (params == null || params.length < 2) {
            throw new IllegalArgumentException("At least two parameters should be given: limit and offset");
        }

        // A value of -1 means no post filter. For execute(20, 0, 5) the comments of post 5 are
        // requested, while execute(20, 0) and execute(20, 0, 0) both request the unfiltered list.
        int postId = -1;
        if (params.length > 2
            && params[2] > 0) {
            postId = params[2];
        }

        int processed = 0;
        CommentsCollector result;
        try {
            if (postId == -1)
                result = ServerApi.getInstance().getCommentsList(params[0], params[1]);
            else
                result = ServerApi.getInstance().getCommentsList(params[0], params[1], params[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return PROGRESS_LOAD_FAILED;
        }

        // A response with no data array yields 0, not a failure.
        if (result.getData() != null) {
            processed = result.getData().length;

            for (CommentsCollector.Comment comment : result.getData()) {
                CommentsItem commentItem = new CommentsItem();
                commentItem.setId(comment.getId());
                commentItem.setDate(comment.getDate());
                commentItem.setText(comment.getText());

                // Authors are looked up by id first, so an author already stored is not added
                // again.
                NewsCollector.Author author = serviceConnection.getService().getAuthorRepository().selectAuthor(comment.getAuthor().getId());
                if (author == null) {
                    author = serviceConnection.getService().getAuthorRepository().addAuthor(comment.getAuthor());
                }
                commentItem.setAuthor(author);

                commentItem.setImage(imageCache.getImage(comment.getAuthor().getAvatar_url()));

                loadedItems.add(commentItem);
            }
        }

        // The count equals the length of the data array, for example 20 for a full page of 20
        // comments.
        return processed;
    }
}
