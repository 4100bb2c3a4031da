/*
 * Drives the preferences screen that the main screen's options menu opens, and checks how a
 * language choice and the restart item change the app. The start method starts Device and launches
 * the main Application before each test, and leave stops Device afterwards. The options and save
 * helpers act as a user would, by calling the preference listeners directly. A new language makes
 * main finish with the restart result, and the launcher then starts the app again in that
 * language. An unchanged or unlisted language returns to main without finishing it.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;

import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.Launcher;
import es.jaldelor.R;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.helpers.watch.Sample;


/** The options menu's preferences: the language, and the restart that a new one needs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreferencesTest {
    /**
     * The main screen launched in start; the Russian test replaces it with the Application the
     * launcher starts after the restart.
     */
    private Application main;

    @Before
    public void start() throws Exception {
        Device.startStandIn();
        Device.start();
        main = (Application) Device.launch(new Intent());
    }

    @After
    public void leave() {
        Device.stop();
    }

    private PreferencesActivity options() {
        // The menu handler must report the item as handled; Device.next then gives the activity it
        // started, cast to the preferences screen.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_options)));
        return (PreferencesActivity) Device.next(main);
    }

    private static void save(PreferencesActivity preferences, String language) {
        ListPreference lang = (ListPreference) preferences.findPreference("lang");
        // The value is set only when the change listener accepts it, as a ListPreference does
        // after asking its listener, so a rejected choice leaves the stored value as it was.
        if (lang.getOnPreferenceChangeListener().onPreferenceChange(lang, language))
            lang.setValue(language);
        // The restart item is clicked after every choice, so its click listener decides from the
        // saved value whether a restart is needed.
        Preference restart = preferences.findPreference("restart");
        restart.getOnPreferenceClickListener().onPreferenceClick(restart);
    }

    private static String tabTitle(Application main, int tab) {
        // Reads the title label inside the tab indicator at the given index, so 0 is the first tab
        // and 4 the fifth.
        return ((TextView) main.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.tab_title)).getText().toString();
    }

    @Test
    public void choosingRussianRestartsTheAppInRussian() throws Exception {
        PreferencesActivity preferences = options();
        // A DatabaseService built here reads the request samples and settings the running app
        // records.
        DatabaseService db = Robolectric.buildService(DatabaseService.class).create().get();
        // With nothing chosen yet, the list starts on English, the language these tests run in.
        assertEquals("English", ((ListPreference) preferences.findPreference("lang")).getValue());

        save(preferences, "Русский");
        Device.back(main, 1);
        // After the preferences close, main must carry Launcher.APPLICATION_RESULT_RESTART as its
        // result code, the signal the launcher acts on.
        assertEquals(Launcher.APPLICATION_RESULT_RESTART, shadowOf((android.app.Activity) main).getResultCode());
        Device.back(Device.launcher(), 1);
        // The launcher starts a fresh Application after the restart result, and its first and
        // fifth tab titles must now be Russian.
        main = (Application) Device.next(Device.launcher());
        assertEquals("Новости", tabTitle(main, 0));
        assertEquals("Ещё", tabTitle(main, 4));
        // the server requests of the new start ask for Russian
        boolean russian = false;
        // The argument counts sample groups, so the samples of the last three groups are searched,
        // and at least one of their messages must ask for locale=ru.
        for (Sample sample : db.getWatchRepository().getSamples(3))
            russian |= sample.getMessage().contains("mobile_api/ticker/get_list?locale=ru");
        assertTrue(russian);
    }

    @Test
    public void anEmptyStoredLanguageFallsBackToTheSystemsAndKeepsIt() throws Exception {
        DatabaseService db = Robolectric.buildService(DatabaseService.class).create().get();
        // An empty stored locale counts as no choice: selectLocale falls back to the system
        // language, en here, and writes it back, so selectUserSetting reads en too.
        db.getUserSettingsRepository().updateUserSetting("user_locale", "");
        assertEquals("en", db.getUserSettingsRepository().selectLocale());
        assertEquals("en", db.getUserSettingsRepository().selectUserSetting("user_locale"));
    }

    @Test
    public void savingTheSameLanguageGoesBackWithoutARestart() throws Exception {
        save(options(), "English");
        Device.back(main, 1);
        // Choosing the language already in use must not finish main, so no restart happens and the
        // first tab stays in English.
        assertFalse(main.isFinishing());
        assertEquals("News", tabTitle(main, 0));

        // a stored language that the list lacks, such as a German phone's, is kept when saving
        // without a choice
        DatabaseService db = Robolectric.buildService(DatabaseService.class).create().get();
        // A locale the language list has no entry for.
        db.getUserSettingsRepository().updateUserSetting("user_locale", "de");
        PreferencesActivity preferences = options();
        // No list entry matches de, so the ListPreference shows no value.
        assertNull(((ListPreference) preferences.findPreference("lang")).getValue());
        Preference restart = preferences.findPreference("restart");
        // The restart item is clicked without any change call, as when saving without picking;
        // main must not finish and the stored de must survive.
        restart.getOnPreferenceClickListener().onPreferenceClick(restart);
        Device.back(main, 1);
        assertFalse(main.isFinishing());
        assertEquals("de", db.getUserSettingsRepository().selectLocale());
    }
}
