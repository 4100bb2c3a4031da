/*
 * Turns a list of CommentsItem objects into list rows, each showing the comment's date, author
 * name, avatar and text. The adapter and its caller share one list: addSilently appends to it
 * without refreshing, so a caller can add a batch and then call notifyDataSetChanged once.
 */
package es.jaldelor.activity.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.list.CommentsItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentsItem> {
    protected final LayoutInflater inflater;
    /**
     * This is the same list object given to the ArrayAdapter constructor, so items appended here
     * are what getItem and getCount see.
     */
    private final List<CommentsItem> comments;

    public CommentAdapter(Context context, int textViewResourceId, LayoutInflater inflater, List<CommentsItem> comments) {
        super(context, textViewResourceId, comments);
        this.inflater = inflater;
        this.comments = comments;
    }

    public void addSilently(CommentsItem item) {
        comments.add(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentsItem commentItem = getItem(position);
        // A fresh row is inflated on each call, and convertView is not reused.
        View commentView = inflater.inflate(R.layout.comments_row, null);

        TextView dateView = (TextView) commentView.findViewById(R.id.comment_date);
        TextView authorNameView = (TextView) commentView.findViewById(R.id.comment_author);
        ImageView authorAvatarView = (ImageView) commentView.findViewById(R.id.avatar);
        TextView commentTextView = (TextView) commentView.findViewById(R.id.comment_text);

        // The date pattern comes from a string resource, so each locale's resources can change how
        // the date reads.
        dateView.setText(new SimpleDateFormat(getContext().getString(R.string.news_date_format_detailed)).format(commentItem.getDate()));
        authorNameView.setText(commentItem.getAuthor().getName());
        authorAvatarView.setImageBitmap((Bitmap) commentItem.getImage());
        commentTextView.setText(commentItem.getText());

        return commentView;
    }
}
