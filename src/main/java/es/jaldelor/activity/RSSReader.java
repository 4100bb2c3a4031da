/*
 * Shows a remote list page inside a WebView with JavaScript enabled, mirrors the page's loading
 * progress in the activity's window progress indicator, and shows a short toast with the error
 * text when a load fails.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import es.jaldelor.R;

/**
 * RSS reader.
 * Currently this activity works in a browser mode. It displays the
 * RSS list page in a WebView.
 * 
 */
public class RSSReader extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_reader);
        // creating new WebView
        WebView wv = (WebView) findViewById(R.id.rss_web_view);
        wv.getSettings().setJavaScriptEnabled(true);
        final RSSReader reader = this;
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress)   {
                // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so 55 percent becomes 5500.
                reader.setProgress(progress * 100);
            }
        });
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast text is the error description passed in by the WebView.
                Toast.makeText(reader, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        wv.loadUrl("http://news.example/mobile_api/rss_reader/get_list/");
    }
}
