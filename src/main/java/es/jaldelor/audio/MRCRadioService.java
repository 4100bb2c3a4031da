package es.jaldelor.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;

/**
 * Bound service that plays the radio stream. It owns one MediaPlayer for its whole life, so that
 * listeners set on it before anything plays stay in place, and it keeps the player screen's
 * running text.
 */
public class MRCRadioService extends Service {

	private final MRCRadioBinder binder = new MRCRadioBinder(this);
	private MediaPlayer player;
	private boolean prepared = false;
	private WebView runningString;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.release();
	}

	/**
	 * Prepares the stream at url, dropping whatever was loaded before.
	 */
	public void init(String url) {
		player.reset();
		prepared = false;
		try {
			player.setDataSource(url);
			player.prepare();
			prepared = true;
		} catch (IOException e) {
			Log.e("MRCRadioService", "Stream can't be prepared: " + url, e);
		}
	}

	public void start() {
		if (prepared)
			player.start();
	}

	public void pause() {
		if (player.isPlaying())
			player.pause();
	}

	public void stop() {
		if (prepared) {
			player.stop();
			prepared = false;
		}
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setRunningString(WebView runningString) {
		this.runningString = runningString;
	}

	public WebView getRunningString() {
		return runningString;
	}
}
