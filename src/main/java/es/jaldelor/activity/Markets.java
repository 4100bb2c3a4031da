package es.jaldelor.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import es.jaldelor.Application;
import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.markets.MarketsMarkets;
import es.jaldelor.activity.markets.MarketsTreemap;

public class Markets extends TabActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled login switches the main tab host to the news tab.
		if (requestCode == Global.LOGIN_ACTIVITY
				&& resultCode == RESULT_CANCELED) {

			Global.getApplication(this).getTabHost().setCurrentTabByTag(Application.NEWS_TAB_TAG);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.markets);
        
        // The screen is locked to portrait for all market tabs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        TabHost tabHost = getTabHost();
        
        // Create text view for first tab
        TextView txtTab1 = new TextView(this);
        txtTab1.setText(getString(R.string.news_details_tabs_comments));
        txtTab1.setGravity(Gravity.CENTER);
        txtTab1.setTextColor(Color.WHITE);
        txtTab1.setTextSize(18);
        
        // Create text view for second tab
        TextView txtTab2 = new TextView(this);
        txtTab2.setText(getString(R.string.markets_tab_treemap));
        txtTab2.setGravity(Gravity.CENTER);
        txtTab2.setTextColor(Color.WHITE);
        txtTab2.setTextSize(18);
        
        // Create text view for third tab
        TextView txtTab3 = new TextView(this);
        txtTab3.setText(getString(R.string.markets_tab_marker));
        txtTab3.setGravity(Gravity.CENTER);
        txtTab3.setTextColor(Color.WHITE);
        txtTab3.setTextSize(18);

        // Create an Intent to launch an Activity for the tab (to be reused)
        Intent intent = new Intent().setClass(this, MarketsTreemap.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec spec = tabHost.newTabSpec("markets_treemap").setIndicator(txtTab2).setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, MarketsMarkets.class);
        // Tab tags are the keys used by setCurrentTabByTag.
        spec = tabHost.newTabSpec("markets_table").setIndicator(txtTab3).setContent(intent);
        tabHost.addTab(spec);
        
        TabWidget tw = getTabWidget();
        // This runs over every added tab. Height 55 is in pixels, so its size differs across
        // screen densities.
        for(int i = 0; i < tw.getChildCount(); i++) {
        	View v = tw.getChildAt(i);
        	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_markets));
        	v.getLayoutParams().height = 55;
        }
    }
}
