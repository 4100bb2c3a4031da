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

import es.jaldelor.R;
import es.jaldelor.activity.news.NewsDetailsRead;

public class NewsDetails extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_details);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The default is 0 when no id is passed. Both tabs receive the same value.
        int newsId = this.getIntent().getIntExtra("news_id", 0);

        TabHost tabHost = getTabHost();

        // Create an Intent to launch an Activity for the tab (to be reused)
        Intent intent = new Intent().setClass(this, NewsDetailsRead.class).putExtra("news_id", newsId);
        // Create text view for first tab
        TextView txtTab1 = new TextView(this);
        txtTab1.setText(getString(R.string.news_details_tabs_read));
        txtTab1.setGravity(Gravity.CENTER);
        txtTab1.setTextColor(Color.WHITE);
        txtTab1.setTextSize(18);
        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec spec = tabHost.newTabSpec("read").setIndicator(txtTab1).setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, CommentList.class);
        // CommentList enables posting only for ids above 0.
        intent.putExtra("news_id", newsId);
        TextView txtTab2 = new TextView(this);
        txtTab2.setText(getString(R.string.news_details_tabs_comments));
        txtTab2.setGravity(Gravity.CENTER);
        txtTab2.setTextColor(Color.WHITE);
        txtTab2.setTextSize(18);
        spec = tabHost.newTabSpec("news_comments").setIndicator(txtTab2).setContent(intent);
        tabHost.addTab(spec);
        
        // Set global tabs background
        TabWidget tw = getTabWidget();
        // Each tab gets the shared background. Height 55 is in pixels, not density-independent
        // units.
        for(int i = 0; i < tw.getChildCount(); i++) {
        	View v = tw.getChildAt(i);
        	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab));
        	v.getLayoutParams().height = 55;
        }
    }
}
