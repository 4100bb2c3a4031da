/*
 * Global is the process-wide application object, created before any activity, and holds state that
 * activities share through its getters and setters: the logged-in user, the current news id and
 * the header unread counter. In onCreate it creates the app folders on external storage and binds
 * the radio service, whose connection it keeps for later lookups. Static helpers open the login
 * screen, find the root tab activity from a nested one, and pick the device's Google account.
 */
package es.jaldelor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import es.jaldelor.audio.MRCRadioService;
import es.jaldelor.audio.MRCRadioServiceConnection;
import es.jaldelor.collector.UserData;

import java.io.File;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "https://reports.example/mobile_api/android_crashes/add", formKey = "")
public class Global extends android.app.Application
{
    public static final int LOGIN_ACTIVITY = 1;

	private Integer header_counter = 0;
    private UserData user;
	private int currentNewsId;
	
	// mrcradio
	private MRCRadioServiceConnection mrcRadioConnection;

	
	@Override
	public void onCreate() 
	{
        // Crash reporting is set up first so that failures in the folder creation or service
        // binding below are still reported.
        ACRA.init(this);
        // Filesystem
        String baseExternalPath = Environment.getExternalStorageDirectory().toString();
        // /mnt/sdcard/mrc
        String folder = "/mrc";
        File mrc_folder = new File(baseExternalPath + folder);
	    // mkdir creates only one directory level, so the parent folder must be made before the
	    // news, databases and audio subfolders; its return value is ignored, so an existing folder
	    // is not an error.
	    mrc_folder.mkdir();
	    // /mnt/sdcard/mrc/news
	    folder = "/mrc/news";
        File mrc_folder_news = new File(baseExternalPath + folder);
	    mrc_folder_news.mkdir();
        // /mnt/sdcard/mrc/databases
	    folder = "/mrc/databases";
        File mrc_folder_databases = new File(baseExternalPath + folder);
	    mrc_folder_databases.mkdir();
        // /mnt/sdcard/mrc/audio
	    folder = "/mrc/audio";
        File mrc_folder_audio = new File(baseExternalPath + folder);
	    mrc_folder_audio.mkdir();
	    
	    // The connection is created before bindMRCRadio because bindService needs it and
	    // getMRCRadioService reads from it.
	    mrcRadioConnection = new MRCRadioServiceConnection();
	    bindMRCRadio();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("Global", "onConfigurationChanged");
    }

    /** mrcradio */
	public void bindMRCRadio()
	{
	    // mrc_radio_service    
        Intent mrcRadioService = new Intent(this, MRCRadioService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; binding completes
        // asynchronously through the connection's callbacks.
        bindService(mrcRadioService, mrcRadioConnection, Context.BIND_AUTO_CREATE);
	}
	public MRCRadioService getMRCRadioService()
	{
	    return mrcRadioConnection.getService();
	}

    /** Update user.
     * @param user - current logged in user
     */
    public void setUser(UserData user)
    {
        this.user = user;
    }
    public UserData getUserData()
    {
        return this.user;
    }

    public void setCurrentNewsId(Integer currentNewsId)
    {
        // The Integer is unboxed into an int field, so passing null throws NullPointerException.
        this.currentNewsId = currentNewsId;
    }

    public Integer getCurrentNewsId()
    {
        return this.currentNewsId;
    }

	/** Set unread counter in header. */
	public void setHeader_counter(int new_counter) {
	    this.header_counter = new_counter;
	}
	
	/** Return unread counter in header. */
	public Integer getHeader_counter() {
	    return this.header_counter;
	}
	
	/**
	 * Make toast with specified message.
	 * @message - message that will be displayed in toast.
	 * @return nothing
	 */
	public void makeToast(String message)
	{
        Toast.makeText(this, 
           		 	   message, 
           		 	   Toast.LENGTH_SHORT).show();
	}
	
	/** mrcBlog */
    public void goToLoginOld()
    {
        Intent loginActivity = new Intent();
        // This flag is needed because the activity is started from the application context rather
        // than from an activity.
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginActivity.setClass(getApplicationContext(), MRCLogin.class);
        this.startActivity(loginActivity);
    }

    /** mrcBlog
     * start login activity for result
     */
    public static void goToLogin(Activity activity)
    {
        Intent loginActivity = new Intent(activity, MRCLogin.class);

        // The result comes back to this activity's onActivityResult with request code
        // LOGIN_ACTIVITY.
        activity.startActivityForResult(loginActivity, LOGIN_ACTIVITY);
    }

    public static void goToLoginFromTab(Activity activity) {
        Intent loginActivity = new Intent(activity, MRCLogin.class);
        // Inside a tab, the parent TabActivity starts the login, so the result is delivered to the
        // parent's onActivityResult, not the child's.
        activity.getParent().startActivityForResult(loginActivity, LOGIN_ACTIVITY);
    }

    /**
     * Return root application activity from some nested.
     * @param context Nested activity
     * @return Root application or current activity
     */
    public static TabActivity getApplication(Activity context) {
        // Walks up the parent chain until it reaches the Application tab activity; for example, a
        // tab's NewsList returns its parent Application.
        while (!context.getComponentName().getClassName().equals(Application.class.getCanonicalName())) {
            context = (Activity)context.getParent();
        }

        return (TabActivity)context;
    }

    /**
     * Find and return Google account of current app user.
     * @param ctx Context
     * @return Google Account from account manager or null
     */
    public static Account getAndroidAccount(Context ctx) {
        // Only the first Google-type account is used; null is returned when the device has none.
        Account[] data = AccountManager.get(ctx).getAccountsByType("com.google");

        Account user = null;
        if (data.length > 0) {
            user = data[0];
        }
        return user;
    }
}
