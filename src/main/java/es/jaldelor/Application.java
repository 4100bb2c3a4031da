package es.jaldelor;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import es.jaldelor.activity.MRCWebRadio;
import es.jaldelor.activity.Markets;
import es.jaldelor.activity.More;
import es.jaldelor.activity.NewsList;
import es.jaldelor.activity.PostList;
import es.jaldelor.activity.PreferencesActivity;
import es.jaldelor.activity.StatsPanel;
import es.jaldelor.server.ServerApi;
import es.jaldelor.ticker.TickerLoadTask;

import java.util.Locale;

/**
 * Suppressed for TabActivity, setBackgroundDrawable, getDrawable(int) and Configuration.locale,
 * which are all used below.
 */
@SuppressWarnings("deprecation")
public class Application extends TabActivity {

    /**
     * This tag is used to identify news tab
     */
    public static final String NEWS_TAB_TAG = "news";

    /**
     * This tag is used to identify posts tab
     */
    public static final String POSTS_TAB_TAG = "posts";

    /**
     * This tag is used to identify markets tab
     */
    public static final String MARKETS_TAB_TAG = "markets";

    /**
     * This tag is used to identify maps (radio) tab
     */
    public static final String MAPS_TAB_TAG = "maps";

    /**
     * This tag is used to identify more tab
     */
    public static final String MORE_TAB_TAG = "more";

    /**
     * Request id for option menu
     */
    private static final int OPTIONS_REQUEST = 1;

    //
    // Logic for launching hidden personal stats screen by clicking the logo
    //

    /**
     * Max time in ms between two logo clicks for them to count as clicks in a row
     */
    private final int MAX_HIDDEN_CLICK_DELAY = 250;
    /**
     * Five clicks on the logo, each within 250 ms of the one before, open the stats panel.
     */
    private final int CLICK_COUNT_TRIGGER = 5;
    private long lastClickTime = 0;
    private long clicksInRow = 0;
    /**
     * Grey tint step per extra click: the second click tints 64, the third 128 and the fourth 192.
     * The fifth click opens the panel and clears the tint.
     */
    private int color2clickMultiplier = 64;

    /**
     * When any tab's child activity finishes, this host also finishes and reports EXIT. Launcher
     * then finishes instead of relaunching.
     */
    @Override
    public void finishFromChild(Activity child){
            setResult(Launcher.APPLICATION_RESULT_EXIT);
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_main);

        // The locale must be applied before the tabs are built, because createTab loads the titles
        // through getString.
        setLocale();

        setupTicker();

        TabHost tabHost = getTabHost();

        LayoutInflater inflater = (LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // tab spec anatomy
        // - spec.setIndicator(<view>) - sets view shown on tab
        // - spec.setContent(<intent>) - sets activity which will be launched on tab selection

        // setup news tab
        Intent intent = new Intent().setClass(this, NewsList.class);
        TabHost.TabSpec spec = tabHost.newTabSpec(NEWS_TAB_TAG).setIndicator(createTab(inflater,
                R.drawable.news, R.string.activity_title_news)).setContent(intent);
        tabHost.addTab(spec);

        // setup posts tab
        intent = new Intent().setClass(this, PostList.class);
        spec = tabHost.newTabSpec(POSTS_TAB_TAG).setIndicator(createTab(inflater,
                R.drawable.posts, R.string.activity_title_posts)).setContent(intent);
        tabHost.addTab(spec);

        // setup markets tab
        intent = new Intent().setClass(this, Markets.class);
        spec = tabHost.newTabSpec(MARKETS_TAB_TAG).setIndicator(createTab(inflater,
                R.drawable.tab_markets, R.string.activity_title_markets)).setContent(intent);
        tabHost.addTab(spec);

        // setup maps tab (shows web radio)
        intent = new Intent().setClass(this, MRCWebRadio.class);
        spec = tabHost.newTabSpec(MAPS_TAB_TAG).setIndicator(createTab(inflater,
                R.drawable.tab_radio, R.string.tabs_radio)).setContent(intent);
        tabHost.addTab(spec);

        // setup more tab
        intent = new Intent().setClass(this, More.class);
        spec = tabHost.newTabSpec(MORE_TAB_TAG).setIndicator(createTab(inflater,
                R.drawable.more, R.string.tabs_more)).setContent(intent);
        tabHost.addTab(spec);

        // customize tab background
        TabWidget tw = getTabWidget();
        // This runs after all tabs are added, because the widget has one child per added tab.
        for (int i = 0; i < tw.getChildCount(); i++) {
            View v = tw.getChildAt(i);
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab));
        }

        addHiddenActivityLaunch();
    }

    private void addHiddenActivityLaunch()
    {
        final ImageView companyLogo = (ImageView)findViewById(R.id.mrc_logo);
        companyLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                long currentClickTime = System.currentTimeMillis();
                // A gap of more than 250 ms starts a new run at 1 with no tint.
                if (currentClickTime <= lastClickTime + MAX_HIDDEN_CLICK_DELAY)
                {
                    clicksInRow++;
                    companyLogo.setColorFilter(Color.rgb((int)(clicksInRow - 1) * color2clickMultiplier, (int)(clicksInRow - 1) * color2clickMultiplier, (int)(clicksInRow - 1) * color2clickMultiplier));
                } else
                {
                    clicksInRow = 1;
                    companyLogo.clearColorFilter();
                }
                lastClickTime = currentClickTime;

                if (clicksInRow >= CLICK_COUNT_TRIGGER)
                {
                    Intent intent = new Intent(Application.this, StatsPanel.class);
                    startActivity(intent);
                    // Reset to 0, so another full run of quick clicks is needed to open the panel
                    // again.
                    clicksInRow = 0;
                    companyLogo.clearColorFilter();
                }
            }
        });
    }
    
    /**
     * Create tab that is displayed in tab strip.
     * @param inflater
     * @param icon Resource id for icon
     * @param title Resource id for title
     * @return View
     */
    private View createTab(LayoutInflater inflater, int icon, int title)
    {
        ViewGroup tabLayout = (ViewGroup)inflater.inflate(R.layout.tab, null);

        // setup icon
        ImageView iconView = (ImageView)tabLayout.findViewById(R.id.tab_icon);
        iconView.setImageDrawable(getResources().getDrawable(icon));

        // setup text
        TextView tabTitle = (TextView)tabLayout.findViewById(R.id.tab_title);
        tabTitle.setText(getString(title));

        return tabLayout;
    }

    /**
     * Update locale by one that is passed in intent
     */
    private void setLocale() {
        // set locale
        Locale locale = (Locale)getIntent().getSerializableExtra("locale");
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        Locale.setDefault(locale);
    }

    /**
     * Start make ticker.
     * Create & display ticker view, execute load data task
     */
    private void setupTicker() {
        // With no network, no ticker load is started.
        if (ServerApi.isNetworkAvailable()) {
            // setup market ticker
            View ticker = findViewById(R.id.ticker_frame).findViewById(R.id.ticker);
            new TickerLoadTask(this, ticker).execute();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // load menu from resources file
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.drawable.menu, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        
        switch (item.getItemId()) {
            case R.id.menu_options:
                Intent intent = new Intent(this, PreferencesActivity.class);
                // close all other activities if language changed
                startActivityForResult(intent, OPTIONS_REQUEST);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        
        return consumed;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //
        // ask launcher to restart the application when preferences ask for a restart
        //

        if (requestCode == OPTIONS_REQUEST && resultCode == PreferencesActivity.RESULT_RESTART_NEEDED) {
            // On RESTART, Launcher wipes all posts, reloads the locale and starts a new full
            // Application.
            setResult(Launcher.APPLICATION_RESULT_RESTART);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("Application", "onConfigurationChanged");
    }
}
