/*
 * Plays the radio through the server's full web player page in a WebView, and shows a loading
 * label until the page has fully loaded. The stream info is fetched with a blocking call in
 * onCreate. If the fetch fails, the label shows the offline text and no page is loaded. Both back
 * and destroy tear the WebView down through shutdownWebView.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.collector.MRCRadioCollector;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

public class MRCWebRadio
		extends Activity {

	private TextView loader;
	private MRCRadioCollector.MRCRadioStream streamInfo;
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrc_web_radio);

		loader = (TextView) findViewById(R.id.mrc_player_loader);

		if (loadStreamInfo()) {
			
			wv = (WebView) findViewById(R.id.mrc_player);
	        wv.getSettings().setJavaScriptEnabled(true);
	        wv.getSettings().setAllowFileAccess(true);
	        // Plugins are enabled for the embedded player page and switched off again before
	        // destroy.
	        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
	
	        @SuppressWarnings("deprecation")
			WebChromeClient webChromeClient = new WebChromeClient() {
	            public void onProgressChanged(WebView view, int progress) {
	
	                // Only a fully loaded page hides the loader.
	                if (progress == 100) {
	
	                	loader.setVisibility(View.GONE);
	                }
	            }
	        };
	
	        wv.setWebChromeClient(webChromeClient);
	        wv.loadUrl(streamInfo.getFullPlayerUrl());

		} else {

			loader.setText(getString(R.string.mrc_radio_offline));
		}
	}

	@Override
	public void onBackPressed() {

		shutdownWebView();
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		shutdownWebView();
	}

	@SuppressWarnings("deprecation")
	private void shutdownWebView() {

		if (wv != null) {
	        wv.getSettings().setPluginState(WebSettings.PluginState.OFF);
	        wv.destroy();
	        // Clearing the reference lets onBackPressed and then onDestroy both call this without
	        // destroying twice.
	        wv = null;
		}
	}

	private boolean loadStreamInfo() {

		boolean loaded = true;

		try {

			// A blocking server call; an IllegalStateException is treated like a server failure.
			streamInfo = ServerApi.getInstance().getMRCRadioStreamInfo().getData();

		} catch (ServerCallException e) {

			e.printStackTrace();
			loaded = false;

		} catch (IllegalStateException e) {

			e.printStackTrace();
			loaded = false;
		}

		return loaded;
	}
}
