/*
 * Shows the more tab and opens the about-company or about-application screen when the matching
 * button is tapped. The activity is the click listener for both buttons, so onClick tells them
 * apart by view id.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import es.jaldelor.R;

/**
 * The "more" tab: links to the about company and about application pages.
 */
public class More extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        findViewById(R.id.btn_about_company).setOnClickListener(this);
        findViewById(R.id.btn_about_application).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap from any other view matches no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_about_company:
                startActivity(new Intent(this, AboutCompany.class));
                break;
            case R.id.btn_about_application:
                startActivity(new Intent(this, AboutApplication.class));
                break;
        }
    }
}
