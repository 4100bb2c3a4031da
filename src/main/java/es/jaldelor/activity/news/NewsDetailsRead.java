/*
 * Shows one news item in full. When the activity is created, it binds to DatabaseService through
 * the application context. Once the connection is made, it reads the item whose id came in the
 * intent. It fills the title, date and author views and builds an HTML page for a WebView, with a
 * picture floated beside the text. The picture is linked to a fake localhost address, which
 * CustomWebViewClient catches to open a full-size overlay instead of loading a page.
 * mrc_news_picture is set by displayNews and read later by showImage.
 */
package es.jaldelor.activity.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.helpers.ImageCache;

import java.io.File;
import java.text.SimpleDateFormat;

public class NewsDetailsRead extends Activity {

    private SimpleDateFormat newsDateFormat;
    private DatabaseServiceConnection serviceConnection;
    /**
     * After displayNews runs, this holds the cached file's absolute path, an empty string when the
     * picture is not cached, or null or empty when there is no picture at all.
     */
    private String mrc_news_picture;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_read);
        newsDateFormat = new SimpleDateFormat(getString(R.string.news_date_format_list));
        // Falls back to id 0 when the extra is missing.
        final int newsId = getIntent().getIntExtra("news_id", 0);
        // displayNews needs getService(), so it can only run from this callback, after the bind
        // has connected, and never directly from onCreate.
        serviceConnection = new DatabaseServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                super.onServiceConnected(name, service);
                displayNews(newsId);
            }
        };
        Intent intent = new Intent(this, DatabaseService.class);
        // Bound through the application context, so onDestroy must unbind through that same
        // context.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    private void displayNews(int newsId) {
        NewsCollector.New newsItem = serviceConnection.getService().getPostRepository().selectNew(newsId);
        TextView date = (TextView) findViewById(R.id.newsDetailsDate);
        TextView title = (TextView) findViewById(R.id.newsDetailsTitle);
        TextView author = (TextView) findViewById(R.id.newsDetailsAuthor);
        title.setText(newsItem.getTitle());
        date.setText(newsDateFormat.format(newsItem.getDate()));

        // Both the base URL and the history URL of the WebView are built under this directory.
        final File root = Environment.getExternalStorageDirectory();
        // The item's own image wins. The author's avatar is used only when the image URL is null
        // or empty and there is an author.
        mrc_news_picture = newsItem.getImageUrl();
        if ((mrc_news_picture == null || mrc_news_picture.length() == 0) && newsItem.getAuthor() != null) {
            mrc_news_picture = newsItem.getAuthor().getAvatar_url();
        }
        final ImageCache imageCache = ImageCache.getInstance();
        // Only a cached URL becomes a local file path. For example, an avatar URL that is not in
        // ImageCache becomes "", so the img tag is still written but has an empty src.
        if (mrc_news_picture != null && mrc_news_picture.length() > 0) {
            if (imageCache.isImageCached(mrc_news_picture)) {
                File pictureFile = imageCache.getCachedFileForUrl(mrc_news_picture);
                mrc_news_picture = pictureFile.getAbsolutePath();
            } else {
                mrc_news_picture = "";
            }
        }
        if (newsItem.getAuthor() != null) {
            author.setText(newsItem.getAuthor().getName());
        }
        try {
            String mrc_news = "/mrc/news";
            String html =
                    "<div>" +
                            "<div style=\"text-align:justify\"; >" +
                            "<a href=\"http://localhost/showImage\">" +
                            "<img style=\"float:right;width:40%;margin: 5px 0 5px 20px  ;" +
                            "box-shadow: 1px 1px 3px #C6C6C6;" +
                            "-webkit-box-shadow: 1px 1px 3px #C6C6C6;" +
                            "-moz-box-shadow: 1px 1px 3px #C6C6C6;\" ";
            html += "src=\"" + mrc_news_picture + "\">" +
                    "</a>" +
                    "<font size=\"2\">" +
                    newsItem.getText() +
                    "</font>" +
                    "</div>" +
                    "</div>";

            // When neither the item image nor the avatar URL is set, the page is rebuilt without
            // the link and img tag, so no picture box or tap target appears.
            if ((newsItem.getImageUrl() == null || newsItem.getImageUrl().length() == 0) &&
                    (newsItem.getAuthor() == null || newsItem.getAuthor().getAvatar_url() == null || newsItem.getAuthor().getAvatar_url().length() == 0)) {
                html = "<div>" +
                        "<div style=\"text-align:justify\"; >" +
                        "<font size=\"2\">" +
                        newsItem.getText() +
                        "</font>" +
                        "</div>" +
                        "</div>";
            }
            WebView webView = (WebView) findViewById(R.id.webwiev);
            // The file base URL lets relative references in the item's HTML text resolve against
            // the news folder in external storage.
            webView.loadDataWithBaseURL("file:///" + root + mrc_news + "/news.html",
                    html,
                    "text/html",
                    "UTF-8",
                    "file:///" + root + mrc_news + "/news.html");

            WebViewClient webViewClient = new CustomWebViewClient();
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.parse is given the plain absolute path from displayNews, with no scheme. The overlay
     * covers the screen until it is tapped.
     */
    private void showImage() {
        findViewById(R.id.image_popup_cover).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.image_popup_view)).setImageURI(Uri.parse(mrc_news_picture));
        findViewById(R.id.image_popup_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the cover hides it again. The listener is set anew on each
                // call.
                v.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returning true tells the WebView the URL was handled, so the fake localhost address is never
     * requested.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the picture's own link opens the popup; other links load as usual.
            if (!"http://localhost/showImage".equals(url))
                return false;
            showImage();
            return true;
        }
    }

    /**
     * A LeadingMarginSpan2 that indents only the first `lines` lines by `margin` pixels. All later
     * lines get no margin, and nothing is drawn in the margin.
     */
    class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int margin;
        private int lines;

        MyLeadingMarginSpan2(int lines, int margin) {
            this.margin = margin;
            this.lines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            if (first) {
                return margin;
            } else {
                return 0;
            }
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                      int top, int baseline, int bottom,
                                      CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
        }
    }
}
