/*
 * Shows the about-company text in a WebView by loading a bundled HTML asset chosen by the device's
 * default language.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import es.jaldelor.R;

import java.util.Locale;

public class AboutCompany extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_company);
        
        WebView wv = (WebView) findViewById(R.id.company_text);
        
        String url = "file:///android_asset/about_texts/AboutCompany_" + 
                     Locale.getDefault().getLanguage().toLowerCase() +
                     ".htm";

        wv.loadUrl(url);
    }
}
