/*
 * Robolectric tests of the More tab's about pages and of the RSS reader activity. Each test reads
 * a WebView's last loaded URL from its Robolectric shadow, and @After calls Device.stop. For asset
 * pages, page also opens the asset the URL names, so a URL pointing at a missing file fails even
 * when the URL text matches.
 */
package es.jaldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.Application;
import es.jaldelor.Device;
import es.jaldelor.Global;
import es.jaldelor.R;

import java.io.InputStream;

/** The More tab's about pages, and the RSS reader that its intent opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreTest {

    @After
    public void leave() {
        Device.stop();
    }

    private static String page(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        try (InputStream asset = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertNotNull(asset);
        }
        return url;
    }

    @Test
    public void aboutPagesOpenInTheCurrentLanguage() throws Exception {
        Device.startStandIn();
        Device.start();
        Application main = (Application) Device.launch(new Intent());
        // Device.showTab switches the main screen to the More tab by its tag and returns that
        // tab's activity.
        More more = (More) Device.showTab(main, Application.MORE_TAB_TAG);

        more.findViewById(R.id.btn_about_company).performClick();
        AboutCompany company = (AboutCompany) Device.next(more);
        // The English page is expected, with a file name ending in _en.htm.
        assertEquals("file:///android_asset/about_texts/AboutCompany_en.htm", page(company.findViewById(R.id.company_text)));

        more.findViewById(R.id.btn_about_application).performClick();
        AboutApplication application = (AboutApplication) Device.next(more);
        assertEquals("file:///android_asset/about_texts/AboutProgram_en.htm", page(application.findViewById(R.id.application_text)));
    }

    @Test
    public void rssReaderOpensByItsIntentAndLoadsTheFeedPage() throws Exception {
        Global global = Device.start();
        Intent intent = new Intent().setClassName(global, RSSReader.class.getName());
        // resolveActivity returns null unless an activity is registered for this component, so
        // this checks the intent can open the reader.
        assertNotNull(global.getPackageManager().resolveActivity(intent, 0));
        RSSReader reader = Robolectric.buildActivity(RSSReader.class, intent).setup().get();
        WebView page = reader.findViewById(R.id.rss_web_view);
        assertEquals("http://news.example/mobile_api/rss_reader/get_list/", shadowOf(page).getLastLoadedUrl());
        // JavaScript must be enabled in the reader's WebView.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
