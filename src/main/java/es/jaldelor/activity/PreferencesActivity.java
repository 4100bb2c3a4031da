package es.jaldelor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import es.jaldelor.Application;
import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.database.UserSettingsRepository;
import es.jaldelor.server.ServerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences pane.
 * 
 */
public final class PreferencesActivity extends PreferenceActivity {
    private DatabaseServiceConnection serviceConnection;
    private Global application;
    private ServerApi serverApi;

    /**
     * Result codes set when the restart preference is clicked. The first means the chosen locale
     * differs from the stored one.
     */
    public static final int RESULT_RESTART_NEEDED = 1;
    public static final int RESULT_RESTART_NOT_NEEDED = 2;
	/**
 	* Map of language labels
 	* to corresponding locales
 	*/
	private static final Map<String, String> locales
		= new HashMap<String, String>();
	static {
		// Keys are the labels shown in the language list; values are the locale codes kept in user
		// settings. getLabelForLocale searches by value, so each code must map to one label.
		locales.put("English", "en");
		locales.put("Русский", "ru");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        application = (Global) getApplication();
        serverApi = ServerApi.getInstance();
                
        // initializing database service connection instance. It will display
        // the preferences after service is ready for work
        serviceConnection = new DatabaseServiceConnection() {
            // displayContents reads the settings repository from the bound service, so it may run
            // only once the connection is up.
            public void onServiceConnected(ComponentName className,
                    IBinder serviceBinder) {
                super.onServiceConnected(className, serviceBinder);
                displayContents();
            }
        };

        Intent databaseServiceIntent = new Intent(this, DatabaseService.class);
        getApplicationContext().bindService(databaseServiceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    /**
     * Displays this Activity's perferences content and creates corresponding event listeners.
     */
    private void displayContents() {
    	Preference restartButton = findPreference("restart");
        final ListPreference lang = (ListPreference) findPreference("lang");
        final UserSettingsRepository repo = serviceConnection.getService().getUserSettingsRepository();
        final String oldLocaleSetting = repo.selectLocale();
        // getLabelForLocale gives null when the stored locale is not in the map, which leaves the
        // list with no selected value.
        lang.setValue(getLabelForLocale(oldLocaleSetting));
        lang.setSummary(getLabelForLocale(oldLocaleSetting));
        
        // setting up restart intent
        final Intent intent = new Intent().setClass(this, Application.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        restartButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// The list holds a label, so it is mapped back to a locale code before being
				// compared with the code read when the screen opened. With no label picked the
				// locale stays as it was.
				String newLocaleSetting = lang.getValue() == null ? oldLocaleSetting : locales.get(lang.getValue());
				if (!newLocaleSetting.equals(oldLocaleSetting)) {
					// the user has changed the app language.
					setResult(RESULT_RESTART_NEEDED);
				} else {
					setResult(RESULT_RESTART_NOT_NEEDED);
				}
				// The locale is written even when unchanged, and before finish, so the caller sees
				// the new value.
				repo.updateUserSetting("user_locale", newLocaleSetting);
				finish();
				return true;
			}
        });
        
        lang.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference pref, Object newVal) {
				// Shows the newly picked label at once. Returning true lets the preference keep
				// the new value.
				pref.setSummary(newVal.toString());

				return true;
			}
		});
    }
    
    /**
     * Returns to the previous screen.
     */
    public void startApplication() {
    	onBackPressed();
    }
    
    /**
     * Returns a preference label for the specified locale.
     * 
     * @param spec locale specification
     */
    private String getLabelForLocale(String spec) {
    	// Reverse lookup from code to label; with unique codes at most one entry matches.
    	for (Map.Entry<String, String> e : locales.entrySet()) {
    		if (e.getValue().equals(spec)) {
    			return e.getKey();
    		}
    	}
    	
    	return null;
    }
}
