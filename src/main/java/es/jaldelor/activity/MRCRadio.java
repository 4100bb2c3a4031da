/*
 * Runs radio playback through a service object owned by the application, with play, pause and stop
 * controls, a page of running text and a progress bar. onCreate gives the service this screen's
 * WebView and buffering listener, then fetches the stream info from the server. Start passes the
 * stream URL to the service, posts an ongoing notification and starts a thread that reads the play
 * position every second. Stop cancels the notification.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import es.jaldelor.Global;
import es.jaldelor.Launcher;
import es.jaldelor.R;
import es.jaldelor.audio.MRCRadioService;
import es.jaldelor.collector.MRCRadioCollector;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

public class MRCRadio 
	extends Activity 
	implements View.OnClickListener, 
	           Runnable, 
	           MediaPlayer.OnBufferingUpdateListener {

    /**
     * createNotification posts and removeNotification cancels the notification by this id.
     */
    private static final int NOTIFICATION_ID = 1;

    private Button buttonStart, buttonStop, buttonPause;
    private boolean runningTextInited = false;
    /**
     * Set by loadStreamInfo; it is null if that fetch never succeeded, and start checks for this.
     */
    private MRCRadioCollector.MRCRadioStream streamInfo;
    private WebView runningText;
    private Global application;
    private MRCRadioService radioService;
    Notification notification;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrc_radio);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        application = (Global) getApplication();
        radioService = application.getMRCRadioService();

        runningText = (WebView) findViewById(R.id.running_text);
        // The service keeps this WebView, so the JavaScript calls in onClick reach the page shown
        // on this screen.
        radioService.setRunningString(runningText);
        
        progressBar = (ProgressBar) findViewById(R.id.mrc_radio_progress);

        if (progressBar.getProgress() < 1) {

        	progressBar.setProgress(0);
        }

        // Buffering percentages from the shared player go to this screen's secondary progress.
        radioService.getPlayer().setOnBufferingUpdateListener(this);

        buttonStart = (Button) findViewById(R.id.buttonStart);
        buttonStop = (Button) findViewById(R.id.buttonStop);
        buttonPause = (Button) findViewById(R.id.buttonPause);

        buttonStart.setOnClickListener(this);
        buttonStop.setOnClickListener(this);
        buttonPause.setOnClickListener(this);

        // Without stream info, the running text is not loaded and the buttons keep their layout
        // defaults.
        if (loadStreamInfo() == true) {

        	if (runningTextInited == false) {

        		initRunningString();
        	    runningTextInited = true;
        	}

        	initUI();
        }
    }

    private void initUI() {

        // Shows just one of start and pause, matching the service's playing state; stop is not
        // touched.
        if (radioService.isPlaying()) {

            buttonPause.setVisibility(View.VISIBLE);
            buttonStart.setVisibility(View.GONE);

        } else {

            buttonPause.setVisibility(View.GONE);
            buttonStart.setVisibility(View.VISIBLE);
        }
    }

    private void initRunningString() {

        // JavaScript must be on for the start_running, pause_running and stop_running calls sent
        // from onClick.
        radioService.getRunningString().getSettings().setJavaScriptEnabled(true);

        radioService.getRunningString().setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        // A plain WebViewClient keeps navigation inside this WebView rather than handing links to
        // a browser.
        radioService.getRunningString().setWebViewClient(new WebViewClient());
        radioService.getRunningString().loadUrl(streamInfo.getDescriptionUrl());
    }

    private boolean loadStreamInfo() {

        boolean loaded = true;

        try {

            // A blocking server call made from onCreate. An IllegalStateException is treated like
            // a server failure.
            streamInfo = ServerApi.getInstance().getMRCRadioStreamInfo().getData();

        } catch(ServerCallException e) {

            e.printStackTrace();
            loaded = false;

        } catch (IllegalStateException e) {

            e.printStackTrace();
            loaded = false;
        }

        return loaded;
    }

    public void onClick(View src) {

        switch (src.getId()) {

            case R.id.buttonStart:

                // Playback starts only with a network and the stream info. Otherwise a toast is
                // shown and the buttons stay as they are.
                if (ServerApi.isNetworkAvailable() && streamInfo != null) {

                    // The stream URL must be set on the service before start.
                    radioService.init(streamInfo.getStreamUrl());
                    radioService.start();
                    createNotification();
                    radioService.getRunningString().loadUrl("javascript: start_running();");
                    buttonPause.setVisibility(View.VISIBLE);
                    buttonStart.setVisibility(View.GONE);
                    // Starts the position polling in run.
                    new Thread(this).start();

                } else {

                    application.makeToast(getString(R.string.mrc_radio_offline));
                }

                break;

            case R.id.buttonPause:
                radioService.pause();
                // Pause keeps the notification, and only stop cancels it.
                radioService.getRunningString().loadUrl("javascript: pause_running();");
                initUI();
                break;

            case R.id.buttonStop:
            	removeNotification();
                radioService.stop();
                radioService.getRunningString().loadUrl("javascript: stop_running();");
                initUI();
                break;
        }
    }

    public void createNotification() {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

        int icon = R.drawable.notification_icon;
        CharSequence tickerText = getString(R.string.mrc_radio_notification_title);
        long when = System.currentTimeMillis();

        notification = new Notification(icon, tickerText, when);

        Context context = getApplicationContext();
        CharSequence contentTitle = getString(R.string.mrc_radio_notification_title);
        CharSequence contentText = getString(R.string.mrc_radio_notification_text);
        Intent notificationIntent = new Intent(getApplicationContext(), Launcher.class);

        // Tapping the notification reopens the app through Launcher with the radio launch type.
        notificationIntent.putExtra(Launcher.EXTRA_LAUNCH_TYPE, Launcher.LaunchType.MRC_RADIO);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        
        // The ongoing flag keeps the notification up until removeNotification cancels it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void removeNotification() {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The service outlives this screen: it lets go of the screen's views, unless a newer
        // screen has already handed it its own.
        if (radioService.getRunningString() == runningText) {

            radioService.getPlayer().setOnBufferingUpdateListener(null);
            radioService.setRunningString(null);
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving with back asks Launcher to restart into the full application.
        setResult(Launcher.APPLICATION_RESULT_RESTART);
        finish();
    }

	public void run() {

		int currentPosition = 0; 
		// The duration is read once. The loop ends when the position reaches it, or when a player
		// call throws.
		int total = radioService.getPlayer().getDuration();

		while (radioService.getPlayer() != null && currentPosition < total) {
			
			if (radioService.isPlaying()) {
		
				// The bar's maximum follows the service's duration while playback is running.
				progressBar.setMax(radioService.getDuration());
			}
			
			try {
		
				// Updates once a second, and an interrupt ends the thread.
				Thread.sleep(1000);
				currentPosition= radioService.getPlayer().getCurrentPosition();
			
			} catch (InterruptedException e) {
		
				return;
			
			} catch (Exception e) {
		
				return;
			}
		
			// The position is in the player's units, milliseconds.
			progressBar.setProgress(currentPosition);
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// The player reports the share already buffered, from 0 to 100.
		progressBar.setSecondaryProgress(percent);
	}
}
